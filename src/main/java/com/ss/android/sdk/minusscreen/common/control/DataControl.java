package com.ss.android.sdk.minusscreen.common.control;

import java.util.HashMap;
import java.util.Map;

/**
 * The selected cell of each category's feed (where the "last read" mark stands) while the app runs.
 */
public class DataControl {
    /** A selection: its key and the group key of the cell it marks. */
    public static class Selection {
        public final String key;
        public final String groupKey;

        public Selection(String key, String groupKey) {
            this.key = key;
            this.groupKey = groupKey;
        }
    }

    private final Map<String, Selection> selections = new HashMap<>();

    public synchronized Selection getSelection(String category) {
        return selections.get(category);
    }

    public synchronized void updateSelection(String category, String key, String groupKey) {
        if (category != null && groupKey != null) {
            selections.put(category, new Selection(key, groupKey));
        }
    }

    public synchronized void clearSelection(String category) {
        selections.remove(category);
    }

    /** The user went back to the last-read place: the mark is used up. */
    public void setLastRead(String category) {
        clearSelection(category);
    }
}
