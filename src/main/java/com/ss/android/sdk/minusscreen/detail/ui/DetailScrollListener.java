/*
 * Watches a detail page's list. Every scroll reports ad and ad-comment visibility and checks
 * comment entry. Reaching the end of a list that has real rows, while the network is up, asks the
 * activity to dispatch a comment action. The page holder is taken from the tag on the list's
 * grandparent view, so lists outside a detail page are ignored.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ss.android.common.util.NetworkUtils;

class DetailScrollListener implements AbsListView.OnScrollListener {
  final DetailActivity activity;

  DetailScrollListener(DetailActivity activity) {
    this.activity = activity;
  }

  /**
   * Only the view two levels above the list is checked; if its tag is not a DetailPageHolder, the
   * result is null.
   */
  private DetailActivity.DetailPageHolder findDetailItem(AbsListView listView) {
    ViewParent parent = listView.getParent();
    if (parent != null) parent = parent.getParent();
    View root = (parent instanceof View) ? (View) parent : null;
    if (root == null) {
      return null;
    }
    Object tag = root.getTag();
    return (tag instanceof DetailActivity.DetailPageHolder) ?
        (DetailActivity.DetailPageHolder) tag : null;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    DetailActivity.DetailPageHolder plugin = findDetailItem(view);
    if (plugin == null) {
      return;
    }

   // Any scroll state change marks the page's comments as ready, and nothing here resets it.
   if (!plugin.articleAdapter.commentsReady) {
    plugin.articleAdapter.commentsReady = true;
   }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    DetailActivity.DetailPageHolder plugin = findDetailItem(view);
    if (plugin == null) {
      return;
    }

    activity.trackAdVisibility(plugin);
    activity.trackAdCommentVisibility(plugin);
    activity.checkEnterComment(plugin);
    // For example, first 10 plus visible 5 is less than total 20, so it stops here; loading is
    // considered only when the last row is on screen.
    if (firstVisibleItem + visibleItemCount < totalItemCount) {
      return;
    }

    if (view instanceof ListView) {
      ListView listView = (ListView) view;
      // A list holding only header and footer views, such as 1 header, 1 footer and total 2, has
      // no rows to page past.
      if (totalItemCount <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
        return;
      }
    }

    if (!NetworkUtils.isNetworkAvailable(activity.mContext)) {
      return;
    }

    int count = activity.getMediaType(plugin);
    // A negative value means no action; zero or more is passed on.
    if (count < 0) {
      return;
    }
    activity.dispatchCommentAction(count);
  }
}
