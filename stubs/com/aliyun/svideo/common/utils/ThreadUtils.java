package com.aliyun.svideo.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Alibaba Cloud short-video SDK's ThreadUtils (its maker serves it from no
 * registry here): runs work on the main thread.
 */
public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    /** Runs the task now when called on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
