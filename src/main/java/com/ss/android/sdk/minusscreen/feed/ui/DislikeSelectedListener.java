/*
 * When the dislike dialog is shown, passes it and the stored anchor view to the dislike manager,
 * then clears anchorView. If there is no manager, the anchor is kept.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import com.ss.android.sdk.minusscreen.feed.ui.dislike.DislikeDialog;

class DislikeSelectedListener implements DislikeDialog.OnShownListener {

    final BaseFeedListFragment feed;

    DislikeSelectedListener(BaseFeedListFragment feed) {
        this.feed = feed;
    }

    @Override
    public void onShown(DislikeDialog dialog) {
        if (feed.dislikeManager != null) {
            feed.dislikeManager.onDislikeShown(feed.getActivity(), dialog, feed.anchorView);
            feed.anchorView = null;
        }
    }
}
