/*
 * Confirming the dislike dialog calls dislikeItem on the fragment, with no check here for a
 * selected item.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import com.ss.android.sdk.minusscreen.feed.ui.dislike.DislikeDialog;

class DislikeDismissListener implements DislikeDialog.OnConfirmListener {

    final BaseFeedListFragment feed;

    DislikeDismissListener(BaseFeedListFragment feed) {
        this.feed = feed;
    }

    @Override
    public void onConfirm() {
        feed.dislikeItem();
    }
}
