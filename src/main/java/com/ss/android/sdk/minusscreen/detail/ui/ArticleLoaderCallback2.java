package com.ss.android.sdk.minusscreen.detail.ui;

import com.ss.android.common.loader.AsyncLoader.LoaderCallback;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.feed.FeedData;

/**
 * Loads FeedData for a group. onLoaded hands the result back together with the same feed
 * article it was requested for.
 */
class ArticleLoaderCallback2 implements LoaderCallback<String, Article, String, Void, FeedData> {
    final DetailActivity activity;

    ArticleLoaderCallback2(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public FeedData doInBackground(String groupId, Article feedArticle, String groupSource) {
        return activity.loadArticleInfo(groupId, feedArticle, groupSource);
    }

    @Override
    public void onLoaded(String groupId, Article feedArticle, String groupSource, Void reqId, FeedData refreshedInfo) {
        // 1. 处理文章信息
        activity.onArticleInfoLoaded(refreshedInfo, feedArticle);
    }
}
