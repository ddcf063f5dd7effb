/*
 * Uses one timestamp for the whole process, so an accepted click anywhere blocks clicks everywhere
 * for the interval.
 */
package com.beldano.sdk.util;

/**
 * Guards against repeated clicks: a click within the interval of the last accepted one is fast.
 */
public class ClickUtils {

    private static final int DEFAULT_INTERVAL = 500;

    // Time of the last accepted click; 0 lets the next click through.
    public static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static synchronized boolean isFastClick(int intervalMs) {
        long now = System.currentTimeMillis();
        // For example, after a click accepted at 1000 ms, a click at 1400 is fast. One at 1500
        // passes and becomes the new mark. Rejected clicks never move the mark.
        if (now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
