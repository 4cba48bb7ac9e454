/*
 * Keeps listeners through weak references in an ArrayList, guarded by the instance lock. add skips
 * null and items already present by identity, and drops cleared references before appending. size
 * also purges first. iterator copies the live referents into a new list, so a caller may add or
 * remove during a loop without disturbing that loop.
 */
package com.ss.android.common.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listeners (or views) held weakly, in the order added, each once: one that nobody else holds
 * drops out by itself. Iteration walks a snapshot, so listeners may add or remove themselves
 * while being called.
 */
public class ListenerList<T> implements Iterable<T> {

    private final List<WeakReference<T>> items = new ArrayList<>();

    /**
     * Linear search by identity (==), not equals; a cleared reference never matches a non-null
     * item. Answers -1 when absent.
     */
    private int indexOf(T item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).get() == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Drops references whose referent has been collected; add and size call it.
     */
    private void purge() {
        for (Iterator<WeakReference<T>> it = items.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }

    public synchronized void add(T item) {
        if (item != null && indexOf(item) < 0) {
            purge();
            items.add(new WeakReference<>(item));
        }
    }

    public synchronized void remove(T item) {
        // Null is never stored, so it is treated as absent.
        int i = item == null ? -1 : indexOf(item);
        if (i >= 0) {
            items.remove(i);
        }
    }

    public synchronized boolean contains(T item) {
        return item != null && indexOf(item) >= 0;
    }

    public synchronized void clear() {
        items.clear();
    }

    /**
     * Purges first, so the count covers only listeners still alive at this moment.
     */
    public synchronized int size() {
        purge();
        return items.size();
    }

    public synchronized boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public synchronized Iterator<T> iterator() {
        // Sized to the reference count, but collected entries are skipped, so the snapshot may be
        // shorter.
        List<T> snapshot = new ArrayList<>(items.size());
        for (WeakReference<T> ref : items) {
            T item = ref.get();
            if (item != null) {
                snapshot.add(item);
            }
        }
        return snapshot.iterator();
    }
}
