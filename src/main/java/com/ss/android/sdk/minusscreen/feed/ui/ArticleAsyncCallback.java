/*
 * Connects AsyncLoader to ArticleListAdapter. The background step asks the adapter whether an
 * article has content, and onLoaded passes that boolean back with the same article. The from key
 * and the Void arguments are not used.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.sdk.minusscreen.common.model.Article;

class ArticleAsyncCallback
        implements AsyncLoader.LoaderCallback<String, Article, Void, Void, Boolean> {

    final ArticleListAdapter feed;

    ArticleAsyncCallback(ArticleListAdapter feed) {
        this.feed = feed;
    }

    @Override
    public Boolean doInBackground(String from, Article data, Void params) {
        return feed.hasArticleContent(data);
    }

    @Override
    public void onLoaded(String from, Article data, Void params, Void j, Boolean preparedOk) {
        feed.markContentLoaded(data, preparedOk.booleanValue());
    }
}
