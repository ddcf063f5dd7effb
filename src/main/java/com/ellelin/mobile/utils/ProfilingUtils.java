/*
 * Holder for string constants that name profiling switches; the private constructor keeps the
 * class from being instantiated.
 */
package com.ellelin.mobile.utils;

public final class ProfilingUtils {

    private ProfilingUtils() {
    }

    /**
     * Preference keys of the profiling switches.
     */
    public interface ProfilingConstants {
        String PROF_FPS = "PROF_FPS";
        String PROF_DRAW = "PROF_DRAW";
        String PROF_MOTION = "PROF_MOTION";
        String PROF_UPD = "PROF_UPD";
        String PROF_GC = "PROF_GC";
    }
}
