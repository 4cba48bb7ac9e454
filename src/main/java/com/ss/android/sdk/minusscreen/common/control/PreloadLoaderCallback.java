package com.ss.android.sdk.minusscreen.common.control;

import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.sdk.minusscreen.common.model.Article;

/**
 * Fetches a web article's page in the background and reports its status code to the helper.
 */
class PreloadLoaderCallback implements AsyncLoader.LoaderCallback<String, Article, Void, Void, Integer> {
    final WebArticlePreloadHelper helper;

    PreloadLoaderCallback(WebArticlePreloadHelper helper) {
        this.helper = helper;
    }

    @Override
    public Integer doInBackground(String url, Article article, Void unused) {
        return helper.fetchStatusCode(url);
    }

    @Override
    public void onLoaded(String url, Article article, Void unused, Void reqId, Integer statusCode) {
        helper.onPreloadDone(statusCode != null ? statusCode : 18, url);
    }
}
