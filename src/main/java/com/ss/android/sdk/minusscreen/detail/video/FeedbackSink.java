/*
 * Declares state queries, a reset, a retry count and a feedback submission that takes an item, an
 * ad id, a click type, a tag id, a position and a URL list.
 */
package com.ss.android.sdk.minusscreen.detail.video;

import com.ss.android.sdk.article.base.account.model.ArticleItem;

import java.util.List;

public interface FeedbackSink {

    boolean isPaused();

    boolean isPrepared();

    boolean submitFeedback(String title, String url, String content, long adId, ArticleItem item, String logPb, int clickType, int feedbackTagId, int position, List<String> urlList);

    void reset();

    int getRetryCount();
}
