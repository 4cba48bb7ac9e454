/*
 * Static pass-throughs that return the kB totals from a Debug.MemoryInfo the caller has already
 * filled: private clean, shared clean and swappable PSS.
 */
package com.ss.android.common.util;

import android.os.Debug;

/**
 * Totals of a Debug.MemoryInfo (kB).
 */
public final class DebugMemoryCompat {

    private DebugMemoryCompat() {
    }

    public static int getTotalPrivateClean(Debug.MemoryInfo info) {
        return info.getTotalPrivateClean();
    }

    public static int getTotalSharedClean(Debug.MemoryInfo info) {
        return info.getTotalSharedClean();
    }

    public static int getTotalSwappablePss(Debug.MemoryInfo info) {
        return info.getTotalSwappablePss();
    }
}
