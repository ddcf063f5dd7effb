/*
 * Static guards that throw RuntimeException on null references or failed checks, except
 * checkArgument, which throws IllegalArgumentException.
 */
package com.ellelin.mobile.sucre;

import java.util.ArrayList;
import java.util.List;

public class Preconditions {
    public static <T> T checkNotNull(T reference, String msg) {
        return checkNotNull(reference, msg, false);
    }

    public static <T> T checkNotNull(T reference, String msg, boolean rescueIfNull) {
        if (reference == null && rescueIfNull) {
            // For a non-list reference this resolves to the throwing rescue, so rescueIfNull only
            // changes the message, adding " Rescue unsupported".
            return tryRescueNull(reference, msg);
        }

        if (reference == null) {
            throw new RuntimeException(msg);
        }

        return reference;
    }

    /**
     * A List argument picks this more specific overload, and its call to tryRescueNull picks the
     * List overload too, so a null list with rescueIfNull true becomes a new empty ArrayList
     * instead of throwing.
     */
    public static <K, T extends List<K>> T checkNotNull(T reference, String msg, boolean rescueIfNull) {
        if (reference == null && rescueIfNull) {
            return tryRescueNull(reference, msg);
        }

        if (reference == null) {
            throw new RuntimeException(msg);
        }

        return reference;
    }

    private static <T> T tryRescueNull(T reference, String msg) {
        throw new RuntimeException(msg + " Rescue unsupported");
    }

    private static <K, T extends List<K>> T tryRescueNull(List<K> reference, String msg) {
        // Always returns an ArrayList, whatever List type the caller declared.
        return (T) new ArrayList<K>();
    }

    public static <T> T defaultIfNull(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static void stopIf(boolean hasError, String msg) {
        if (hasError) {
            throw new RuntimeException(msg);
        }
    }

    public static void logIf(boolean hasError, String msg) {
    }

    public static void logIf(boolean hasError, String msg, Class<?> context) {
    }

    public static void checkArgument(boolean expression, String msg) {
        if (!expression) {
            throw new IllegalArgumentException(msg);
        }
    }
}
