/*
 * Marks the item's feed item as read first, then forwards the tap as an item click at the current
 * position.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;

class CoverAdStaticClickListener implements View.OnClickListener {

    final FeedArticleItem item;

    CoverAdStaticClickListener(FeedArticleItem articleItem) {
        item = articleItem;
    }

    @Override
    public void onClick(View view) {
        BaseItemViewHolder.markAsRead(item.context, item.feedItem);
        item.actionListener.onItemClick(item.position, view);
    }

}
