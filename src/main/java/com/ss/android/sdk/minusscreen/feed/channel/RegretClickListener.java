/*
 * Restore-hint handler that undoes a pending order change. The hint is hidden and "regret" is
 * logged whether or not anything was pending.
 */
package com.ss.android.sdk.minusscreen.feed.channel;

import android.view.View;

class RegretClickListener implements View.OnClickListener {
    final ChannelManageDialog dialog;

    RegretClickListener(ChannelManageDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (this.dialog.adapter != null && this.dialog.adapter.isOrderPending()) {
            // The grid's animation is cleared only when no drag is in progress.
            if (!this.dialog.gridView.isDragging()) {
                this.dialog.gridView.clearAnimation();
            }
            this.dialog.refreshGrid();
        }
        this.dialog.restoreText.setVisibility(View.INVISIBLE);
        this.dialog.trackEvent("regret");
    }
}
