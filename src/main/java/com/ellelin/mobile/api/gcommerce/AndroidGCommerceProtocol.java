/*
 * Static handle table through which native code reaches GCommerceProtocol implementations by
 * integer index. initialize stores a factory, link creates an implementation and returns its slot,
 * unlink empties the slot, and openOffer forwards a request to the implementation in a slot.
 * Outcomes go back to native code through NativeIGCommerceListener, which carries the two native
 * pointers and calls the native callbacks through a RenderingThreadRunner.
 */
package com.ellelin.mobile.api.gcommerce;

import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidGCommerceProtocol {

    public interface Supplier {
        GCommerceProtocol get();
    }

    private static Supplier implementationSupplier = null;
    private static List<GCommerceProtocol> implementations = Collections.synchronizedList(new ArrayList<>());

    public static void initialize(Supplier implementationSupplier) {
        AndroidGCommerceProtocol.implementationSupplier = implementationSupplier;
    }

    /**
     * initialize must have run first. The first empty slot is reused, so with slots [A, null, C]
     * the new implementation goes into 1 and 1 is returned; with no empty slot it is appended and
     * the old size becomes the handle.
     */
    public static synchronized int link() {
        int index = implementations.indexOf(null);
        if (index < 0) {
            index = implementations.size();
            implementations.add(implementationSupplier.get());
        }
        else {
            implementations.set(index, implementationSupplier.get());
        }
        return index;
    }

    public static void unlink(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        // The slot is nulled rather than removed so every other handle keeps its index; the list
        // never shrinks.
        implementations.set(handle, null);
    }

    public static GCommerceProtocol getImplementation(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        // Returns null for a handle that has been unlinked and not yet reused.
        return implementations.get(handle);
    }

    //region PROTOCOL
    public static void openOffer(int handle, String url, long callbackPointer, long callbackCtxPointer) {
        // A fresh listener per call wraps the native callback pointer and its context pointer.
        IGCommerceListener listener = new NativeIGCommerceListener(callbackPointer, callbackCtxPointer);
        implementations.get(handle).openOffer(url, listener);
    }

    public static native void IGCommerceListener_onPurchased(long sharedPtr, long callbackCtx);

    public static native void IGCommerceListener_onError(long sharedPtr, long callbackCtx, String error);
    //endregion PROTOCOL

    private static class NativeIGCommerceListener implements IGCommerceListener {
        /**
         * Equality and hashing use both pointers, so two wrappers of the same native callback and
         * context compare equal.
         */
        private final  long pointer, ctxPointer;

        NativeIGCommerceListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NativeIGCommerceListener) {
                NativeIGCommerceListener other = (NativeIGCommerceListener) obj;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onPurchased() {
            // The native callback is run through a new RenderingThreadRunner instead of being
            // called directly on the thread that delivered the result.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    IGCommerceListener_onPurchased(pointer, ctxPointer);
                }
            });
        }

        @Override
        public void onError(String error) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    IGCommerceListener_onError(pointer, ctxPointer, error);
                }
            });
        }
    }
}
