/*
 * Connects an AsyncLoader to DetailActivity: the background step asks the activity to fetch the
 * article detail, and onLoaded hands the result back to the activity together with the same extra
 * article and session.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.feed.ArticleDetail;

class ArticleLoaderCallback
    implements AsyncLoader.LoaderCallback<String, Article, SpipeItem, Void, ArticleDetail> {
  final DetailActivity activity;

  ArticleLoaderCallback(DetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public ArticleDetail doInBackground(String itemId, Article extra, SpipeItem session) {
    // The second argument is true exactly when no Article came with the load request.
    return activity.fetchArticleDetail(session, extra == null);
  }

  @Override
  public void onLoaded(String id, Article extra, SpipeItem session, Void ex,
      ArticleDetail articleDetail) {
    activity.onArticleDetailFromItem(extra, session, articleDetail);
  }
}
