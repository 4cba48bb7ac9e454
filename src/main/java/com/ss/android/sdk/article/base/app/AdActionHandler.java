package com.ss.android.sdk.article.base.app;

import android.content.Context;

import com.ss.android.common.util.ResourcesId;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the publish time of items and comments: recent under a minute, then minutes, then
 * hours up to a day ago, then the date (with the year only when it is not this year).
 */
public class AdActionHandler {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private final String recentText;
    private final String minuteUnit;
    private final String hourUnit;
    private final String suffix;
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public AdActionHandler(Context context) {
        recentText = context.getString(ResourcesId.inst().getId("string", "jrtt_feed_last_read_recent"));
        minuteUnit = context.getString(ResourcesId.inst().getId("string", "jrtt_ss_time_minute"));
        hourUnit = context.getString(ResourcesId.inst().getId("string", "jrtt_ss_time_hour"));
        suffix = context.getString(ResourcesId.inst().getId("string", "jrtt_feed_last_read_desc_time_suffix"));
    }

    /** time is in milliseconds; 0 or less gives an empty text. */
    public String formatTime(long time) {
        if (time <= 0) return "";
        long now = System.currentTimeMillis();
        long delta = now - time;
        if (delta < MINUTE) return recentText;
        if (delta < HOUR) return (delta / MINUTE) + minuteUnit + suffix;
        if (delta < DAY) return (delta / HOUR) + hourUnit + suffix;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        Date date = new Date(time);
        return then.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? dayFormat.format(date) : yearFormat.format(date);
    }
}
