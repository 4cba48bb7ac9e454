package com.ss.android.sdk.minusscreen;

import android.app.Application;

/**
 * SsNewsApi.init with night mode and the host's Application, which the SDK launches its screens
 * from (ActivityLauncher).
 */
class ApplicationSdkCallback extends NightModeSdkCallback {

    final Application application;

    ApplicationSdkCallback(boolean nightMode, Application application) {
        super(nightMode);
        this.application = application;
    }

    @Override
    public Application getApplication() {
        return application;
    }
}
