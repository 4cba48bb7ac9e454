/*
 * Routes log lines to android.util.Log. Verbose and debug output (v, d and their aliases verbose,
 * debug and log) is gated by debug(), which checks the fixed "snssdk" tag rather than the caller's
 * tag. Info, warning and error lines are always passed on. Every message goes through
 * String.valueOf, so a null message is logged as "null".
 */
package com.ss.android.common.util;

import android.util.Log;

/**
 * The SDK's log: wraps android.util.Log. Debug and verbose lines are written only when the
 * "snssdk" tag is loggable at DEBUG (setprop log.tag.snssdk DEBUG); the debug checks tell callers
 * whether to build a costly message at all.
 */
public final class Logger {

    /**
     * The one tag whose loggable level switches debug output on; the callers' own tags play no
     * part in the check.
     */
    private static final String TAG = "snssdk";

    private Logger() {
    }

    public static boolean debug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    /**
     * isDebug, isDebugEnabled and isDebugMode all answer exactly what debug() answers.
     */
    public static boolean isDebug() {
        return debug();
    }

    public static boolean isDebugEnabled() {
        return debug();
    }

    public static boolean isDebugMode() {
        return debug();
    }

    public static void v(String tag, String msg) {
        if (debug()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (debug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * Not gated by debug(): info, warning and error lines are written whatever the snssdk level.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }
}
