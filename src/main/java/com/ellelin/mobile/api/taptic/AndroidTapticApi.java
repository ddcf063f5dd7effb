/*
 * Public entry point for haptics. initialize() registers a supplier with AndroidTapticApiProtocol,
 * so each link() there creates a new instance for the given activity. The constructor takes the
 * system vibrator and picks the legacy or the modern implementation by SDK level. Each feedback
 * method delegates to that implementation and catches any Throwable, so haptic failures are logged
 * and never reach the caller.
 */
package com.ellelin.mobile.api.taptic;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;

public class AndroidTapticApi implements TapticApiProtocol {
    private static final String LOG_TAG = "AndroidTapticApi";

    /**
     * Call this before AndroidTapticApiProtocol.link(). The lambda captures the activity, so every
     * linked instance keeps a reference to it.
     */
    public static void initialize(Activity activity) {
        AndroidTapticApiProtocol.initialize(() -> new AndroidTapticApi(activity));
    }

    private final TapticApiProtocol implementation;

    private AndroidTapticApi(Activity activity) {
        Vibrator vibrator;
        // From API 31 (S) the vibrator is obtained through VibratorManager. Older levels read it
        // directly from VIBRATOR_SERVICE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            vibrator = ((VibratorManager)activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)).getDefaultVibrator();
        } else {
            vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // VibrationEffect exists only from API 26 (O), so lower levels get the pattern-only
        // implementation. Building either implementation also makes it the decoder for
        // AndroidVibrationEffectProtocol, so the instance linked most recently decodes all new
        // effects.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            implementation = new AndroidLegacyTapticApi(vibrator);
        } else {
            implementation = new AndroidModernTapticApi(vibrator);
        }
    }

    @Override
    public void selection() {
        // Throwable is caught rather than Exception, so Errors are also logged and swallowed here.
        try {
            implementation.selection();
        } catch (Throwable t) {
            Log.e(LOG_TAG, "An error occurred in the selection() method", t);
        }
    }

    @Override
    public void light() {
        try {
            implementation.light();
        } catch (Throwable t) {
            Log.e(LOG_TAG, "An error occurred in the light() method", t);
        }
    }

    @Override
    public void medium() {
        try {
            implementation.medium();
        } catch (Throwable t) {
            Log.e(LOG_TAG, "An error occurred in the medium() method", t);
        }
    }

    @Override
    public void heavy() {
        try {
            implementation.heavy();
        } catch (Throwable t) {
            Log.e(LOG_TAG, "An error occurred in the heavy() method", t);
        }
    }

    @Override
    public void success() {
        try {
            implementation.success();
        } catch (Throwable t) {
            Log.e(LOG_TAG, "An error occurred in the success() method", t);
        }
    }

    @Override
    public void warning() {
        try {
            implementation.warning();
        } catch (Throwable t) {
            Log.e(LOG_TAG, "An error occurred in the warning() method", t);
        }
    }

    @Override
    public void error() {
        try {
            implementation.error();
        } catch (Throwable t) {
            Log.e(LOG_TAG, "An error occurred in the error() method", t);
        }
    }
}
