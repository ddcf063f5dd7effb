/*
 * Keeps a table of VibrationEffectProtocol objects addressed by int handles, each decoded from a
 * byte array by the registered supplier. BaseAndroidTapticApi registers itself as that supplier in
 * its constructor, so an AndroidTapticApi must be linked before link() is called here. Handles are
 * freed and reused exactly as in AndroidTapticApiProtocol.
 */
package com.ellelin.mobile.api.taptic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public final class AndroidVibrationEffectProtocol {
    public interface Supplier {
        VibrationEffectProtocol get(byte[] data);
    }

    private static Supplier implementationSupplier;
    private static List<VibrationEffectProtocol> implementations = Collections.synchronizedList(new ArrayList<>());

    public static void initialize(Supplier implementationSupplier) {
        AndroidVibrationEffectProtocol.implementationSupplier = implementationSupplier;
    }

    /**
     * The bytes go straight to the supplier. If decoding throws, no slot is filled and no handle
     * is used up.
     */
    public static synchronized int link(byte[] data) {
        int index = implementations.indexOf(null);
        if (index < 0) {
            index = implementations.size();
            implementations.add(implementationSupplier.get(data));
        } else {
            implementations.set(index, implementationSupplier.get(data));
        }
        return index;
    }

    public static void unlink(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        // Because freed slots are reused, a handle kept after unlink may later point to a
        // different effect.
        implementations.set(handle, null);
    }

    public static VibrationEffectProtocol getImplementation(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        return implementations.get(handle);
    }

    public static void play(int handle) {
        // There is no range check here, so a bad or unlinked handle throws from the list lookup or
        // the null call.
        implementations.get(handle).play();
    }
}
