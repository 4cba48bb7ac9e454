/*
 * Forwards a tap on a child view of the cover item to the action listener, with the item's
 * position read at tap time.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;

class CoverAdBindClickListener implements View.OnClickListener {

    final FeedArticleItem item;

    CoverAdBindClickListener(FeedArticleItem articleItem) {
        item = articleItem;
    }

    @Override
    public void onClick(View view) {
        item.actionListener.onItemChildClick(item.position, view);
    }

}
