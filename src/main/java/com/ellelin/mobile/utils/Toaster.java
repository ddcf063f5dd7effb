/*
 * Shows short debug toasts on the main thread. Each ToastLevel is gated by a compile-time
 * BuildConfig flag. toast may be called from any thread, because the display work is posted to a
 * Handler on the main looper. A null context turns every call into a no-op.
 */
package com.ellelin.mobile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ellelin.mobile.android.BuildConfig;

/**
 * Debug toasts. Each level is shown only when its BuildConfig switch is on and a context is set.
 */
public class Toaster {

    public enum ToastLevel {
        gc,
        long_operation,
        io_read,
        io_write
    }

    private final Context context;

    public Toaster(Context context) {
        this.context = context;
    }

    public void toast(ToastLevel level, String message) {
        if (context == null || !isEnabled(level)) {
            return;
        }
        // Each call creates a new Handler on the main looper; makeText and show run there, not on
        // the caller's thread.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    private static boolean isEnabled(ToastLevel level) {
        switch (level) {
            case gc:
                return BuildConfig.toastGc;
            case long_operation:
                return BuildConfig.toastLongOperation;
            case io_read:
                return BuildConfig.toastIoRead;
            case io_write:
                return BuildConfig.toastIoWrite;
            // No current constant reaches this branch; it gives the method a return on every path,
            // which the compiler requires.
            default:
                return false;
        }
    }
}
