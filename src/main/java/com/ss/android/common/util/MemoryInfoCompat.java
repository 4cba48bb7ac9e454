package com.ss.android.common.util;

import android.app.ActivityManager;

/**
 * The device's total memory in bytes.
 */
public final class MemoryInfoCompat {

    private MemoryInfoCompat() {
    }

    public static long getTotalMem(ActivityManager.MemoryInfo info) {
        return info.totalMem;
    }
}
