package com.ss.android.sdk.minusscreen.detail;

import android.os.AsyncTask;

import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.app.NightModeManager;

/**
 * Loads settings off the main thread and applies night mode on it.
 */
class InitTask extends AsyncTask<Void, Void, Void> {
    final DetailSdk outer;

    InitTask(DetailSdk outer) {
        this.outer = outer;
    }

    @Override
    protected Void doInBackground(Void... params) {
        DetailSettings.load();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        NightModeManager.apply(DetailSettings.get());
        // Runs after the settings are applied, so the app data's night-mode flag has the last
        // word.
        NightModeManager.apply(SdkAppData.getAppData().isNightMode());
    }
}
