/*
 * Builds the FeedSdk instance on a background thread, then reports completion to the static
 * listener from onPostExecute on the main thread.
 */
package com.ss.android.sdk.minusscreen.feed;

import android.content.Context;
import android.os.AsyncTask;

final class InitSdkTask extends AsyncTask<Void, Void, Void> {
    final Context context;
    final String sdkName;
    final SdkInitCallback callback;

    InitSdkTask(Context context, String sdkName, SdkInitCallback callback) {
        this.context = context;
        this.sdkName = sdkName;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        FeedSdk.createInstance(context, sdkName, callback);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Reads FeedSdk.listener rather than the held callback. If an instance already existed,
        // createInstance did nothing and the earlier callback is notified.
        if (FeedSdk.listener != null) {
            FeedSdk.listener.sdkInitComplete();
        }
    }
}
