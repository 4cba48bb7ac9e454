/*
 * Forwards the scroll events of one detail page to DetailActivity. Scroll changes go to
 * onContentScrolled with this page's holder, and scroll end triggers checkScrollRead. The second
 * divider is shown only when the article is natant and the natant part is expanded.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.detail.article.DetailScrollView;

class DetailScrollCallback implements DetailScrollView.ScrollCallback {
  final DetailActivity activity;
  final DetailActivity.DetailPageHolder holder;

  DetailScrollCallback(DetailActivity activity, DetailActivity.DetailPageHolder holder) {
    this.activity = activity;
    this.holder = holder;
  }

  @Override
  public void onNatantVisibilityChanged(boolean expand) {
    Article article = activity.article;
    // With no article loaded, the divider keeps its current visibility.
    if (article == null) {
      return;
    }

    boolean show = article.isNatant() && expand;
    activity.dividerView2.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onScrollChanged() {
    activity.onContentScrolled(holder);
  }

  @Override
  public void onScrollEnd() {
    activity.checkScrollRead();
  }
}
