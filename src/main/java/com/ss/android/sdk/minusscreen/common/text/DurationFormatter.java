package com.ss.android.sdk.minusscreen.common.text;

import java.util.Locale;

/**
 * Writes a video length given in seconds as m:ss, or h:mm:ss from an hour on.
 */
public final class DurationFormatter {
    private DurationFormatter() {
    }

    public static String formatDuration(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
