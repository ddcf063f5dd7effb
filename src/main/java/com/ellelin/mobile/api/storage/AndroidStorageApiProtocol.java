/*
 * Keeps a table of StorageApiProtocol objects reached through integer handles. initialize must set
 * the supplier before link calls it to create each object. unlink empties a slot, and the getters
 * forward to the object in a slot.
 */
package com.ellelin.mobile.api.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidStorageApiProtocol {
    private static Supplier implementationSupplier;
    private static List<StorageApiProtocol> implementations =
            Collections.synchronizedList(new ArrayList<StorageApiProtocol>());

    public static void initialize(Supplier implementationSupplier) {
        AndroidStorageApiProtocol.implementationSupplier = implementationSupplier;
    }

    public static synchronized int link() {
        // Reuses the lowest freed slot before growing: link gives 0, link gives 1, unlink(0), then
        // link gives 0 again. A supplier that returns null leaves a slot that the next link takes
        // over.
        int index = implementations.indexOf(null);
        if (index < 0) {
            index = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(index, implementationSupplier.get());
        }
        return index;
    }

    public static void unlink(int handle) {
        if (handle < 0 || handle >= implementations.size())
            throw new RuntimeException("Invalid handle: " + handle);

        // Nulls the slot rather than removing it, so other handles keep their indexes.
        implementations.set(handle, null);
    }

    public static StorageApiProtocol getImplementation(int handle) {
        if (handle < 0 || handle >= implementations.size())
            throw new RuntimeException("Invalid handle: " + handle);
        // Returns null for a handle that was unlinked.
        return implementations.get(handle);
    }

    public static String getFilesDirectory(int handle) {
        // No range check here: a bad handle throws IndexOutOfBoundsException from the list, and an
        // unlinked handle throws NullPointerException.
        return implementations.get(handle).getFilesDirectory();
    }

    public static String getCacheDirectory(int handle) {
        return implementations.get(handle).getCacheDirectory();
    }

    public static String getExternalFilesDirectory(int handle) {
        return implementations.get(handle).getExternalFilesDirectory();
    }

    public static String getSDCardDirectory(int handle) {
        return implementations.get(handle).getSDCardDirectory();
    }

    public static String getBackgroundAssetDirectory(int handle) {
        return implementations.get(handle).getBackgroundAssetDirectory();
    }

    public interface Supplier {
        StorageApiProtocol get();
    }
}
