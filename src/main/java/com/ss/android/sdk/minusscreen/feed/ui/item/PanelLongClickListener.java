/*
 * Consumes every long click by returning true, so the view's default long-press response is
 * skipped.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;

class PanelLongClickListener implements View.OnLongClickListener {

    final PanelViewHolder holder;

    PanelLongClickListener(PanelViewHolder h) {
        holder = h;
    }

    @Override
    public boolean onLongClick(View v) {
        // just disable longclick
        return true;
    }
}
