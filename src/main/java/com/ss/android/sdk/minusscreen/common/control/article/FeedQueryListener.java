package com.ss.android.sdk.minusscreen.common.control.article;

/**
 * Gets the result of a feed query; success is false when it failed.
 */
public interface FeedQueryListener {
    void onQueryResult(boolean success, ArticleQueryParams params);
}
