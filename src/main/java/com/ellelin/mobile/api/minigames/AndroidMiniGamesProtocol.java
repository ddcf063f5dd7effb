/*
 * Exposes mini-game implementations to native code through integer handles and relays the results
 * back. initialize stores a supplier, link places a new implementation in the first free slot and
 * returns its index, and startMiniGame and preloadResources forward to the implementation at that
 * index. A native callback pointer pair is wrapped in a listener whose win, lose and error calls
 * invoke native methods with the same pair. The error kind is serialized as a null flag followed
 * by the enum ordinal.
 */
package com.ellelin.mobile.api.minigames;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidMiniGamesProtocol extends ObjectMapper {
    @FunctionalInterface
    public interface Supplier {
        MiniGamesProtocol get();
    }

    private static Supplier implementationSupplier;
    /**
     * Unlinked handles leave null in place, so other handle numbers stay valid.
     */
    private static List<MiniGamesProtocol> implementations = Collections.synchronizedList(new ArrayList<>());

    public static void initialize(Supplier implementationSupplier) {
        AndroidMiniGamesProtocol.implementationSupplier = implementationSupplier;
    }

    /**
     * Reuses the lowest null slot or else appends: with [A, null] the result is 1, and with [A, B]
     * it is 2. Synchronized so two links cannot claim one slot.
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

    /**
     * Only the bounds are checked; unlinking a handle that is already unlinked just writes null
     * again.
     */
    public static void unlink(final int handle) {
        if (handle < 0 || handle >= implementations.size())
            throw new RuntimeException("Invalid handle: " + handle);
        implementations.set(handle, null);
    }

    public static MiniGamesProtocol getImplementation(final int handle) {
        if (handle < 0 || handle >= implementations.size())
            throw new RuntimeException("Invalid handle: " + handle);
        return implementations.get(handle);
    }

    /**
     * The id must be linked: an out-of-range id throws IndexOutOfBoundsException and an unlinked
     * slot gives NullPointerException. The pointer pair is wrapped so the implementation can
     * report the outcome back to native code.
     */
    public static void startMiniGame(final int id, final String url, final long pointer, final long ctxPointer) {
        NativeIResultListener resultListener = new NativeIResultListener(pointer, ctxPointer);
        implementations.get(id).startMiniGame(url, resultListener);
    }

    public static void preloadResources(final int id, final String url) {
        implementations.get(id).preloadResources(url);
    }

    /**
     * Identifies the native result callback by its pointer pair; equals and hashCode use both
     * values, so two wrappers of the same pair are interchangeable.
     */
    private static class NativeIResultListener implements IResultListener {
        private final long pointer;
        private final long ctxPointer;

        NativeIResultListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj instanceof NativeIResultListener) {
                NativeIResultListener other = (NativeIResultListener)obj;
                return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.valueOf(this.pointer).hashCode() ^ Long.valueOf(this.ctxPointer).hashCode();
        }

        /**
         * The text is passed through as given and may be null, for instance when
         * AndroidMiniGamesApi received no warning extra.
         */
        public void onWin(final String text) {
            RenderingThreadRunner runner = new RenderingThreadRunner();
            runner.run(new Runnable(){
                @Override
                public void run() {
                    AndroidMiniGamesProtocol.IResultListener_onWin(pointer, ctxPointer, text);
                }
            });
        }

        public void onLose(final String text) {
            RenderingThreadRunner runner = new RenderingThreadRunner();
            runner.run(new Runnable(){
                @Override
                public void run() {
                    AndroidMiniGamesProtocol.IResultListener_onLose(pointer, ctxPointer, text);
                }
            });
        }

        /**
         * The error enum is converted to bytes immediately on the calling thread; errorMessage and
         * text reach the native call as plain strings.
         */
        public void onError(MiniGamesError error, final String errorMessage, final String text) {
            final byte[] l_error = convert_MiniGamesError_To_ByteArray(error);
            RenderingThreadRunner runner = new RenderingThreadRunner();
            runner.run(new Runnable(){
                @Override
                public void run() {
                    AndroidMiniGamesProtocol.IResultListener_onError(pointer, ctxPointer, l_error, errorMessage, text);
                }
            });
        }

    }

    public static native void IResultListener_onWin(final long pointer, final long ctxPointer, String text);
    public static native void IResultListener_onLose(final long pointer, final long ctxPointer, String text);
    public static native void IResultListener_onError(final long pointer, final long ctxPointer, byte[] error, String errorMessage, String text);

    /**
     * A null error yields a stream holding only the true flag.
     */
    private static byte[] convert_MiniGamesError_To_ByteArray(MiniGamesError value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeMiniGamesError(value, stream);
        return stream.getByteArray();
    }

    /**
     * Layout is false followed by the ordinal; for example, the constant at ordinal 0 becomes
     * false, 0. Reordering the MiniGamesError constants changes the numbers written.
     */
    private static void writeMiniGamesError(MiniGamesError value, MemoryOutputStream stream) {
        if(value == null) {
            stream.writeBoolean(true);
            return;
        }
        stream.writeBoolean(false);
        stream.writeInt(value.ordinal());
    }

}
