// Stand-in for com.qq.gdt.action.ActionUtils (Tencent GDT user-action SDK), written for this
// build. Sends nothing.
package com.qq.gdt.action;

public class ActionUtils {

    public static void onLogin(String method, boolean isSuccess) {
    }

    public static void onRegister(String method, boolean isSuccess) {
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int value, boolean isSuccess) {
    }
}
