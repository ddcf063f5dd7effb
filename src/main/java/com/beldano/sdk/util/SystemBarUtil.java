/*
 * Puts activity and dialog windows into sticky immersive full-screen mode by setting system UI
 * flags on their decor views. Both overloads post the work to the main looper, so they may be
 * called from any thread, and the window is only checked when the post runs. hideAllBottomUIMenu
 * applies this to the activity and to every dialog that DialogManage tracks.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.DialogManage;

public class SystemBarUtil {
    public static void hideBottomUIMenu(Activity activity) {
        MainLooper.getInstance().post(() -> {
            // Checked inside the post because the activity may be destroyed between the call and
            // the moment the post runs.
            if (ContextUtil.isDestroy(activity)) return;
            Window window = activity.getWindow();
            if (window == null) return;
            View decorView = window.getDecorView();
            int uiOptions =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // IMMERSIVE_STICKY lets a swipe reveal the bars briefly, after which they hide again.
            decorView.setSystemUiVisibility(uiOptions);
        });
    }

    public static void hideAllBottomUIMenu(Activity activity) {
        hideBottomUIMenu(activity);
        for (BaseDialog dialog : DialogManage.getAllDialog()) {
            hideBottomUIMenu(dialog);
        }
    }

    public static void hideBottomUIMenu(Dialog dialog) {
        MainLooper.getInstance().post(() -> {
            if (dialog == null) return;
            Window window = dialog.getWindow();
            if (window == null) return;
            View decorView = window.getDecorView();
            // Dialogs also get LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION, so their content is laid
            // out as if the bars were absent.
            int uiOptions =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        });
    }
}
