/*
 * Host-side switches and event hooks that FeedSdk.createFeedFragment hands to the feed fragment.
 */
package com.ss.android.sdk.minusscreen.feed;

import android.view.View;

public interface ISsFeedCallback {
    boolean isSearchEnable();
    boolean permitsPullToRefresh();
    void onViewScroll(View view, int oldTop);
    boolean permitShowBrand();

    void onRefreshComplete();
}
