/*
 * Builds an Error whose message gives the stall duration and whose stack trace is replaced by the
 * main looper thread's current stack. The report then shows where the main thread is stuck, not
 * where the detector ran.
 */
package com.fenvavel.klondike.anr.watchdog;

import android.os.Looper;

/**
 * Application Not Responding: carries the main thread's stack trace at the moment of detection.
 */
public class ANRError extends Error {

    private ANRError(String message, StackTraceElement[] mainThreadStackTrace) {
        super(message);
        setStackTrace(mainThreadStackTrace);
    }

    public static ANRError newError(long durationMs) {
        Thread mainThread = Looper.getMainLooper().getThread();
        return new ANRError("Application Not Responding for at least " + durationMs + " ms", mainThread.getStackTrace());
    }
}
