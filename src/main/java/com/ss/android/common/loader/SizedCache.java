package com.ss.android.common.loader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An in-memory cache of at most maxSize entries that drops the least recently used one first;
 * trimToSize(n) shrinks it to n entries, e.g. when the screen goes to the background.
 */
public class SizedCache<K, V> {

    private final int maxSize;
    private final LinkedHashMap<K, V> map = new LinkedHashMap<>(16, 0.75f, true);

    public SizedCache(int maxSize) {
        this.maxSize = Math.max(1, maxSize);
    }

    public synchronized V get(K key) {
        return key == null ? null : map.get(key);
    }

    public synchronized void put(K key, V value) {
        if (key == null || value == null) {
            return;
        }
        map.put(key, value);
        trimToSize(maxSize);
    }

    public synchronized void trimToSize(int size) {
        java.util.Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
        while (map.size() > size && it.hasNext()) {
            it.next();
            it.remove();
        }
    }

    public synchronized void clear() {
        map.clear();
    }
}
