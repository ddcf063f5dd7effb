/*
 * Listener registry backed by a copy-on-write list. add skips entries equal to one already held,
 * remove drops one, and iteration walks a snapshot that later changes don't affect.
 */
package com.ellelin.mobile.utils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners that may be added or removed while being iterated. Equal listeners are kept once.
 */
public class ListenerList<T> implements Iterable<T> {

    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

    public void add(T listener) {
        listeners.addIfAbsent(listener);
    }

    public void remove(T listener) {
        listeners.remove(listener);
    }

    @Override
    public Iterator<T> iterator() {
        return listeners.iterator();
    }
}
