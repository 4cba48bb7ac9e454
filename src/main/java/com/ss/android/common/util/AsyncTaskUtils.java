package com.ss.android.common.util;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks on the shared thread pool, so that they don't wait for each other.
 */
public final class AsyncTaskUtils {

    private AsyncTaskUtils() {
    }

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @SafeVarargs
    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        execute(task, params);
    }
}
