package com.ss.android.sdk.minusscreen.feed;

import com.ss.android.common.util.IResourceCallBack;
import com.ss.android.sdk.article.base.app.INightChange;

/**
 * FeedSdk's callback: init completion, opened articles, the resources of the host, and night mode
 * changes (FeedSdk registers it with NightModeManager).
 */
public interface SdkInitCallback extends INightChange {

    void sdkInitComplete();

    void onArticleOpen(String source, String title, String keywords, String articleUrl, boolean isAd);

    IResourceCallBack getResourceCallBack();
}
