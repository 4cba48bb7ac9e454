package com.ss.android.sdk.minusscreen.feed.control;

import com.ss.android.sdk.minusscreen.common.model.Article;

import java.util.List;

/**
 * Receives the result of SsNewsApi.queryArticleList on the main thread.
 */
public interface ArticleListQueryCallBack {

    /**
     * articleList holds the articles of the last successful query; success is false when this
     * query failed.
     */
    void onArticleListReceived(boolean success, List<Article> articleList);
}
