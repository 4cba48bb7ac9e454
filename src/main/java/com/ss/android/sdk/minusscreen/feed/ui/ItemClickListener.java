/*
 * Turns a list click position into an index over the feed's own items by subtracting header views
 * and clamping at 0. With 2 headers, position 1 becomes -1 and then 0, so a header click maps to
 * item 0.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final BaseFeedListFragment feed;

    ItemClickListener(BaseFeedListFragment feed) {
        this.feed = feed;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int headerCount = feed.listView.getHeaderViewsCount();
        if (headerCount > 0) {
            position -= headerCount;
        }
        if (position < 0) {
            position = 0;
        }
        feed.onItemClick(position, view);
    }
}
