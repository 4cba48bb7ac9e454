/*
 * Opens the essay's article through the playback controller on click, and does nothing if the item
 * has no data or controller yet.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;

class EssayItemClickListener implements View.OnClickListener {
    final EssayItemView item;

    EssayItemClickListener(EssayItemView item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (item.data != null && item.playbackController != null) {
            item.playbackController.openArticle(item.data);
        }
    }
}
