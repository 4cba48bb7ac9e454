package com.ss.android.sdk.article.base.app;

import android.content.Context;

import com.ss.android.common.util.ResourcesId;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the publish time of items and comments: the time for today, "yesterday" and the time
 * for yesterday, month, day and time within this year, the full date before.
 */
public class AdActionHandler {

    private final String yesterday;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public AdActionHandler(Context context) {
        yesterday = context.getString(ResourcesId.inst().getId("string", "jrtt_day_yesterday"));
    }

    /** time is in milliseconds; 0 or less gives an empty text. */
    public String formatTime(long time) {
        if (time <= 0) return "";
        Date date = new Date(time);
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar day = Calendar.getInstance();
        if (sameDay(then, day)) return timeFormat.format(date);
        day.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(then, day)) return yesterday + " " + timeFormat.format(date);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                ? dayFormat.format(date) : yearFormat.format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
