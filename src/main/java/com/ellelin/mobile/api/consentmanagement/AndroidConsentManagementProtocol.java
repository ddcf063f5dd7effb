/*
 * Bridges native code to Java consent-management implementations through integer handles. link()
 * asks the supplier set by initialize() for a new implementation and stores it in a shared list,
 * so initialize must run before any link. The static entry points look up an implementation by
 * handle and forward the call to it. Asynchronous results come back through small handler objects
 * that carry two native pointer values and post the native callback onto the rendering thread.
 * Enum values cross the boundary as byte arrays: a boolean null flag, followed by the ordinal as
 * an int when the value is not null.
 */
package com.ellelin.mobile.api.consentmanagement;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidConsentManagementProtocol extends ObjectMapper {
    /**
     * Factory that link calls once per new handle.
     */
    public interface Supplier {
        ConsentManagementProtocol get();
    }

    /**
     * Set by initialize; while it is still null, link fails with a NullPointerException when it
     * calls get().
     */
    private static Supplier implementationSupplier = null;

    /**
     * A handle is an index into this list, and a null entry is a free slot. The synchronized
     * wrapper makes single operations atomic, and link is also synchronized on the class so that
     * its find-then-add or find-then-set runs as one step.
     */
    private static List<ConsentManagementProtocol> implementations = Collections.synchronizedList(new ArrayList<ConsentManagementProtocol>());

    public static void initialize(Supplier supplier) {
        implementationSupplier = supplier;
    }

    /**
     * Reuses the lowest freed slot before growing the list. For example, [A, null, C] gives
     * indexOf(null) = 1, so slot 1 is refilled and 1 is returned; [A, B] has no null, so the new
     * entry is appended and 2 is returned.
     */
    public static synchronized int link() {
        int idx = implementations.indexOf(null);
        if (idx < 0) {
            idx = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(idx, implementationSupplier.get());
        }
        return idx;
    }

    /**
     * The slot is nulled rather than removed, so the indices of other live handles stay valid and
     * link can reuse this one. Only out-of-range handles throw; unlinking the same handle twice is
     * accepted.
     */
    public static void unlink(final int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        implementations.set(handle, null);
    }

    /**
     * Returns null for a handle that was unlinked but not yet reused.
     */
    public static ConsentManagementProtocol getImplementation(final int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        return implementations.get(handle);
    }

    /**
     * These are implemented in native code; pointer and ctxPointer are the values the native
     * caller passed into setup, resetConsentState or the show methods, handed back unchanged.
     */
    public static native void ConsentSetupHandler_onSuccess(
        long pointer,
        long ctxPointer,
        boolean shouldCollectConsent,
        boolean consentRequiredAtLocation,
        String appliedSettingId
    );

    public static native void ConsentSetupHandler_onFailure(
        long pointer,
        long ctxPointer,
        byte[] error,
        String description
    );

    public static native void OnConsentFormDismissedCallback_onConsentFormDismissed(
        long pointer,
        long ctxPointer,
        boolean shouldCollectConsent,
        String appliedSettingId,
        byte[] userInteraction
    );

    /**
     * Wraps the two native values as a Java callback. Equality compares both values, so two
     * wrappers built for the same native callback are equal.
     */
    private static class NativeConsentSetupHandler implements ConsentSetupHandler {
        private final long pointer;
        private final long ctxPointer;

        NativeConsentSetupHandler(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public boolean equals(final Object other) {
            if (other instanceof NativeConsentSetupHandler) {
                NativeConsentSetupHandler n = (NativeConsentSetupHandler)other;
                return n.pointer == pointer && n.ctxPointer == ctxPointer;
            }
            return false;
        }

        public int hashCode() {
            // XOR of both hashes, consistent with equals comparing both fields.
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onSuccess(final boolean shouldCollectConsent, final boolean consentRequiredAtLocation, final String appliedSettingId) {
            // The native callback runs on the rendering thread, not on the thread that reported
            // the result.
            new RenderingThreadRunner().run(new Runnable() {
                public void run() {
                    AndroidConsentManagementProtocol.ConsentSetupHandler_onSuccess(pointer, ctxPointer, shouldCollectConsent, consentRequiredAtLocation, appliedSettingId);
                }
            });
        }

        @Override
        public void onFailure(ConsentError error, final String description) {
            // The error is encoded before posting, so the runnable captures only a byte array.
            final byte[] errorBytes = AndroidConsentManagementProtocol.convert_ConsentError_To_ByteArray(error);
            new RenderingThreadRunner().run(new Runnable() {
                public void run() {
                    AndroidConsentManagementProtocol.ConsentSetupHandler_onFailure(pointer, ctxPointer, errorBytes, description);
                }
            });
        }
    }

    private static class NativeOnConsentFormDismissedCallback implements OnConsentFormDismissedCallback {
        private final long pointer;
        private final long ctxPointer;

        NativeOnConsentFormDismissedCallback(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public boolean equals(final Object other) {
            if (other instanceof NativeOnConsentFormDismissedCallback) {
                NativeOnConsentFormDismissedCallback n = (NativeOnConsentFormDismissedCallback)other;
                return n.pointer == pointer && n.ctxPointer == ctxPointer;
            }
            return false;
        }

        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onConsentFormDismissed(final boolean shouldCollectConsent, final String appliedSettingId, UserInteraction interaction) {
            // The interaction is encoded on the reporting thread, before the hand-off to the
            // rendering thread.
            final byte[] userInteractionBytes = AndroidConsentManagementProtocol.convert_UserInteraction_To_ByteArray(interaction);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidConsentManagementProtocol.OnConsentFormDismissedCallback_onConsentFormDismissed(pointer, ctxPointer, shouldCollectConsent, appliedSettingId, userInteractionBytes);
                }
            });
        }
    }

    /**
     * The config arrives in the null-flag-plus-ordinal format decoded by readConfigType. This
     * entry point and the ones below call list.get directly: a handle outside the list throws
     * IndexOutOfBoundsException, and an unlinked one throws NullPointerException.
     */
    public static void setup(final int handle, byte[] configBytes, final String appVersion, final int versionCode, final boolean isUserAgeRestricted, final long pointer, final long ctxPointer) {
        ConfigType config = AndroidConsentManagementProtocol.convert_ByteArray_To_ConfigType(configBytes);
        final ConsentSetupHandler handler = new NativeConsentSetupHandler(pointer, ctxPointer);
        implementations.get(handle).setup(config, appVersion, versionCode, isUserAgeRestricted, handler);
    }

    public static void resetConsentState(final int handle, final long pointer, final long ctxPointer) {
        final ConsentSetupHandler handler = new NativeConsentSetupHandler(pointer, ctxPointer);
        implementations.get(handle).resetConsentState(handler);
    }

    public static boolean shouldCollectConsent(final int handle) {
        return implementations.get(handle).shouldCollectConsent();
    }

    public static boolean consentRequiredAtLocation(final int handle) {
        return implementations.get(handle).consentRequiredAtLocation();
    }

    public static boolean isAllVendorsAccepted(final int handle) {
        return implementations.get(handle).isAllVendorsAccepted();
    }

    public static void showConsentForm(final int handle, final boolean shouldShowCloseButton, final long pointer, final long ctxPointer) {
        OnConsentFormDismissedCallback callback = new NativeOnConsentFormDismissedCallback(pointer, ctxPointer);
        implementations.get(handle).showConsentForm(shouldShowCloseButton, callback);
    }

    public static void showSettingsForm(final int handle, final boolean shouldShowCloseButton, final long pointer, final long ctxPointer) {
        OnConsentFormDismissedCallback callback = new NativeOnConsentFormDismissedCallback(pointer, ctxPointer);
        implementations.get(handle).showSettingsForm(shouldShowCloseButton, callback);
    }

    public static void hidePresentedForm(final int handle) {
        implementations.get(handle).hidePresentedForm();
    }

    public static boolean getConsentForTemplateId(final int handle, final String templateId) {
        return implementations.get(handle).getConsentForTemplateId(templateId);
    }

    public static String getTcfConsentString(final int handle) {
        return implementations.get(handle).getTcfConsentString();
    }

    public static String getChoicesFor(final int handle, final String vendorId) {
        return implementations.get(handle).getChoicesFor(vendorId);
    }

    public static void saveOptOutForCCPA(final int handle, final boolean optOut) {
        implementations.get(handle).saveOptOutForCCPA(optOut);
    }

    public static String getAppliedSettingId(final int handle) {
        return implementations.get(handle).getAppliedSettingId();
    }

    private static byte[] convert_UserInteraction_To_ByteArray(UserInteraction value) {
        MemoryOutputStream os = new MemoryOutputStream();
        AndroidConsentManagementProtocol.writeUserInteraction(value, os);
        return os.getByteArray();
    }

    private static byte[] convert_ConsentError_To_ByteArray(ConsentError value) {
        MemoryOutputStream os = new MemoryOutputStream();
        AndroidConsentManagementProtocol.writeConsentError(value, os);
        return os.getByteArray();
    }

    /**
     * An IOException, such as an array too short for the flag and int, is rethrown unchecked.
     */
    private static ConfigType convert_ByteArray_To_ConfigType(byte[] value) {
        try (DataInputStream is = new DataInputStream(new ByteArrayInputStream(value))) {
            return AndroidConsentManagementProtocol.readConfigType(is);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    private static ConfigType readConfigType(DataInputStream is) throws IOException {
        // A leading true means null. Otherwise the next four bytes are a big-endian int used as an
        // index into ConfigType.values(). For example, flag false followed by int 1 gives
        // values()[1]; an index outside the enum throws ArrayIndexOutOfBoundsException.
        return is.readBoolean() ? null : ConfigType.values()[is.readInt()];
    }

    /**
     * Mirror of readConfigType's format: true alone for null, else false followed by the ordinal.
     */
    private static void writeUserInteraction(UserInteraction value, MemoryOutputStream out) {
        if (value == null) {
            out.writeBoolean(true);
        } else {
            out.writeBoolean(false);
            out.writeInt(value.ordinal());
        }
    }

    /**
     * Same null-flag-plus-ordinal layout as writeUserInteraction.
     */
    private static void writeConsentError(ConsentError value, MemoryOutputStream out) {
        if (value == null) {
            out.writeBoolean(true);
        } else {
            out.writeBoolean(false);
            out.writeInt(value.ordinal());
        }
    }
}
