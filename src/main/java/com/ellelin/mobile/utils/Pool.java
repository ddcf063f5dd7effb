/*
 * Keeps up to max released objects for reuse, hands back the most recently freed one first, and
 * creates new objects through newObject when none are kept.
 */
package com.ellelin.mobile.utils;

import java.util.ArrayList;
import java.util.List;

public abstract class Pool<T extends Pool.PoolObject> {
    public final int max;
    private final List<T> freeObjects;

    public Pool(int max) {
        this.max = max;
        freeObjects = new ArrayList<>();
    }

    public T obtain() {
        return freeObjects.isEmpty() ? newObject() : freeObjects.remove(freeObjects.size() - 1);
    }

    protected abstract T newObject();

    public void free(T data) {
        if (data == null) throw new IllegalArgumentException("object cannot be null.");
        // Once max objects are kept, further ones are not stored, but every freed object is still
        // reset.
        if (freeObjects.size() < max) freeObjects.add(data);
        reset(data);
    }

    public void freeWithDuplicateCheck(T object) {
        // contains uses equals and scans the whole list, so the check costs time linear in the
        // number of kept objects.
        if (freeObjects.contains(object)) return;
        free(object);
    }

    protected void reset(T object) {
        object.reset();
    }

    public void clear() {
        freeObjects.clear();
    }

    public interface PoolObject {
        default void reset(){}

        default void free() {}
    }
}
