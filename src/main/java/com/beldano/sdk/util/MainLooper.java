package com.beldano.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper, shared by the whole SDK.
 */
public class MainLooper extends Handler {

    private static final MainLooper INSTANCE = new MainLooper();

    private MainLooper() {
        super(Looper.getMainLooper());
    }

    public static MainLooper getInstance() {
        return INSTANCE;
    }

    // Runs at once when already on the main thread, otherwise posts.
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            INSTANCE.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable, long delayMs) {
        INSTANCE.postDelayed(runnable, delayMs);
    }
}
