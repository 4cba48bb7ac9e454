package com.ss.android.sdk.minusscreen.user.mobile;

import android.content.Context;

import com.ss.android.sdk.applog.tracking.UmengTracker;

/**
 * Logs the steps of the sign-in screens as labels of one event category.
 */
public class EventLogger {
    private final String category;

    public EventLogger(String category) {
        this.category = category;
    }

    public void onEvent(Context context, String label) {
        if (context != null) {
            UmengTracker.onLabelEvent(context, category, label);
        }
    }
}
