package com.ss.android.sdk.minusscreen.common;

/** Hears that the news SDK has finished its init (DetailSdk, MinusScreenSdk call it once). */
public interface ISsNewsSdkInitCallback {
    void sdkInitComplete();
}
