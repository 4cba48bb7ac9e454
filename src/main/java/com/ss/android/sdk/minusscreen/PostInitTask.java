/*
 * Started by the constructor when night mode is off. It initialises NightChangeHolder on a worker
 * thread, then on the main thread registers it with NightModeManager and dispatches the app data's
 * current night state.
 */
package com.ss.android.sdk.minusscreen;

import android.os.AsyncTask;

import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.app.NightModeManager;

class PostInitTask extends AsyncTask<Void, Void, Void> {
    private final MinusScreenSdk sdk;

    PostInitTask(MinusScreenSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    protected Void doInBackground(Void... params) {
        NightChangeHolder.init();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        NightModeManager.addNightChangeListener(NightChangeHolder.get());
        NightModeManager.dispatchNightChange(SdkAppData.getAppData().isNightMode());
    }
}
