/*
 * If a notify view exists, hides it for the fragment's current tag and passes that tag to
 * handleTipClick. Without one the tap is ignored.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;

class MoreClickListener implements View.OnClickListener {

    final BaseFeedListFragment feed;

    MoreClickListener(BaseFeedListFragment feed) {
        this.feed = feed;
    }

    @Override
    public void onClick(View view) {
        if (feed.notifyView == null) {
            return;
        }
        int tag = feed.getCurrentTag();
        feed.hideNotifyView(tag);
        feed.handleTipClick(tag);
    }
}
