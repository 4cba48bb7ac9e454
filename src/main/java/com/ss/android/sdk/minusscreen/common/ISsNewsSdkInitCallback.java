package com.ss.android.sdk.minusscreen.common;

public interface ISsNewsSdkInitCallback {
}
