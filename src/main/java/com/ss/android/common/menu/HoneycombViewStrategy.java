package com.ss.android.common.menu;

import android.view.View;

/**
 * Click on a QuickAction entry: tells the item listener which one, then closes the popup without
 * its dismiss callback (an item was chosen).
 */
class HoneycombViewStrategy implements View.OnClickListener {

    private final QuickAction source;
    private final int position;
    private final int actionId;

    HoneycombViewStrategy(QuickAction source, int position, int actionId) {
        this.source = source;
        this.position = position;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View v) {
        if (source.itemClickListener != null) {
            source.itemClickListener.onItemClick(source, position, actionId);
        }
        source.suppressCallback = true;
        source.dismiss();
    }
}
