package com.ss.android.sdk.minusscreen;

/**
 * SsNewsApi.init with a night mode flag: the flag is applied once the SDK is built.
 */
class NightModeSdkCallback extends DefaultSdkCallback {

    final boolean nightMode;

    NightModeSdkCallback(boolean nightMode) {
        this.nightMode = nightMode;
    }

    @Override
    public void sdkInitComplete() {
        MinusScreenSdk.setNightMode(nightMode);
    }
}
