/*
 * Runs and cancels delayed Runnables on the Android main thread through one shared Handler.
 */
package com.ellelin.mobile.api.chinaverification;

import android.os.Handler;
import android.os.Looper;

class DelayedTaskExecutor {
    private final Handler handler;

    public DelayedTaskExecutor() {
        // Bound to the main looper, so scheduled tasks run on the UI thread whichever thread calls
        // schedule.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void schedule(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Needs the same Runnable instance that was given to schedule. Every pending posting of it is
     * removed.
     */
    public void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
