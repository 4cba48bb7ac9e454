/*
 * Background task behind asynchronous SDK init. doInBackground builds the singleton off the main
 * thread, then onPostExecute calls notifyInitComplete on the main thread, so the host callback
 * runs there. Each log line reports the milliseconds elapsed since the startTime handed in by
 * initSdk.
 */
package com.ss.android.sdk.minusscreen;

import android.content.Context;
import android.os.AsyncTask;

import com.ss.android.common.util.Logger;
import com.ss.android.sdk.minusscreen.detail.ISsNewsSdkCallback;

final class InitTask extends AsyncTask<Void, Void, Void> {
    /**
     * Wall-clock time that initSdk captured before it created this task; all four logged costs are
     * measured from it.
     */
    private final long startTime;
    private final Context context;
    private final String appId;
    private final ISsNewsSdkCallback callback;

    InitTask(long startTime, Context context, String appId, ISsNewsSdkCallback callback) {
        this.startTime = startTime;
        this.context = context;
        this.appId = appId;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        long time1 = System.currentTimeMillis();
        if (Logger.isDebug())
            Logger.debug("MinusScreenSdk", "doInBackground start costTime = " + (time1 - startTime) + "ms");

        // Builds nothing if an instance already exists.
        MinusScreenSdk.createInstance(context, appId, callback);
        long time2 = System.currentTimeMillis();
        if (Logger.isDebug())
            Logger.debug("MinusScreenSdk", "doInBackground end costTime = " + (time2 - startTime) + "ms");
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        long time1 = System.currentTimeMillis();
        if (Logger.isDebug())
            Logger.debug("MinusScreenSdk", "onPostExecute start costTime = " + (time1 - startTime) + "ms");

        // createInstance has already run by this point, so getInstance does not throw here.
        MinusScreenSdk.getInstance().notifyInitComplete();
        long time2 = System.currentTimeMillis();
        if (Logger.isDebug())
            Logger.debug("MinusScreenSdk", "onPostExecute end costTime = " + (time2 - startTime) + "ms");
    }
}
