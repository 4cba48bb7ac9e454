/*
 * Reports a pop-icon click to the item's dataCallback with the item's last bound position, the
 * view and code 3.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;

class PopIconClickListener implements View.OnClickListener {
    final EssayItemView item;

    PopIconClickListener(EssayItemView item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        int position = item.position;
        item.dataCallback.onItemPositionClick(position, view, 3);
    }
}
