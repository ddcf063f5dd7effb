/*
 * Bridges native code to TrackingApiProtocol implementations through integer handles. link asks
 * the supplier set by initialize for a new implementation and stores it in a list slot, reusing a
 * slot that unlink has nulled, and the static entry points look implementations up by handle.
 * Incoming arguments arrive as byte arrays and are decoded into Integer or CoarseValue, while
 * native callback pointers are wrapped in handler objects. Those handlers encode results back into
 * byte arrays and pass them, through a RenderingThreadRunner, to the native methods declared here.
 * Each encoded value is a boolean null flag followed by an int.
 */
package com.ellelin.mobile.api.tracking;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidTrackingApiProtocol extends ObjectMapper {
    /**
     * Set by initialize and read on every link; calling link before initialize throws a
     * NullPointerException.
     */
    private static Supplier implementationSupplier;

    public interface Supplier {
        TrackingApiProtocol get();
    }

    /**
     * A list index is the handle given to native code; a null entry marks a freed handle that link
     * may hand out again.
     */
    private static List<TrackingApiProtocol> implementations = Collections.synchronizedList(new ArrayList<>());

    public static void initialize(Supplier supplier) {
        implementationSupplier = supplier;
    }

    /**
     * synchronized so that the free-slot search and the following add or set act as one step
     * across concurrent link calls. For example, after linking handles 0, 1 and 2 and unlinking 1,
     * the next link finds null at index 1 and returns 1; with no nulls it appends and returns the
     * old size.
     */
    public static synchronized int link() {
        // reuse freed slot
        final int i = implementations.indexOf(null);
        if (i < 0) {
            final int handle = implementations.size();
            implementations.add(implementationSupplier.get());
            return handle;
        }

        implementations.set(i, implementationSupplier.get());
        return i;
    }

    /**
     * Only the bounds are checked. Unlinking a freed handle again just leaves it null, and the
     * slot stays in the list so the other handles keep their indices.
     */
    public static void unlink(int handle) {
        if (handle < 0 || handle >= implementations.size())
            throw new RuntimeException("Invalid handle: " + handle);
        implementations.set(handle, null);
    }

    /**
     * Returns null for a handle that was unlinked and not yet reused.
     */
    public static TrackingApiProtocol getImplementation(int handle) {
        if (handle < 0 || handle >= implementations.size())
            throw new RuntimeException("Invalid handle: " + handle);
        return implementations.get(handle);
    }

    /**
     * p and ctx are kept in the handler and passed back unchanged to native code when the
     * implementation completes.
     */
    public static void showTrackingConsentDialogWithCompletionHandler(int handle, long p, long ctx) {
        ConsentDialogCompletionHandler handler = new NativeConsentDialogCompletionHandler(p, ctx);
        implementations.get(handle).showTrackingConsentDialogWithCompletionHandler(handler);
    }

    public static byte[] getTrackingAuthorizationStatus(int handle) {
        // The status goes back as a null flag plus its ordinal, so the native side depends on the
        // enum's constant order.
        AuthorizationStatus authorizationStatus = implementations.get(handle).getTrackingAuthorizationStatus();
        return convert_AuthorizationStatus_To_ByteArray(authorizationStatus);
    }

    public static void updateConversionValueClick(int handle, byte[] conversionValue, byte[] coarseValue, boolean lockPostback, long p, long ctx) {
        Integer l_conversionValue = convert_ByteArray_To_Integer(conversionValue);
        CoarseValue l_coarseValue = convert_ByteArray_To_CoarseValue(coarseValue);
        UpdateConversionCompletionHandler handler = new NativeUpdateConversionCompletionHandler(p, ctx);
        implementations.get(handle).updateConversionValueClick(l_conversionValue, l_coarseValue, lockPostback, handler);
    }

    public static void updateConversionValueClick(int handle, byte[] conversionValue, long p, long ctx) {
        Integer l_conversionValue = convert_ByteArray_To_Integer(conversionValue);
        UpdateConversionCompletionHandler handler = new NativeUpdateConversionCompletionHandler(p, ctx);
        implementations.get(handle).updateConversionValueClick(l_conversionValue, handler);
    }

    public static void checkAgeRangeAvailability(int handle, long nativePointer, long ctx) {
        AgeRangeAvailabilityHandler handler = new NativeAgeRangeAvailabilityHandler(nativePointer, ctx);
        implementations.get(handle).checkAgeRangeAvailability(handler);
    }

    /**
     * Each bound decodes to null when its flag is set; timeoutMs passes through as a plain int.
     */
    public static void requestAgeRange(int handle, byte[] ageLowerBoundMinimum, byte[] ageLowerBoundMaximum, byte[] ageUpperBoundMinimum, int timeoutMs, long nativePointer, long ctx) {
        Integer l_ageLowerBoundMinimum = convert_ByteArray_To_Integer(ageLowerBoundMinimum);
        Integer l_ageLowerBoundMaximum = convert_ByteArray_To_Integer(ageLowerBoundMaximum);
        Integer l_ageUpperBoundMinimum = convert_ByteArray_To_Integer(ageUpperBoundMinimum);
        RequestAgeRangeHandler handler = new NativeRequestAgeRangeHandler(nativePointer, ctx);
        implementations.get(handle).requestAgeRange(l_ageLowerBoundMinimum, l_ageLowerBoundMaximum, l_ageUpperBoundMinimum, timeoutMs, handler);
    }

    private static byte[] convert_AuthorizationStatus_To_ByteArray(AuthorizationStatus data) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeAuthorizationStatus(data, stream);
        return stream.getByteArray();
    }

    /**
     * Any IOException from reading is rethrown wrapped in a RuntimeException, so callers see only
     * unchecked failures.
     */
    private static Integer convert_ByteArray_To_Integer(byte[] data) {
        try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data))) {
            return readInteger(stream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    private static CoarseValue convert_ByteArray_To_CoarseValue(byte[] data) {
        try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data))) {
            return readCoarseValue(stream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] convert_AgeRangeResponseType_To_ByteArray(AgeRangeResponseType data) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeAgeRangeResponseType(data, stream);
        return stream.getByteArray();
    }

    private static byte[] convert_Integer_To_ByteArray(Integer data) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeInteger(data, stream);
        return stream.getByteArray();
    }


    private static byte[] convert_UpdateConversionErrorTypes_To_ByteArray(UpdateConversionErrorTypes data) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeUpdateConversionErrorTypes(data, stream);
        return stream.getByteArray();
    }

    private static byte[] convert_AgeRangeError_To_ByteArray(AgeRangeError data) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeAgeRangeError(data, stream);
        return stream.getByteArray();
    }

    /**
     * True in the flag means null, and no int follows. Otherwise the int indexes
     * CoarseValue.values(), so false then 1 yields the second constant, and a value outside the
     * ordinal range throws ArrayIndexOutOfBoundsException.
     */
    private static CoarseValue readCoarseValue(DataInputStream stream) throws IOException {
        boolean l_ptr;
        CoarseValue enumValue;
        l_ptr = stream.readBoolean();
        if (l_ptr) {
            return null;
        }
        enumValue = CoarseValue.values()[stream.readInt()];
        return enumValue;
    }

    /**
     * Null is written as a lone true. Any other value is written as false and then its ordinal,
     * the same layout the enum reader expects.
     */
    private static void writeAuthorizationStatus(AuthorizationStatus data, MemoryOutputStream stream) {
        if (data == null) {
            stream.writeBoolean(true);
            return;
        }
        stream.writeBoolean(false);
        stream.writeInt(data.ordinal());
    }


    private static void writeAgeRangeResponseType(AgeRangeResponseType data, MemoryOutputStream stream) {
        if (data == null) {
            stream.writeBoolean(true);
            return;
        }
        stream.writeBoolean(false);
        stream.writeInt(data.ordinal());
    }

    /**
     * Same layout as the enum writers, but the int holds the value itself: 5 becomes false then 5,
     * and null becomes true only.
     */
    private static void writeInteger(Integer data, MemoryOutputStream stream) {
        if (data == null) {
            stream.writeBoolean(true);
            return;
        }
        stream.writeBoolean(false);
        stream.writeInt(data.intValue());;
    }

    private static void writeUpdateConversionErrorTypes(UpdateConversionErrorTypes data, MemoryOutputStream stream) {
        if (data == null) {
            stream.writeBoolean(true);
            return;
        }
        stream.writeBoolean(false);
        stream.writeInt(data.ordinal());
    }
    private static void writeAgeRangeError(AgeRangeError data, MemoryOutputStream stream) {
        if (data == null) {
            stream.writeBoolean(true);
            return;
        }
        stream.writeBoolean(false);
        stream.writeInt(data.ordinal());
    }

    // native methods
    public static native void ConsentDialogCompletionHandler_handleTrackingConsentDialog(long nativePointer, long ctx);

    /**
     * Each callback gets back the pointer and context stored in its handler. Enum and Integer
     * arguments use the flag-plus-int encoding above.
     */
    public static native void UpdateConversionCompletionHandler_onFailure(long nativePointer, long ctx, byte[] type, String message);

    public static native void UpdateConversionCompletionHandler_onSuccess(long nativePointer, long ctx);

    public static native void AgeRangeAvailabilityHandler_onSuccess(long nativePointer, long ctx, boolean isAgeRangeAvailable);

    public static native void AgeRangeAvailabilityHandler_onFailure(long nativePointer, long ctx, byte[] error, String message);

    public static native void RequestAgeRangeHandler_onSuccess(long nativePointer, long ctx, byte[] responseType, byte[] lowerBound, byte[] upperBound, String signalType);

    public static native void RequestAgeRangeHandler_onFailure(long nativePointer, long ctx, byte[] error, String message);

    // handlers
    private static class NativeConsentDialogCompletionHandler implements ConsentDialogCompletionHandler {
        /**
         * Raw values received from native code; this class only stores them and hands them back,
         * without dereferencing them.
         */
        private final long pointer;
        private final long ctxPointer;

        NativeConsentDialogCompletionHandler(long p, long ctx) {
            pointer = p;
            ctxPointer = ctx;
        }

        /**
         * Two handlers are equal when both values match. hashCode XORs the two Long hashes, so
         * pointer 1 with ctx 1 hashes to 0, as does any pair of equal values.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeConsentDialogCompletionHandler) {
                NativeConsentDialogCompletionHandler h = (NativeConsentDialogCompletionHandler)o;
                return pointer == h.pointer && ctxPointer == h.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void handleTrackingConsentDialog() {
            // The native call is not made here but wrapped in a Runnable and handed to a new
            // RenderingThreadRunner.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    ConsentDialogCompletionHandler_handleTrackingConsentDialog(pointer, ctxPointer);
                }
            });
        }
    }


    private static class NativeUpdateConversionCompletionHandler implements UpdateConversionCompletionHandler {
        private final long pointer;
        private final long ctxPointer;

        NativeUpdateConversionCompletionHandler(long p, long ctx) {
            pointer = p;
            ctxPointer = ctx;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeUpdateConversionCompletionHandler) {
                NativeUpdateConversionCompletionHandler h = (NativeUpdateConversionCompletionHandler)o;
                return pointer == h.pointer && ctxPointer == h.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onSuccess() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    UpdateConversionCompletionHandler_onSuccess(pointer, ctxPointer);
                }
            });
        }

        @Override
        public void onFailure(UpdateConversionErrorTypes type, String message) {
            // The error type is encoded on the calling thread before the hand-off, so the Runnable
            // captures only the finished byte array and the message.
            final byte[] l_type = convert_UpdateConversionErrorTypes_To_ByteArray(type);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    UpdateConversionCompletionHandler_onFailure(pointer, ctxPointer, l_type, message);
                }
            });
        }
    }

    /**
     * Same pointer handling as the other handlers; availability is passed through as a plain
     * boolean, with no encoding.
     */
    private static class NativeAgeRangeAvailabilityHandler implements AgeRangeAvailabilityHandler {
        private final long pointer;
        private final long ctxPointer;

        NativeAgeRangeAvailabilityHandler(long p, long ctx) {
            pointer = p;
            ctxPointer = ctx;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeAgeRangeAvailabilityHandler) {
                NativeAgeRangeAvailabilityHandler h = (NativeAgeRangeAvailabilityHandler)o;
                return pointer == h.pointer && ctxPointer == h.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onSuccess(boolean isAgeRangeAvailable) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AgeRangeAvailabilityHandler_onSuccess(pointer, ctxPointer, isAgeRangeAvailable);
                }
            });
        }

        @Override
        public void onFailure(AgeRangeError error, String message) {
            final byte[] l_error = convert_AgeRangeError_To_ByteArray(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AgeRangeAvailabilityHandler_onFailure(pointer, ctxPointer, l_error, message);
                }
            });
        }
    }

    /**
     * When the implementation is AndroidTrackingApi, this handler is reached only through that
     * class's first-result wrapper, so one of its methods runs at most once per request.
     */
    private static class NativeRequestAgeRangeHandler implements RequestAgeRangeHandler {
        private final long pointer;
        private final long ctxPointer;

        NativeRequestAgeRangeHandler(long p, long ctx) {
            pointer = p;
            ctxPointer = ctx;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeRequestAgeRangeHandler) {
                NativeRequestAgeRangeHandler h = (NativeRequestAgeRangeHandler)o;
                return pointer == h.pointer && ctxPointer == h.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onSuccess(AgeRangeResponseType responseType, Integer lowerBound, Integer upperBound, String signalType) {
            // All three values are encoded before the hand-off, and a null bound becomes a lone
            // true flag; signalType is passed as a plain String.
            final byte[] l_responseType = convert_AgeRangeResponseType_To_ByteArray(responseType);
            final byte[] l_lowerBound = convert_Integer_To_ByteArray(lowerBound);
            final byte[] l_upperBound = convert_Integer_To_ByteArray(upperBound);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    RequestAgeRangeHandler_onSuccess(pointer, ctxPointer, l_responseType, l_lowerBound, l_upperBound, signalType);
                }
            });
        }

        @Override
        public void onFailure(AgeRangeError error, String message) {
            // Encoded before the hand-off, just like the availability failure path, so both native
            // failure callbacks receive the same error layout.
            final byte[] l_error = convert_AgeRangeError_To_ByteArray(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    RequestAgeRangeHandler_onFailure(pointer, ctxPointer, l_error, message);
                }
            });
        }
    }
}
