package com.ss.android.common.util;

import java.util.LinkedList;

/**
 * The last few ids seen (newest last, at most the given count), kept across runs as one
 * comma-separated string.
 */
public class BoundedIdList {

    private final int maxSize;
    private final LinkedList<Long> ids = new LinkedList<>();

    public BoundedIdList(int maxSize) {
        this.maxSize = maxSize;
    }

    /** Records id as the newest; an id seen before moves to the end, and the oldest go past the count. */
    public synchronized void add(long id) {
        ids.remove(id);
        ids.addLast(id);
        while (ids.size() > maxSize) {
            ids.removeFirst();
        }
    }

    /** Replaces the list with the ids in s; parts that aren't numbers are skipped. */
    public synchronized void restore(String s) {
        ids.clear();
        if (StringUtils.isEmpty(s)) {
            return;
        }
        for (String part : s.split(",")) {
            try {
                add(Long.parseLong(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public synchronized String serialize() {
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }
}
