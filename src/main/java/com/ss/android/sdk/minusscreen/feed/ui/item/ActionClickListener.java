/*
 * Forwards a click to the holder's actionListener, passing the holder's position, the clicked view
 * and the code from applyInfoTheme().
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final BaseAdViewHolder holder;

    ActionClickListener(BaseAdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.actionListener.onItemPositionClick(holder.position, view, holder.applyInfoTheme());
    }
}
