package com.aliyun.svideo.recorder.util;

import java.util.Locale;

/**
 * Stand-in for the Alibaba Cloud short-video SDK's TimeFormatterUtils (its maker serves it from
 * no registry here): writes a length of time.
 */
public class TimeFormatterUtils {
    private TimeFormatterUtils() {
    }

    /** A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String dateAddOwn(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
