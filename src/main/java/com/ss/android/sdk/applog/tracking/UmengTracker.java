/*
 * Static helpers that pass tracking calls on to AppLog's event methods. They fill in a default
 * category, drop calls that have no action, and skip calls made without a context. Events are
 * recorded only if an AppLog instance already exists, because AppLog.onEvent does not create one.
 */
package com.ss.android.sdk.applog.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.sdk.applog.AppLog;

import org.json.JSONObject;

public class UmengTracker {
    public static void onUmengEvent(Context context, String eventId, String label,
                                    long duration, long value) {
        onCategoryEventWithParams(context, "umeng", eventId, label, duration, value, null);
    }

    public static void onCategoryEvent(Context context, String category,
                                       String action, String label, long durationTime, long value) {
        onCategoryEventWithParams(context, category, action, label, durationTime, value, null);
    }

    public static void onUmengEventWithParams(Context context, String eventId, String label,
                                              long duration, long value, JSONObject params) {
        onCategoryEventWithParams(context, "umeng", eventId, label, duration, value, params);
    }

    public static void onCategoryEventWithParams(
            Context context,
            String category,
            String action,
            String label,
            long durationTime,
            long value,
            JSONObject params
    ) {
        // An empty action drops the event, while a null or empty category falls back to the
        // default category.
        if (TextUtils.isEmpty(action)) return;

        if (TextUtils.isEmpty(category)) category = "umeng";
        if (context != null) {
            AppLog.onEvent(context, category, action, label, durationTime, value, params);
            if (!"umeng".equals(category)) {
            }
        }
    }

    /**
     * The category argument becomes the tag for onEventSimple, which logs it under the fixed
     * default category with zero values; a null context or empty category drops the call.
     */
    public static void onLabelEvent(Context context, String category, String label) {
        if (TextUtils.isEmpty(category)) {
            return;
        }
        if (context != null) {
            AppLog.onEventSimple(context, category, label);
        }
    }
}
