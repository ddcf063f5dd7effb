// Stand-in for com.qq.gdt.action.GDTAction (Tencent GDT user-action SDK), written for this build.
// Sends nothing.
package com.qq.gdt.action;

import android.content.Context;

public class GDTAction {

    public static void init(Context context, String userActionSetId, String appSecretKey, String channelId) {
    }

    public static void start() {
    }

    public static void logAction(String actionType) {
    }

    public static void setUserUniqueId(String userUniqueId) {
    }
}
