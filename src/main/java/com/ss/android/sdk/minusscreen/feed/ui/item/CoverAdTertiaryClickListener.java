/*
 * Forwards a tap to the action listener as a position click with the fixed code 0 and the item's
 * current position.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;

class CoverAdTertiaryClickListener implements View.OnClickListener {

    final FeedArticleItem item;

    CoverAdTertiaryClickListener(FeedArticleItem articleItem) {
        item = articleItem;
    }

    @Override
    public void onClick(View view) {
        item.actionListener.onItemPositionClick(item.position, view, 0);
    }

}
