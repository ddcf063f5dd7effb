/*
 * Routes log calls from native code, identified by an integer handle, to Java logging
 * implementations. initialize stores a supplier, link creates an implementation in the first free
 * slot and returns its index, and unlink nulls that slot for reuse. info, debug, warn and error
 * forward a tag and message to the implementation at the given handle. initialize must be called
 * before link, because link invokes the stored supplier.
 */
package com.ellelin.mobile.api.logging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidLoggingApiProtocol {
    @FunctionalInterface
    public interface Supplier {
        LoggingApiProtocol get();
    }

    private static Supplier implementationSupplier;
    private static List<LoggingApiProtocol> implementations = Collections.synchronizedList(new ArrayList<>());

    public static void initialize(Supplier implementationSupplier) {
        AndroidLoggingApiProtocol.implementationSupplier = implementationSupplier;
    }

    /**
     * Synchronized so concurrent links cannot claim the same freed slot; returns the lowest null
     * index, or the list size before appending.
     */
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

    public static void unlink(final int handle) {
        if (handle < 0 || handle >= implementations.size())
            throw new RuntimeException("Invalid handle: " + handle);
        implementations.set(handle, null);
    }

    public static LoggingApiProtocol getImplementation(final int handle) {
        if (handle < 0 || handle >= implementations.size())
            throw new RuntimeException("Invalid handle: " + handle);
        return implementations.get(handle);
    }

    /**
     * There is no range check here: an unknown id throws IndexOutOfBoundsException and an unlinked
     * one throws NullPointerException. The same applies to the other three levels.
     */
    public static void info(final int id, final String tag, final String message) {
        implementations.get(id).info(tag, message);
    }

    public static void debug(final int id, final String tag, final String message) {
        implementations.get(id).debug(tag, message);
    }

    public static void warn(final int id, final String tag, final String message) {
        implementations.get(id).warn(tag, message);
    }

    public static void error(final int id, final String tag, final String message) {
        implementations.get(id).error(tag, message);
    }

}
