/*
 * Marks the SDK as ready, either after a one-second logo splash or at once when there is no logo
 * or no usable activity. startSplash runs on the main looper and does nothing once SDK_IS_READY is
 * set. onReady sets the flag and then starts a login if the game asked for one earlier through
 * GAME_IS_READY_LOGIN. The flags are volatile, so a write on one thread is seen by reads on
 * others.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

/**
 * Brand splash shown once the privacy and permission steps are done. When it ends the SDK counts
 * as ready: login, certification and order queries refuse to run until SDK_IS_READY is set.
 */
public class SplashDialog {

    // How long the brand logo stays up, in ms.
    private static final int SPLASH_TIME = 1000;

    /**
     * Set only in onReady and never cleared in this class.
     */
    public static volatile boolean SDK_IS_READY = false;
    // Set by AwSDK.startLogin / fastLogin: the game has asked for a login.
    public static volatile boolean GAME_IS_READY_LOGIN = false;
    public static volatile boolean GAME_IS_READY_FAST_LOGIN = false;
    // Set by LoginPresent.startLogin once the login UI has been started.
    public static volatile boolean IS_EXECUTED = false;

    private BaseDialog splashDialog;

    public static void startSplash() {
        MainLooper.getInstance().post(() -> {
            // A second start (after a config retry) changes nothing.
            if (SDK_IS_READY) return;
            new SplashDialog().exeShow();
        });
    }

    private void exeShow() {
        Activity activity = AwSDK.mActivity;
        // Without a brand logo (or activity) there is nothing to show.
        if (Kits.Empty.check(Constants.LOGO_RES) || ContextUtil.isDestroy(activity)) {
            // Readiness does not wait on the splash: with nothing to show, the SDK is marked ready
            // at once.
            onReady();
            return;
        }
        splashDialog = new BaseDialog.Builder(activity, "aw_dialog_splash", getClass().getName())
                .widthDp(320)
                .build();
        splashDialog.show();
        // Back is consumed, so the splash always lasts its full time.
        splashDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        ImageView ivLogo = splashDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        // A delayed post instead of waiting keeps the main thread free while the logo is up.
        MainLooper.getInstance().postDelayed(() -> {
            dismiss();
            // Ready is set only after the splash has closed, so a login started from onReady does
            // not sit under it.
            onReady();
        }, SPLASH_TIME);
    }

    private static void onReady() {
        SDK_IS_READY = true;
        // A startLogin made before now returned at once, so the login it asked for starts here.
        if (GAME_IS_READY_LOGIN) {
            LoginPresent.startLogin();
        }
    }

    private void dismiss() {
        if (splashDialog != null) splashDialog.dismiss();
    }
}
