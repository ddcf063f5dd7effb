/*
 * Shows toasts on the main thread with the application context and drops a repeat of the same text
 * within 2000 ms.
 */
package com.beldano.sdk.util;

import android.app.Application;
import android.widget.Toast;

import com.beldano.sdk.AwSDK;

public class ToastUtil {
    public static void toast(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void toastLong(String text) {
        toast(text, Toast.LENGTH_LONG);
    }

    /**
     * Touched only inside the main-looper post, so reads and writes stay on one thread.
     */
    private static String lastToast = "";
    private static long lastToastTime;

    public static void toast(String text, int duration) {
        if (Kits.Empty.check(text)) return;
        MainLooper.getInstance().post(() -> {
            Application application = AwSDK.mApplication;
            if (ContextUtil.isDestroy(application)) return;
            // Example: "A" at 0 ms shows; "A" at 1500 ms is dropped without resetting the timer;
            // "A" at 2500 ms shows.
            if (text.equals(lastToast) && System.currentTimeMillis() - lastToastTime <= 2000) {
                return;
            }
            LogTool.d("toast: " + text);
            Toast toast = Toast.makeText(application, null, duration);
            toast.setText(text);
            toast.show();
            lastToast = text;
            lastToastTime = System.currentTimeMillis();
        });
    }
}
