/*
 * Dismisses any dislike popup the fragment still references, then dislikes the selected item. The
 * popup is closed even when no item is selected, and in that case nothing else happens.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;

import com.ss.android.sdk.minusscreen.feed.ui.dislike.DislikePopup;

class DislikeClickListener implements View.OnClickListener {

    final BaseFeedListFragment feed;

    DislikeClickListener(BaseFeedListFragment feed) {
        this.feed = feed;
    }

    @Override
    public void onClick(View view) {
        DislikePopup lastDislike = null;
        if (feed.dislikeDialogRef != null) {
            lastDislike = feed.dislikeDialogRef.get();
        }
        if (lastDislike != null) {
            lastDislike.dismiss();
        }
        if (feed.selectedItem == null) {
            return;
        }
        feed.dislikeItem();
    }
}
