package com.ss.android.common.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one live instance per key without keeping it alive: values are held weakly, so an item
 * that nothing uses any more drops out and get() answers null for it.
 */
public class ForumCache<K, V> {

    private final Map<K, Entry<K, V>> map = new HashMap<>();
    private final ReferenceQueue<V> queue = new ReferenceQueue<>();

    private static final class Entry<K, V> extends WeakReference<V> {
        final K key;

        Entry(K key, V value, ReferenceQueue<V> queue) {
            super(value, queue);
            this.key = key;
        }
    }

    public synchronized V get(K key) {
        purge();
        Entry<K, V> e = map.get(key);
        return e == null ? null : e.get();
    }

    public synchronized void put(K key, V value) {
        purge();
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, new Entry<>(key, value, queue));
        }
    }

    public synchronized void remove(K key) {
        purge();
        map.remove(key);
    }

    public synchronized boolean isEmpty() {
        purge();
        return map.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private void purge() {
        Entry<K, V> e;
        while ((e = (Entry<K, V>) queue.poll()) != null) {
            if (map.get(e.key) == e) {
                map.remove(e.key);
            }
        }
    }
}
