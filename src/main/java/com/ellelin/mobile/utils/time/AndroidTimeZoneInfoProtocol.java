/*
 * Keeps a process-wide table of TimeZoneInfoProtocol objects built by a no-argument supplier.
 * initialize must run first. link returns an index, getDefaultTimeZoneId or getImplementation use
 * it, and unlink frees the slot for the next link.
 */
package com.ellelin.mobile.utils.time;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidTimeZoneInfoProtocol {

    public interface Supplier {
        TimeZoneInfoProtocol get();
    }

    private static Supplier implementationSupplier;
    private static List<TimeZoneInfoProtocol> implementations = Collections.synchronizedList(new ArrayList<>());

    public static void initialize(Supplier implementationSupplier) {
        AndroidTimeZoneInfoProtocol.implementationSupplier = implementationSupplier;
    }

    public static synchronized int link() {
        int handle = implementations.indexOf(null);
        if (handle < 0) {
            handle = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(handle, implementationSupplier.get());
        }

        return handle;
    }

    public static void unlink(int handle) {
        if(handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        implementations.set(handle, null);
    }

    /**
     * Returns null for a handle that was unlinked but is still below the list's size.
     */
    public static TimeZoneInfoProtocol getImplementation(int handle) {
        if(handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        return implementations.get(handle);
    }

    /**
     * Has no range check, so a bad index throws IndexOutOfBoundsException and an unlinked one
     * throws NullPointerException.
     */
    public static String getDefaultTimeZoneId(int handle) {
        return implementations.get(handle).getDefaultTimeZoneId();
    }
}
