/*
 * Connects native code to Java SystemToolsProtocol implementations through integer handles. link
 * asks the supplier given to initialize for a new implementation and stores it in a shared list,
 * and unlink clears that slot so it can be reused. Each static entry point looks up the
 * implementation by its handle, decodes byte-array arguments, and wraps native pointer pairs in
 * listener objects. Results are encoded back to bytes. When an implementation calls a listener,
 * the payload is encoded on the calling thread and the native callback is then posted through
 * RenderingThreadRunner. initialize must run before the first link, because link calls the
 * supplier.
 */
package com.ellelin.mobile.api.system;

import com.ellelin.mobile.api.system.dialog.DialogResult;
import com.ellelin.mobile.api.system.dialog.DialogResultListener;
import com.ellelin.mobile.api.system.quickaction.QuickActionListener;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AndroidSystemToolsProtocol extends ObjectMapper {

    /**
     * Called once per link to create the implementation that backs the new handle.
     */
    public interface Supplier {
        SystemToolsProtocol get();
    }

    /**
     * Handle table: a handle is an index into this list, and a null entry marks a free slot that
     * link can reuse. The synchronized wrapper makes each single operation atomic. link also
     * synchronizes on the class so that its indexOf and its set or add act as one step.
     */
    private static List<SystemToolsProtocol> implementations = Collections.synchronizedList(new ArrayList<SystemToolsProtocol>());

    /**
     * Stays null until initialize runs, and link calls get on it without a check.
     */
    private static Supplier implementationSupplier;

    public static void initialize(Supplier implementationSupplier) {
        AndroidSystemToolsProtocol.implementationSupplier = implementationSupplier;
    }

    /**
     * Reuses the lowest free slot before growing the list. For example, with [A, null, C]
     * indexOf(null) is 1, so slot 1 gets the new implementation and 1 is returned. With [A, B]
     * there is no null, so the implementation is appended and 2, the old size, is returned.
     */
    public static synchronized int link() {
        int freeIndex = implementations.indexOf(null);
        if (freeIndex < 0) {
            int implementationIndex = implementations.size();
            implementations.add(implementationSupplier.get());
            return implementationIndex;
        }
        implementations.set(freeIndex, implementationSupplier.get());
        return freeIndex;
    }

    /**
     * Nulls the slot instead of removing it, so the list never shrinks and the other handles keep
     * their indexes. Calling it twice on the same in-range handle just stores null again.
     */
    public static void unlink(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        implementations.set(handle, null);
    }

    /**
     * Checks the range explicitly, but an unlinked handle inside the range still returns null.
     */
    public static SystemToolsProtocol getImplementation(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        return implementations.get(handle);
    }

    /**
     * Like the other entry points below, this indexes the list directly. An out-of-range handle
     * throws IndexOutOfBoundsException from List.get, and an unlinked handle gives a
     * NullPointerException on the null entry.
     */
    public static void putToClipboard(int platformHandle, String text) {
        implementations.get(platformHandle).putToClipboard(text);
    }

    /**
     * The pointer and ctxPointer pair is opaque to Java. It is only stored in the listener and
     * handed back unchanged to the matching native method when the result arrives.
     */
    public static void askRateApplication(int platformHandle, long pointer, long ctxPointer) {
        RequestRatingListener listener = new NativeRequestRatingListener(pointer, ctxPointer);
        implementations.get(platformHandle).askRateApplication(listener);
    }

    public static void openReviewURL(int platformHandle, String id) {
        implementations.get(platformHandle).openReviewURL(id);
    }

    /**
     * Each call wraps the pair in a new wrapper object, so two adds with the same pair give two
     * objects that are equal under equals.
     */
    public static void addQuickActionListener(int platformHandle, long pointer, long ctxPointer) {
        QuickActionListener listener = new NativeQuickActionListener(pointer, ctxPointer);
        implementations.get(platformHandle).addQuickActionListener(listener);
    }

    /**
     * Builds a new wrapper rather than finding the one that was added. It matches the earlier
     * wrapper only through the pointer-pair equals and hashCode in NativeQuickActionListener.
     */
    public static void removeQuickActionListener(int platformHandle, long pointer, long ctxPointer) {
        QuickActionListener listener = new NativeQuickActionListener(pointer, ctxPointer);
        implementations.get(platformHandle).removeQuickActionListener(listener);
    }

    public static void setQuickAction(int platformHandle, String type, String title, String description, String subtitle, byte[] bytes) {
        // The bytes carry the user-info map in the encoding that
        // convert_ByteArray_To_StringToStringMap reads.
        Map<String, String> userInfo = convert_ByteArray_To_StringToStringMap(bytes);
        implementations.get(platformHandle).setQuickAction(type, title, description, subtitle, userInfo);
    }

    public static void removeQuickAction(int platformHandle, String type) {
        implementations.get(platformHandle).removeQuickAction(type);
    }

    public static void removeAllQuickActions(int platformHandle) {
        implementations.get(platformHandle).removeAllQuickActions();
    }

    public static byte[] getActiveQuickActions(int platformHandle) {
        // The returned array is encoded to bytes so that the native side gets it as one buffer.
        String[] result = implementations.get(platformHandle).getActiveQuickActions();
        return convert_StringArray_To_ByteArray(result);
    }

    /**
     * Passes the three button labels and the cancelable flag through unchanged. The choice arrives
     * later through the listener, which encodes it as a DialogResult.
     */
    public static void showDialog(int platformHandle, String title, String text, String positiveString, String negativeString, String neutralString, boolean isCancelable, long pointer, long ctxPointer) {
        DialogResultListener listener = new NativeDialogResultListener(pointer, ctxPointer);
        implementations.get(platformHandle).showDialog(title, text, positiveString, negativeString, neutralString, isCancelable, listener);
    }

    public static long getSystemUptime(int platformHandle) {
        return implementations.get(platformHandle).getSystemUptime();
    }

    public static String getApkPath(int platformHandle) {
        return implementations.get(platformHandle).getApkPath();
    }

    public static byte[] getAppIcon(int platformHandle) {
        // Returns the implementation's byte array as is, with no re-encoding.
        return implementations.get(platformHandle).getAppIcon();
    }

    public static boolean openSystemSettings(int platformHandle) {
        return implementations.get(platformHandle).openSystemSettings();
    }

    public static boolean openNotificationsSettings(int platformHandle) {
        return implementations.get(platformHandle).openNotificationsSettings();
    }

    public static void askForPermission(int platformHandle, byte[] bytes, long pointer, long ctxPointer) {
        // Uses the null-flag-plus-ordinal layout read by readPermission, so a flag of true gives a
        // null Permission to the implementation.
        Permission permission = convert_ByteArray_To_Permission(bytes);
        PermissionListener listener = new NativePermissionListener(pointer, ctxPointer);
        implementations.get(platformHandle).askForPermission(permission, listener);
    }

    public static boolean hasPermission(int platformHandle, byte[] bytes) {
        Permission permission = convert_ByteArray_To_Permission(bytes);
        return implementations.get(platformHandle).hasPermission(permission);
    }

    /**
     * Despite the name, nothing is returned. The value reaches native code later through
     * onMemoryUsageUpdated.
     */
    public static void getMemoryUsageMb(int platformHandle, long pointer, long ctxPointer) {
        MemoryUsageListener listener = new NativeMemoryUsageListener(pointer, ctxPointer);
        implementations.get(platformHandle).getMemoryUsageMb(listener);
    }

    public static byte[] getInstallLocation(int platformHandle) {
        // The enum is encoded with writeInstallLocation: a null flag, then the ordinal when the
        // value is not null.
        InstallLocation location = implementations.get(platformHandle).getInstallLocation();
        return convert_InstallLocation_To_ByteArray(location);
    }

    public static boolean wasInstalledFromMarket(int platformHandle) {
        return implementations.get(platformHandle).wasInstalledFromMarket();
    }

    /**
     * Success reports the sentTo string, and failure reports an error string, each through its own
     * native callback.
     */
    public static void generateAndSendDeviceLogs(int platformHandle, String email, long pointer, long ctxPointer) {
        LogListener listener = new NativeLogListener(pointer, ctxPointer);
        implementations.get(platformHandle).generateAndSendDeviceLogs(email, listener);
    }

    public static void shareString(int platformHandle, String title, String text) {
        implementations.get(platformHandle).shareString(title, text);
    }

    public static boolean isPlatformServicesEnabled(int platformHandle) {
        return implementations.get(platformHandle).isPlatformServicesEnabled();
    }

    /**
     * The outcome arrives asynchronously as a boolean through onFinished.
     */
    public static void tryEnablingPlatformServices(int platformHandle, long pointer, long ctxPointer) {
        PlatformServicesCallback callback = new NativePlatformServicesCallback(pointer, ctxPointer);
        implementations.get(platformHandle).tryEnablingPlatformServices(callback);
    }

    // Converting helpers

    private static Permission convert_ByteArray_To_Permission(byte[] bytes) {
        // try-with-resources closes the stream. An IOException, such as an EOFException when the
        // array ends before the int, is rethrown unchecked.
        try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes))) {
            return readPermission(stream);
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * This and the next two encoders share one layout: a boolean that is true for null, then the
     * enum ordinal as an int only when the value is not null.
     */
    private static byte[] convert_DialogResult_To_ByteArray(DialogResult value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeDialogResult(value, stream);
        return stream.getByteArray();
    }

    private static byte[] convert_Permission_To_ByteArray(Permission value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writePermission(value, stream);
        return stream.getByteArray();
    }

    private static byte[] convert_InstallLocation_To_ByteArray(InstallLocation value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeInstallLocation(value, stream);
        return stream.getByteArray();
    }

    /**
     * Reads the layout in the same order the encoders write it: first the null flag, then the
     * ordinal.
     */
    private static Permission readPermission(DataInputStream stream) throws IOException {
        boolean isNull = stream.readBoolean();
        // The int is used as an index into Permission.values(), so both sides must agree on the
        // enum order. A flag of false followed by 2 gives values()[2], and an index outside the
        // enum throws ArrayIndexOutOfBoundsException.
        return isNull ? null : Permission.values()[stream.readInt()];
    }

    /**
     * A null result writes only the true flag and returns, so no ordinal follows it.
     */
    private static void writeDialogResult(DialogResult result, MemoryOutputStream stream) {
        if (result == null) {
            stream.writeBoolean(true);
            return;
        }
        stream.writeBoolean(false);
        stream.writeInt(result.ordinal());
    }

    private static void writePermission(Permission result, MemoryOutputStream stream) {
        if (result == null) {
            stream.writeBoolean(true);
            return;
        }
        stream.writeBoolean(false);
        stream.writeInt(result.ordinal());
    }

    private static void writeInstallLocation(InstallLocation result, MemoryOutputStream stream) {
        if (result == null) {
            stream.writeBoolean(true);
            return;
        }
        stream.writeBoolean(false);
        stream.writeInt(result.ordinal());
    }

    // JNI

    public native static void DialogResultListener_onDialogFinished(long pointer, long ctxPointer, byte[] value);
    /**
     * Native methods implemented outside Java. Each receives the pointer pair from its listener
     * plus the encoded payload, in the same field layouts used above.
     */
    public native static void QuickActionListener_onFetchQuickAction(long pointer, long ctxPointer, String type, byte[] userInfo);
    public native static void RequestRatingListener_onShown(long pointer, long ctxPointer, boolean value);
    public native static void PermissionListener_onPermissionGranted(long pointer, long ctxPointer, byte[] permission);
    public native static void PermissionListener_onPermissionDenied(long pointer, long ctxPointer, byte[] permission, String error);
    public native static void MemoryUsageListener_onMemoryUsageUpdated(long pointer, long ctxPointer, int memoryUsageMb);
    public native static void LogListener_onSuccess(long pointer, long ctxPointer, String sentTo);
    public native static void LogListener_onError(long pointer, long ctxPointer, String error);
    public native static void PlatformServicesCallback_onFinished(long pointer, long ctxPointer, boolean result);

    // Supportive classes

    private static class NativeDialogResultListener implements DialogResultListener {

        /**
         * The pair identifies the native callback target. These fields are the only state of the
         * wrapper and decide its identity.
         */
        private final long pointer;
        private final long ctxPointer;

        @Override
        public boolean equals(Object object) {
            if (object instanceof NativeDialogResultListener) {
                NativeDialogResultListener other = (NativeDialogResultListener)object;
                // Two wrappers are equal when both pointers match, whichever Java object was
                // created for them.
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // XOR of the two Long hashes keeps this consistent with equals. Equal pointers, such
            // as pointer == ctxPointer, hash to 0.
            return (new Long(pointer)).hashCode() ^ (new Long(ctxPointer)).hashCode();
        }

        NativeDialogResultListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public void onDialogFinished(final DialogResult value) {
            // The result is encoded on the caller's thread before posting, so the Runnable
            // captures only the finished bytes.
            final byte[] valueBytes = convert_DialogResult_To_ByteArray(value);
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    // Runs on whatever thread RenderingThreadRunner dispatches to, not on the
                    // thread that delivered the dialog result.
                    DialogResultListener_onDialogFinished(pointer, ctxPointer, valueBytes);
                }
            });
        }
    }

    private static class NativeQuickActionListener implements QuickActionListener {

        private final long pointer;
        private final long ctxPointer;

        @Override
        public boolean equals(Object object) {
            if (object instanceof NativeQuickActionListener) {
                NativeQuickActionListener other = (NativeQuickActionListener)object;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return (new Long(pointer)).hashCode() ^ (new Long(ctxPointer)).hashCode();
        }

        NativeQuickActionListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public void onFetchQuickAction(String type, Map<String, String> userInfo) {
            // The map is encoded before posting. type is captured as is, which is allowed because
            // it is never reassigned.
            final byte[] userInfoBytes = convert_StringToStringMap_To_ByteArray(userInfo);
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    // Passes the quick-action type as a String and the user info as bytes in the
                    // map encoding.
                    QuickActionListener_onFetchQuickAction(pointer, ctxPointer, type, userInfoBytes);
                }
            });
        }
    }


    private static class NativeRequestRatingListener implements RequestRatingListener {

        private final long pointer;
        private final long ctxPointer;

        @Override
        public boolean equals(Object object) {
            if (object instanceof NativeRequestRatingListener) {
                NativeRequestRatingListener other = (NativeRequestRatingListener)object;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return (new Long(pointer)).hashCode() ^ (new Long(ctxPointer)).hashCode();
        }

        NativeRequestRatingListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public void onShown(final boolean value) {
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    // The boolean is passed straight through, with no encoding.
                    RequestRatingListener_onShown(pointer, ctxPointer, value);
                }
            });
        }
    }

    private static class NativePermissionListener implements PermissionListener {

        private final long pointer;
        private final long ctxPointer;

        @Override
        public boolean equals(Object object) {
            if (object instanceof NativePermissionListener) {
                NativePermissionListener other = (NativePermissionListener)object;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return (new Long(pointer)).hashCode() ^ (new Long(ctxPointer)).hashCode();
        }

        NativePermissionListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public void onPermissionGranted(Permission permission) {
            // A null permission is encoded as a single true flag, so the native side can tell it
            // apart from a real value.
            final byte[] permissionBytes = convert_Permission_To_ByteArray(permission);
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    PermissionListener_onPermissionGranted(pointer, ctxPointer, permissionBytes);
                }
            });
        }

        @Override
        public void onPermissionDenied(final Permission permission, final String error) {
            // error is passed unchanged as a String next to the encoded permission.
            final byte[] permissionBytes = convert_Permission_To_ByteArray(permission);
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    // Runs on the thread chosen by RenderingThreadRunner, like the granted path
                    // above.
                    PermissionListener_onPermissionDenied(pointer, ctxPointer, permissionBytes, error);
                }
            });
        }
    }

    private static class NativeMemoryUsageListener implements MemoryUsageListener {

        private final long pointer;
        private final long ctxPointer;

        @Override
        public boolean equals(Object object) {
            if (object instanceof NativeMemoryUsageListener) {
                NativeMemoryUsageListener other = (NativeMemoryUsageListener)object;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return (new Long(pointer)).hashCode() ^ (new Long(ctxPointer)).hashCode();
        }

        NativeMemoryUsageListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public void onMemoryUsageUpdated(final int memoryUsageMb) {
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    // The megabyte count is forwarded as a plain int, with no encoding.
                    MemoryUsageListener_onMemoryUsageUpdated(pointer, ctxPointer, memoryUsageMb);
                }
            });
        }
    }

    private static class NativeLogListener implements LogListener {

        private final long pointer;
        private final long ctxPointer;

        @Override
        public boolean equals(Object object) {
            if (object instanceof NativeLogListener) {
                NativeLogListener other = (NativeLogListener)object;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return (new Long(pointer)).hashCode() ^ (new Long(ctxPointer)).hashCode();
        }

        NativeLogListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public void onSuccess(final String sentTo) {
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    // sentTo is passed unchanged after the thread hop.
                    LogListener_onSuccess(pointer, ctxPointer, sentTo);
                }
            });
        }

        @Override
        public void onError(final String error) {
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    // Only the error text is sent, on the thread chosen by RenderingThreadRunner.
                    LogListener_onError(pointer, ctxPointer, error);
                }
            });
        }
    }

    private static class NativePlatformServicesCallback implements PlatformServicesCallback {

        private final long pointer;
        private final long ctxPointer;

        @Override
        public boolean equals(Object object) {
            if (object instanceof NativePlatformServicesCallback) {
                NativePlatformServicesCallback other = (NativePlatformServicesCallback)object;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return (new Long(pointer)).hashCode() ^ (new Long(ctxPointer)).hashCode();
        }

        NativePlatformServicesCallback(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public void onFinished(final boolean returnedResult) {
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    // The final result reaches native code on the thread chosen by
                    // RenderingThreadRunner, the same as for every other wrapper here.
                    PlatformServicesCallback_onFinished(pointer, ctxPointer, returnedResult);
                }
            });
        }
    }
}
