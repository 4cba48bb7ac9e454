/*
 * Parses decimal ints and longs after trimming whitespace, and answers the caller's default for
 * null, empty, non-numeric or out-of-range text; for example toInt(" 42 ", 0) gives 42 and
 * toInt("3.5", 0) gives 0.
 */
package com.ss.android.common.util;

/**
 * Number parsing that answers a default instead of throwing.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    public static int toInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long toLong(String s, long defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
