/*
 * SdkInitCallback handed to FeedSdk that passes through only the resource callback from the host's
 * ISsNewsSdkCallback. The init-complete, article-open and night-change notices are accepted and
 * ignored.
 */
package com.ss.android.sdk.minusscreen;

import com.ss.android.common.util.IResourceCallBack;
import com.ss.android.sdk.minusscreen.detail.ISsNewsSdkCallback;
import com.ss.android.sdk.minusscreen.feed.SdkInitCallback;

/**
 * Callback adapter
 *
 */
class FeedCallbackAdapter implements SdkInitCallback {
    private final MinusScreenSdk sdk;
    private final ISsNewsSdkCallback callback;

    FeedCallbackAdapter(MinusScreenSdk sdk, ISsNewsSdkCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void sdkInitComplete() {

    }

    @Override
    public void onArticleOpen(String key, String event, String position, String type, boolean isAd) {

    }

    @Override
    public IResourceCallBack getResourceCallBack() {
        // Read from the wrapped callback on every call rather than cached.
        return this.callback.getResourceCallBack();
    }

    @Override
    public void notifyNightChange(boolean night) {

    }
}
