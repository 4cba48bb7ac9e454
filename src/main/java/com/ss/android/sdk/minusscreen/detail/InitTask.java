/*
 * Loads the detail view resources on a background thread, then on the main thread installs their
 * color map in NightModeManager and applies the app's current night-mode setting.
 */
package com.ss.android.sdk.minusscreen.detail;

import com.ss.android.sdk.minusscreen.feed.DetailViews;
import android.os.AsyncTask;

import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.app.NightModeManager;

class InitTask extends AsyncTask<Void, Void, Void> {
    final DetailSdk outer;

    InitTask(DetailSdk outer) {
        this.outer = outer;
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
        NightModeManager.apply(SdkAppData.getAppData().isNightMode());
    }
}
