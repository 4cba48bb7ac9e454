/*
 * On click, marks the holder's feed item as read, then lets the holder handle the click through
 * bindView, which in AdItemView opens the ad URL.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;

class DetailClickListener implements View.OnClickListener {
    final BaseAdViewHolder holder;

    DetailClickListener(BaseAdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        BaseItemViewHolder.markAsRead(holder.context, holder.feedItem);
        holder.bindView(view);
    }
}
