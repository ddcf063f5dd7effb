/*
 * Static registry that hands native callers integer handles to Preferences objects built by the
 * supplier given to initialize, which must run before the first link. Handles are list indexes:
 * link fills the first freed slot or appends a new one, and unlink nulls the slot so other handles
 * keep their positions. The get, put and remove methods forward to the instance at a handle.
 */
package com.ellelin.mobile.platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidPreferences {

    private static Supplier implementationSupplier;

    private static List<Preferences> implementations = Collections.synchronizedList(new ArrayList<>());

    public static void initialize(Supplier implementationSupplier) {
        AndroidPreferences.implementationSupplier = implementationSupplier;
    }

    public static synchronized int link() {
        // reuse the first freed slot, otherwise append a new one
        int handle = implementations.indexOf(null);
        // Example: slots [A, null, C] give handle 1; slots [A, B] append and give handle 2.
        if (handle < 0) {
            handle = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(handle, implementationSupplier.get());
        }

        return handle;
    }

    public static void unlink(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        implementations.set(handle, null);
    }

    /**
     * Returns null for a handle that was unlinked and not yet reused.
     */
    public static Preferences getImplementation(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        return implementations.get(handle);
    }

    public static boolean getBoolean(int handle, String key, boolean defaultValue) {
        // No range check here: an unlinked handle throws NullPointerException, and an out-of-range
        // one throws IndexOutOfBoundsException.
        return implementations.get(handle).getBoolean(key, defaultValue);
    }

    public static void putBoolean(int handle, String key, boolean value) {
        implementations.get(handle).putBoolean(key, value);
    }

    public static String getString(int handle, String key, String defaultValue) {
        return implementations.get(handle).getString(key, defaultValue);
    }

    public static void putString(int handle, String key, String value) {
        implementations.get(handle).putString(key, value);
    }

    public static void remove(int handle, String key) {
        implementations.get(handle).remove(key);
    }

    public interface Supplier {

        Preferences get();
    }
}
