/*
 * Forwards a tap on the ad holder's root view to the item action listener as an item click, with
 * the holder's position read at tap time.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;

class ArticleAdPrimaryClickListener implements View.OnClickListener {

    final ArticleAdViewHolder holder;

    ArticleAdPrimaryClickListener(ArticleAdViewHolder articleAdViewHolder) {
        this.holder = articleAdViewHolder;
    }

    @Override
    public void onClick(View view) {
        holder.actionListener.onItemClick(holder.position, view);
    }

}
