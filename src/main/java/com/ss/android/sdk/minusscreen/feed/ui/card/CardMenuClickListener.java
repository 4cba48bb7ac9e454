/*
 * Sends a click on a card's menu view straight to the holder's handleArticleClick with the clicked
 * view.
 */
package com.ss.android.sdk.minusscreen.feed.ui.card;

import android.view.View;

class CardMenuClickListener implements View.OnClickListener {
    final CardViewHolder holder;

    CardMenuClickListener(CardViewHolder cardViewHolder) {
        this.holder = cardViewHolder;
    }

    @Override
    public void onClick(View view) {
        holder.handleArticleClick(view);
    }
}
