package com.ss.android.sdk.minusscreen.common.control.history;

/**
 * Where the user stopped reading a category: the group key of the cell and when it was read.
 */
public class ReadRecord {
    public final String groupKey;
    public final long time;

    public ReadRecord(String groupKey, long time) {
        this.groupKey = groupKey;
        this.time = time;
    }
}
