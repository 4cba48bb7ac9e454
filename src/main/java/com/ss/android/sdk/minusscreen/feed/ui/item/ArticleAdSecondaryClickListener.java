/*
 * Forwards a tap on an ad pop icon to the item action listener, passing the holder's current
 * position, the view and the fixed code 9.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;

class ArticleAdSecondaryClickListener implements View.OnClickListener {

    final ArticleAdViewHolder holder;

    ArticleAdSecondaryClickListener(ArticleAdViewHolder articleAdViewHolder) {
        this.holder = articleAdViewHolder;
    }

    @Override
    public void onClick(View view) {
        holder.actionListener.onItemPositionClick(holder.position, view, 9);
    }

}
