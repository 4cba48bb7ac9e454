package com.ss.android.sdk.minusscreen.common;

/**
 * Told once the news SDK has finished starting.
 */
public interface ISsNewsSdkInitCallback {
    void sdkInitComplete();
}
