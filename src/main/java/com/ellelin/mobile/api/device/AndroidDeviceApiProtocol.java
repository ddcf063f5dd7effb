/*
 * Lets native code drive a Java DeviceApiProtocol through int handles. initialize stores a
 * Supplier, and link asks it for an implementation and stores that in a slot whose index becomes
 * the handle. The other static methods take a handle and forward to the implementation in that
 * slot. Results that are not strings, ints or booleans go back as byte arrays that start with a
 * null flag, and orientations come in the same way. Native listeners are wrapped in objects
 * identified by a pointer pair. When an event fires, its data is serialized and the native
 * callback is handed to a RenderingThreadRunner.
 */
package com.ellelin.mobile.api.device;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidDeviceApiProtocol extends ObjectMapper {
    /**
     * Slot table whose index is the handle, with null marking a freed slot. The synchronized list
     * guards single calls, but link's search-then-store is a compound step, so link also locks the
     * class.
     */
    private static List<DeviceApiProtocol> implementations =
            Collections.synchronizedList(new ArrayList<DeviceApiProtocol>());
    /**
     * Set by initialize and read on every link, so initialize must run before the first link or
     * link throws NullPointerException.
     */
    private static Supplier implementationSupplier;

    public static void initialize(Supplier i){
        implementationSupplier = i;
    }

    // Reuses the first freed slot, otherwise appends a new one; the slot index is the handle.
    public static synchronized int link(){
        // Finds the lowest freed slot. For example, with slots [A, null, B] this returns 1 and the
        // slot is refilled; with [A, B] it returns -1, so the handle becomes 2 and a slot is
        // appended.
        int i = implementations.indexOf(null);
        if(i < 0){
            i = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(i, implementationSupplier.get());
        }
        return i;
    }

    public static void unlink(int h){
        // Only range is checked, so unlinking an already freed slot just stores null again.
        if(h < 0 || h >= implementations.size()){
            throw new RuntimeException("Invalid handle: " + h);
        }
        // The slot is nulled rather than removed so the list does not shrink and every later
        // handle keeps its index.
        implementations.set(h, null);
    }

    public static DeviceApiProtocol getImplementation(int h){
        if(h < 0 || h >= implementations.size()){
            throw new RuntimeException("Invalid handle: " + h);
        }
        // Returns null for a handle that was unlinked and not yet reused.
        return implementations.get(h);
    }

    /**
     * Native callbacks that receive the pointer pair given when the listener was registered;
     * Orientation and DisplayMetricsData arrive as the byte arrays built by the write methods
     * below.
     */
    public static native void DeviceOrientationListener_onDeviceOrientationChanged(long pointer, long ctxPointer, byte[] currentInterfaceOrientation, byte[] newDeviceOrientation);

    public static native void DisplayMetricsChangedListener_onDisplayMetricsChanged(long pointer, long ctxPointer, byte[] displayMetricsData);

    public static native void MediaVolumeStateListener_onMediaVolumeStateChanged(long pointer, long ctxPointer, boolean isMediaVolumeOn);

    public interface Supplier {
        DeviceApiProtocol get();
    }

    public static String getDeviceId(int h){
        // These forwarders index the list with no range check: a handle out of range throws
        // IndexOutOfBoundsException, and a freed slot throws NullPointerException.
        return implementations.get(h).getDeviceId();
    }

    public static String getLocale(int h){
        return implementations.get(h).getLocale();
    }

    public static String getDefaultLanguage(int h){
        return implementations.get(h).getDefaultLanguage();
    }

    public static String getTimeZone(int h){
        return implementations.get(h).getTimeZone();
    }

    public static int getTimeZoneRawOffset(int h){
        return implementations.get(h).getTimeZoneRawOffset();
    }

    public static String getAppVersion(int h){
        return implementations.get(h).getAppVersion();
    }

    public static byte[] getInfo(int h){
        // The map is turned into bytes by convert_StringToStringMap_To_ByteArray, which this class
        // inherits.
        return convert_StringToStringMap_To_ByteArray(implementations.get(h).getInfo());
    }

    public static String getInfo(int h, String key, String defaultValue){
        return implementations.get(h).getInfo(key, defaultValue);
    }

    public static String getABI(int h){
        return implementations.get(h).getABI();
    }

    public static byte[] getFormFactor(int h){
        return convert_DeviceFormFactor_To_ByteArray(implementations.get(h).getFormFactor());
    }

    public static void exit(int h){
        implementations.get(h).exit();
    }

    public static byte[] getDisplayMetricsData(int h){
        return convert_DisplayMetricsData_To_ByteArray(implementations.get(h).getDisplayMetricsData());
    }

    public static void addDisplayMetricsChangedListener(int h, long pointer, long ctxPointer) {
        // Each call builds a new wrapper, so the implementation gets a distinct object for every
        // registration.
        final DisplayMetricsChangedListener i = new NativeDisplayMetricsChangedListener(pointer, ctxPointer);
        implementations.get(h).addDisplayMetricsChangedListener(i);
    }

    public static void removeDisplayMetricsChangedListener(int h, long pointer, long ctxPointer) {
        // The wrapper built here is a new object, but it equals the one added earlier with the
        // same pointer pair, so an implementation that removes by equals finds it.
        final DisplayMetricsChangedListener i = new NativeDisplayMetricsChangedListener(pointer, ctxPointer);
        implementations.get(h).removeDisplayMetricsChangedListener(i);
    }

    public static void setGameLoadingStage(int h, int stage){
        implementations.get(h).setGameLoadingStage(stage);
    }

    public static boolean isMediaVolumeOn(int h){
        return implementations.get(h).isMediaVolumeOn();
    }

    public static boolean isMediaVolumeListenerAvailable(int h){
        return implementations.get(h).isMediaVolumeListenerAvailable();
    }

    public static void addMediaVolumeStateListener(int h, long pointer, long ctxPointer) {
        final MediaVolumeStateListener i = new NativeMediaVolumeStateListener(pointer, ctxPointer);
        implementations.get(h).addMediaVolumeStateListener(i);
    }

    public static void removeMediaVolumeStateListener(int h, long pointer, long ctxPointer) {
        final MediaVolumeStateListener i = new NativeMediaVolumeStateListener(pointer, ctxPointer);
        implementations.get(h).removeMediaVolumeStateListener(i);
    }

    public static void setDeviceOrientationListener(int h, long pointer, long ctxPointer) {
        final DeviceOrientationListener i = new NativeDeviceOrientationListener(pointer, ctxPointer);
        implementations.get(h).setDeviceOrientationListener(i);
    }

    public static void removeDeviceOrientationListener(int h, long pointer, long ctxPointer) {
        final DeviceOrientationListener i = new NativeDeviceOrientationListener(pointer, ctxPointer);
        implementations.get(h).removeDeviceOrientationListener(i);
    }

    public static void setGameInterfaceOrientation(int h, byte[] orientation){
        // Decodes the flag-then-ordinal layout, so a true flag reaches the implementation as null.
        final Orientation l_orientation = convert_ByteArray_To_Orientation(orientation);
        implementations.get(h).setGameInterfaceOrientation(l_orientation);
    }

    public static byte[] getGameInterfaceOrientation(int h){
        return convert_Orientation_To_ByteArray(implementations.get(h).getGameInterfaceOrientation());
    }

    public static void setAsymmetricLandscapeInsetsEnabled(int h, boolean enabled){
        implementations.get(h).setAsymmetricLandscapeInsetsEnabled(enabled);
    }

    private static byte[] convert_DeviceFormFactor_To_ByteArray(final DeviceFormFactor i) {
        final MemoryOutputStream mos = new MemoryOutputStream();
        writeDeviceFormFactor(i, mos);
        return mos.getByteArray();
    }

    private static byte[] convert_DisplayMetricsData_To_ByteArray(final DisplayMetricsData i) {
        final MemoryOutputStream mos = new MemoryOutputStream();
        writeDisplayMetricsData(i, mos);
        return mos.getByteArray();
    }

    private static Orientation convert_ByteArray_To_Orientation(final byte[] i) {
        try {
            // Any IOException is rethrown unchecked. For example, an empty array makes readBoolean
            // throw EOFException.
            try (final DataInputStream dis = new DataInputStream(new ByteArrayInputStream(i))) {
                return readOrientation(dis);
            }
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] convert_Orientation_To_ByteArray(final Orientation i) {
        final MemoryOutputStream mos = new MemoryOutputStream();
        writeOrientation(i, mos);
        return mos.getByteArray();
    }

    // Serialized values start with a boolean flag that is true for null.
    private static Orientation readOrientation(final DataInputStream dis) throws IOException {
        final boolean isNull = dis.readBoolean();
        if (isNull)
            return null;
        // The int is an enum ordinal, so the meaning depends on the declaration order of
        // Orientation. A value outside 0..values().length-1 throws ArrayIndexOutOfBoundsException.
        return Orientation.values()[dis.readInt()];
    }

    /**
     * Same layout readOrientation expects: a flag, true for null, then the ordinal only when the
     * value is present.
     */
    private static void writeDeviceFormFactor(final DeviceFormFactor v, final MemoryOutputStream mos) {
        if (v == null) {
            mos.writeBoolean(true);
            return;
        }
        mos.writeBoolean(false);
        mos.writeInt(v.ordinal());
    }

    private static void writeDisplayMetricsData(final DisplayMetricsData v, final MemoryOutputStream mos) {
        if (v == null) {
            mos.writeBoolean(true);
            return;
        }
        // The write order below is the byte layout: width, height, dpi, density as a float, then
        // the safe areas bottom, top, left, right. Reordering these writes changes what the native
        // side decodes.
        mos.writeBoolean(false);
        mos.writeInt(v.getWidth());
        mos.writeInt(v.getHeight());
        mos.writeInt(v.getDpi());
        mos.writeFloat(v.getDensity());
        mos.writeInt(v.getSafeAreaBottom());
        mos.writeInt(v.getSafeAreaTop());
        mos.writeInt(v.getSafeAreaLeft());
        mos.writeInt(v.getSafeAreaRight());
    }

    private static void writeOrientation(final Orientation v, final MemoryOutputStream mos) {
        if (v == null) {
            mos.writeBoolean(true);
            return;
        }
        mos.writeBoolean(false);
        mos.writeInt(v.ordinal());
    }

    /**
     * Identity is the pointer pair alone, so two wrappers for the same native listener are
     * interchangeable in add and remove.
     */
    private static class NativeMediaVolumeStateListener implements MediaVolumeStateListener{

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeMediaVolumeStateListener) {
                final NativeMediaVolumeStateListener r = (NativeMediaVolumeStateListener)o;
                return pointer == r.pointer && ctxPointer == r.ctxPointer;
            }
            else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // XOR of the two long hashes. For example, pointer 5 and ctxPointer 3 give 5 ^ 3 = 6,
            // and equal pointers always hash to 0.
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        private final long pointer;
        private final long ctxPointer;

        NativeMediaVolumeStateListener(long p, long cp) {
            pointer = p;
            ctxPointer = cp;
        }

        @Override
        public void onMediaVolumeStateChanged(final boolean isMediaVolumeOn) {
            // The native call is not made directly. It is wrapped in a Runnable and handed to a
            // new RenderingThreadRunner, capturing the final flag value.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    MediaVolumeStateListener_onMediaVolumeStateChanged(pointer, ctxPointer, isMediaVolumeOn);
                }
            });

        }
    }

    private static class NativeDisplayMetricsChangedListener implements DisplayMetricsChangedListener{

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeDisplayMetricsChangedListener) {
                final NativeDisplayMetricsChangedListener r = (NativeDisplayMetricsChangedListener)o;
                return pointer == r.pointer && ctxPointer == r.ctxPointer;
            }
            else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        private final long pointer;
        private final long ctxPointer;

        NativeDisplayMetricsChangedListener(long p, long cp) {
            pointer = p;
            ctxPointer = cp;
        }

        @Override
        public void onDisplayMetricsChanged(DisplayMetricsData d) {
            // Serialized before the Runnable is created, so the native side gets the values as
            // they were at event time, even if d is changed before the Runnable runs.
            final byte[] l_displayMetricsData = convert_DisplayMetricsData_To_ByteArray(d);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DisplayMetricsChangedListener_onDisplayMetricsChanged(pointer, ctxPointer, l_displayMetricsData);
                }
            });

        }
    }

    private static class NativeDeviceOrientationListener implements DeviceOrientationListener{

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeDeviceOrientationListener) {
                final NativeDeviceOrientationListener r = (NativeDeviceOrientationListener)o;
                return pointer == r.pointer && ctxPointer == r.ctxPointer;
            }
            else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        private final long pointer;
        private final long ctxPointer;

        NativeDeviceOrientationListener(long p, long cp) {
            pointer = p;
            ctxPointer = cp;
        }

        @Override
        public void onDeviceOrientationChanged(final Orientation currentInterfaceOrientation, final Orientation newDeviceOrientation) {
            // Both orientations are encoded now, and a null one becomes the single true flag.
            final byte[] l_currentInterfaceOrientation = convert_Orientation_To_ByteArray(currentInterfaceOrientation);
            final byte[] l_newDeviceOrientation = convert_Orientation_To_ByteArray(newDeviceOrientation);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DeviceOrientationListener_onDeviceOrientationChanged(pointer, ctxPointer, l_currentInterfaceOrientation, l_newDeviceOrientation);
                }
            });

        }
    }
}
