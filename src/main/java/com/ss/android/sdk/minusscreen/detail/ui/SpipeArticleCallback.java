/*
 * Loads article detail for a SpipeItem: doInBackground calls loadArticleDetail, and onLoaded
 * passes the group id, feed article and result to onArticleDetailLoaded.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import com.ss.android.common.loader.AsyncLoader.LoaderCallback;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.feed.ArticleDetail;

/**
 * DetailActivity 内部监听器： 监听文章细节回调
 */
class SpipeArticleCallback implements LoaderCallback<String,Article, SpipeItem, Void, ArticleDetail>{
    final DetailActivity activity;

    SpipeArticleCallback(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public ArticleDetail doInBackground(String groupId, Article feedArticle, SpipeItem spipeItem) {
        // The flag is true only when no feed article came with the request; for example, a null
        // feedArticle passes true.
        return activity.loadArticleDetail(spipeItem, feedArticle == null);
    }

    @Override
    public void onLoaded(String groupId, Article feedArticle, SpipeItem spipeItem, Void reqId, ArticleDetail articleDetailInfo) {
        // 1. 文章细节加载完成
        activity.onArticleDetailLoaded(groupId, feedArticle, articleDetailInfo);
    }
}
