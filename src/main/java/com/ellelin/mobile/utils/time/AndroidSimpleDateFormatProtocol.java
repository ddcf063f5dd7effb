/*
 * Keeps a process-wide table of SimpleDateFormatProtocol objects addressed by integer handles.
 * initialize must store the supplier first. link then builds an object from it and returns its
 * index. Callers pass that index to format or getImplementation, and unlink clears the slot so a
 * later link can reuse it.
 */
package com.ellelin.mobile.utils.time;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidSimpleDateFormatProtocol {

    public interface Supplier {
        SimpleDateFormatProtocol get(String pattern, String locale, String period, String language);
    }

    private static Supplier implementationSupplier;
    private static List<SimpleDateFormatProtocol> implementations = Collections.synchronizedList(new ArrayList<>());

    public static void initialize(Supplier implementationSupplier) {
        AndroidSimpleDateFormatProtocol.implementationSupplier = implementationSupplier;
    }

    /**
     * Reuses the lowest cleared slot before growing the list. With slots [A, null, C] the new
     * object goes to index 1, and with no null it is appended at index size. This throws
     * NullPointerException if initialize was never called.
     */
    public static synchronized int link(String pattern, String locale, String period, String language) {
        int handle = implementations.indexOf(null);
        if (handle < 0) {
            handle = implementations.size();
            implementations.add(implementationSupplier.get(pattern, locale, period, language));
        } else {
            implementations.set(handle, implementationSupplier.get(pattern, locale, period, language));
        }

        return handle;
    }

    public static void unlink(int handle) {
        if(handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        // The slot is set to null rather than removed, so every other handle keeps its index.
        implementations.set(handle, null);
    }

    public static SimpleDateFormatProtocol getImplementation(int handle) {
        if(handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        return implementations.get(handle);
    }

    public static String format(int handle, long timestamp) {
        return implementations.get(handle).format(timestamp);
    }
}
