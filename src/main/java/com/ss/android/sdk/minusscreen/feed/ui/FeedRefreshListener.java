/*
 * Handles pull-down on the feed list: starts the fragment's pull refresh, saves a read record, and
 * may run an extra query; pull-up does nothing.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.widget.ListView;

import com.ss.android.common.util.StringUtils;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshBase;

class FeedRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final ArticleRecentFragment fragment;

    FeedRefreshListener(ArticleRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.onPullRefresh(true);
        // Saves the last read position only when a last key exists and the feed is enabled.
        if (!StringUtils.isEmpty(fragment.lastKey) && fragment.isFeedEnabled()) {
            fragment.dataManager.getReadRecordManager().saveRecord(fragment.category, fragment.lastTimestamp, fragment.lastKey);
        }
        // A false needLoadMore skips the "__all__" query for this one pull and resets the flag to
        // true.
        if (!fragment.needLoadMore) {
            fragment.needLoadMore = true;
            return;
        }
        if ("__all__".equals(fragment.category)) {
            fragment.queryHotsoon(fragment.context);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
