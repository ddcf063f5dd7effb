/*
 * Keeps a static table that lets callers work with TapticApiProtocol instances through int
 * handles. link() asks the registered supplier for a new instance, stores it in the first free
 * slot or at the end, and returns that slot's index as the handle. unlink() frees a slot for
 * reuse, and the static feedback methods look up an instance by its handle.
 */
package com.ellelin.mobile.api.taptic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public final class AndroidTapticApiProtocol {
    public interface Supplier {
        TapticApiProtocol get();
    }

    private static Supplier implementationSupplier;
    /**
     * The synchronized list guards each single call. link() is also synchronized on the class, so
     * no other link() can claim the same free slot between its indexOf and its store.
     */
    private static List<TapticApiProtocol> implementations = Collections.synchronizedList(new ArrayList<>());

    public static void initialize(Supplier implementationSupplier) {
        AndroidTapticApiProtocol.implementationSupplier = implementationSupplier;
    }

    public static synchronized int link() {
        // For example, the table [A, null, C] returns handle 1 and fills that slot, while [A, B]
        // appends and returns 2.
        int index = implementations.indexOf(null);
        if (index < 0) {
            index = implementations.size();
            // If initialize() has not run, the supplier is null and this throws
            // NullPointerException. If the supplier throws, the table stays unchanged.
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(index, implementationSupplier.get());
        }
        return index;
    }

    public static void unlink(int handle) {
        // A handle that is in range but already unlinked still passes this check, so unlinking
        // twice just stores null again.
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        implementations.set(handle, null);
    }

    public static TapticApiProtocol getImplementation(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        // Returns null for a slot that has been unlinked.
        return implementations.get(handle);
    }

    public static void selection(int handle) {
        // These forwarders skip the range check. An out-of-range handle throws
        // IndexOutOfBoundsException from the list, and an unlinked handle throws
        // NullPointerException.
        implementations.get(handle).selection();
    }

    public static void light(int handle) {
        implementations.get(handle).light();
    }

    public static void medium(int handle) {
        implementations.get(handle).medium();
    }

    public static void heavy(int handle) {
        implementations.get(handle).heavy();
    }

    public static void success(int handle) {
        implementations.get(handle).success();
    }

    public static void warning(int handle) {
        implementations.get(handle).warning();
    }

    public static void error(int handle) {
        implementations.get(handle).error();
    }
}
