/*
 * When run, hides the fragment's notify view for its current tag, with no null check on the notify
 * view here.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

class ReloadRunnable implements Runnable {

    final BaseFeedListFragment feed;

    ReloadRunnable(BaseFeedListFragment feed) {
        this.feed = feed;
    }

    @Override
    public void run() {
        int tag = feed.getCurrentTag();
        feed.hideNotifyView(tag);
    }
}
