/*
 * Hides the notify view for the current tag and forwards that tag to onTipEvent. A missing notify
 * view makes the tap do nothing.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;

class RefreshClickListener
        implements View.OnClickListener {

    final BaseFeedListFragment feed;

    RefreshClickListener(BaseFeedListFragment feed) {
        this.feed = feed;
    }

    @Override
    public void onClick(View view) {
        if (feed.notifyView == null) {
            return;
        }
        int tag = feed.getCurrentTag();
        feed.hideNotifyView(tag);
        feed.onTipEvent(tag);
    }
}
