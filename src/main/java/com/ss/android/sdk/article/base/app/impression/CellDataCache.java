package com.ss.android.sdk.article.base.app.impression;

import java.util.HashMap;
import java.util.Map;

/** The impression groups of the process, one per list type and key. */
public class CellDataCache {

    private static final CellDataCache sInstance = new CellDataCache();
    private final Map<String, CellItem> groups = new HashMap<String, CellItem>();

    public static CellDataCache getInstance() {
        return sInstance;
    }

    private static String keyOf(int type, String key) {
        return type + ":" + key;
    }

    /** The group of a list, made when there is none yet. */
    public synchronized CellItem obtain(int type, String key) {
        CellItem item = groups.get(keyOf(type, key));
        if (item == null) {
            item = new CellItem(type, key);
            groups.put(keyOf(type, key), item);
        }
        return item;
    }

    public CellItem getGroup(int type, String key) {
        return obtain(type, key);
    }

    /** The group of a list when there is one, else null. */
    public synchronized CellItem getCell(int type, String key) {
        return groups.get(keyOf(type, key));
    }

    /** Keeps a group under key (its list type stays its own), sending what it holds. */
    public synchronized void put(CellItem item, String key) {
        if (item == null) return;
        item.flush();
        groups.put(keyOf(item.listType, key), item);
    }
}
