// Stand-in for com.fm.openinstall.OpenInstall (OpenInstall attribution SDK), written for this
// build. Nothing is sent anywhere: the install carries no attribution data (null, on the main
// thread), no wake-up is ever found in an intent, and reports are dropped.
package com.fm.openinstall;

import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.listener.ResultCallback;

import java.util.Map;

public class OpenInstall {

    public static void preInit(Application application) {
    }

    public static void clipBoardEnabled(boolean enabled) {
    }

    public static void init(Context context, Configuration configuration) {
    }

    public static void getInstall(AppInstallAdapter adapter) {
        new Handler(Looper.getMainLooper()).post(() -> adapter.onInstall(null));
    }

    public static boolean getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        return false;
    }

    public static void reportRegister() {
    }

    public static void reportShare(String userId, String platform, ResultCallback<Void> callback) {
    }

    public static void reportEffectPoint(String pointId, long value, Map<String, String> params) {
    }

    public static void reportEffectPoint(String pointId, long value) {
    }

    public static void setTrackData(ClipData clipData) {
    }
}
