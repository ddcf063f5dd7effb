/*
 * Adds up wall-clock nanoseconds per section name in two static concurrent maps. measure stamps a
 * start, finish moves the elapsed span into a running total, and flush logs every total and then
 * empties the totals. For each section, measure must come before finish. The volatile enabled flag
 * gates all three calls.
 */
package com.ellelin.mobile.utils;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Section profiler: measure/finish add up the time spent in each named section, flush logs and
 * clears the totals. Does nothing while disabled.
 */
public final class JavaSampler {

    private static final Log LOG = AndroidLog.forClass(JavaSampler.class);
    /**
     * Pending start stamps, one per section, so a second measure before finish overwrites the
     * first stamp.
     */
    private static final Map<String, Long> STARTS = new ConcurrentHashMap<>();
    /**
     * Summed nanoseconds per section since the last flush.
     */
    private static final Map<String, Long> TOTALS = new ConcurrentHashMap<>();
    private static volatile boolean enabled;

    private JavaSampler() {
    }

    /**
     * Disabling clears neither map, so stamps and totals left from before are used again once the
     * sampler is re-enabled.
     */
    public static void enabled(boolean enabled) {
        JavaSampler.enabled = enabled;
    }

    public static void measure(String section) {
        if (enabled) {
            STARTS.put(section, System.nanoTime());
        }
    }

    public static void finish(String section) {
        if (!enabled) {
            return;
        }
        // remove makes each stamp single-use: a finish with no matching measure, or a second
        // finish, adds nothing.
        Long start = STARTS.remove(section);
        if (start != null) {
            // Example: a start of 1000 and a now of 4500 add 3500 ns to whatever the section
            // already holds.
            TOTALS.merge(section, System.nanoTime() - start, Long::sum);
        }
    }

    public static void flush() {
        if (!enabled) {
            return;
        }
        for (Map.Entry<String, Long> entry : TOTALS.entrySet()) {
            LOG.debug("JavaSampler", "{}: {} ns", entry.getKey(), entry.getValue());
        }
        TOTALS.clear();
    }
}
