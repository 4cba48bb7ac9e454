/*
 * Asynchronous DetailSdk initialization: builds the instance in the background with
 * createInstance, then fires the queued init callbacks on the main thread in onPostExecute. Each
 * phase logs, only when Logger.debug() is on, the milliseconds elapsed since timeStart, the moment
 * initSdk was called.
 */
package com.ss.android.sdk.minusscreen.detail;

import android.content.Context;
import android.os.AsyncTask;

import com.ss.android.common.util.Logger;

final class TimedInitTask extends AsyncTask<Void, Void, Void> {

    /**
     * Captured in initSdk before the task is created, so every logged cost includes queueing
     * delay.
     */
    final long timeStart;
    final Context context;
    final String platform;
    final ISsNewsSdkCallback callback;
    final String assetsPath;

    TimedInitTask(long timeStart, Context context, String platform, ISsNewsSdkCallback callback, String assetsPath) {
        this.timeStart = timeStart;
        this.context = context;
        this.platform = platform;
        this.callback = callback;
        this.assetsPath = assetsPath;
    }

    @Override
    protected Void doInBackground(Void... params) {
        final long timeStart = System.currentTimeMillis(); // for count time
        if (Logger.debug()) {
            Logger.d("MinusScreenSdk", "doInBackground start costTime = " + (timeStart - this.timeStart) + "ms");
        }
        DetailSdk.createInstance(context, platform, callback, assetsPath);
        final long timeEnd = System.currentTimeMillis(); // for count time
        if (Logger.debug()) {
            Logger.d("MinusScreenSdk", "doInBackground end costTime = " + (timeEnd - this.timeStart) + "ms");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        final long timeStart = System.currentTimeMillis(); // for count time
        if (Logger.debug()) {
            Logger.d("MinusScreenSdk", "onPostExecute start costTime = " + (timeStart - this.timeStart) + "ms");
        }
        // Runs only after doInBackground has returned, so the instance created there exists and
        // getInstance does not throw.
        DetailSdk.getInstance().notifyInitCallbacks();
        final long timeEnd = System.currentTimeMillis(); // for count time
        if (Logger.debug()) {
            Logger.d("MinusScreenSdk", "onPostExecute end costTime = " + (timeEnd - this.timeStart) + "ms");
        }
    }
}
