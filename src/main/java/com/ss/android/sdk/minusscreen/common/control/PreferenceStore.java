/*
 * Saves and reads back the last-read record of each category in the given preferences. Each
 * category gets two keys, the group key and the time, both named by appending the category to a
 * fixed prefix.
 */
package com.ss.android.sdk.minusscreen.common.control;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ss.android.sdk.minusscreen.common.control.history.ReadRecord;

/**
 * Keeps the last-read record of each category in the app's preferences.
 */
public class PreferenceStore {
    private final SharedPreferences prefs;

    private PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PreferenceStore create(SharedPreferences prefs) {
        return new PreferenceStore(prefs);
    }

    public void saveRecord(String category, long time, String groupKey) {
        // Nothing is written for an empty category or group key, so a saved record always has both
        // keys.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(groupKey)) {
            return;
        }
        prefs.edit()
                .putString("read_record_key_" + category, groupKey)
                .putLong("read_record_time_" + category, time)
                .apply();
    }

    /** The saved record of the category, or null when there is none. */
    public ReadRecord getRecord(String category) {
        String groupKey = prefs.getString("read_record_key_" + category, null);
        // The group key alone decides whether a record exists. A missing time then reads as 0.
        if (TextUtils.isEmpty(groupKey)) {
            return null;
        }
        return new ReadRecord(groupKey, prefs.getLong("read_record_time_" + category, 0));
    }
}
