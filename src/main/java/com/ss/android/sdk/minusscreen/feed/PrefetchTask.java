/*
 * Loads DetailViews off the main thread. It then applies the loaded color map to night mode and
 * re-dispatches the current night state to registered listeners.
 */
package com.ss.android.sdk.minusscreen.feed;

import android.os.AsyncTask;

import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.app.NightModeManager;

class PrefetchTask extends AsyncTask<Void, Void, Void> {
    final FeedSdk feedSdk;

    PrefetchTask(FeedSdk sdk) {
        feedSdk = sdk;
    }

    @Override
    protected Void doInBackground(Void... params) {
        DetailViews.load();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        NightModeManager.setColorMap(DetailViews.getColorMap());
        NightModeManager.dispatchNightChange(SdkAppData.getAppData().isNightMode());
    }
}
