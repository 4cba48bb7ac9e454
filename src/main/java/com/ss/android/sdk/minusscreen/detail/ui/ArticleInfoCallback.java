/*
 * Loader callback for article detail: doInBackground asks DetailActivity.loadArticleDetailByKey
 * for an ArticleDetail built from the request article and group source, and onLoaded passes that
 * same request article and the result to onArticleRefreshed.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import com.ss.android.common.loader.AsyncLoader.LoaderCallback;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.feed.ArticleDetail;

/**
 * DetailActivity 内部回调：文章详情加载回调
 */
class ArticleInfoCallback implements LoaderCallback<String, Article, String, Void, ArticleDetail> {
    final DetailActivity activity;

    ArticleInfoCallback(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public ArticleDetail doInBackground(String groupId, Article req, String groupSource) {

        // 1. 加载文章资讯
        return activity.loadArticleDetailByKey(req, groupSource);
    }

    @Override
    public void onLoaded(String groupId, Article req, String groupSource, Void reqId, ArticleDetail articleDetail) {

        // 1. 处理刷新后的文章详情
        activity.onArticleRefreshed(req, articleDetail);
    }
}
