package com.ss.android.common.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

/**
 * A set of listeners held weakly: a listener that nobody else holds drops out by itself.
 * Iteration walks a snapshot, so listeners may add or remove themselves while being called.
 */
public class ListenerList<T> implements Iterable<T> {

    private final WeakHashMap<T, Boolean> items = new WeakHashMap<>();

    public synchronized void add(T item) {
        if (item != null) {
            items.put(item, Boolean.TRUE);
        }
    }

    public synchronized void remove(T item) {
        if (item != null) {
            items.remove(item);
        }
    }

    public synchronized boolean contains(T item) {
        return item != null && items.containsKey(item);
    }

    public synchronized void clear() {
        items.clear();
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public synchronized Iterator<T> iterator() {
        List<T> snapshot = new ArrayList<>(items.size());
        for (T item : items.keySet()) {
            if (item != null) {
                snapshot.add(item);
            }
        }
        return snapshot.iterator();
    }
}
