/*
 * On click, refreshes the feed, sets pull mode 4, scrolls the list to the top and shows the
 * pull-to-refresh indicator.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {

    final ArticleRecentFragment fragment;

    RefreshClickListener2(ArticleRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.refreshFeed(-1, true);
        fragment.pullMode = 4;
        fragment.listView.setSelection(0);
        fragment.pullToRefreshList.setRefreshing();
    }
}
