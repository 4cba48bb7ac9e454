/*
 * Forwards a click on a card's action view to the holder's item action listener, with the card
 * position and the fixed code 17.
 */
package com.ss.android.sdk.minusscreen.feed.ui.card;

import android.view.View;

class CardActionClickListener implements View.OnClickListener {
    final CardViewHolder holder;

    CardActionClickListener(CardViewHolder cardViewHolder) {
        this.holder = cardViewHolder;
    }

    @Override
    public void onClick(View view) {
        // Without a listener the click is dropped.
        if (holder.mItemActionListener != null) {
            holder.mItemActionListener.onItemPositionClick(holder.mCardPosition, view, 17);
        }
    }
}
