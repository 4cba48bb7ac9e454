package com.ss.android.sdk.minusscreen.feed.channel;

import android.view.View;

import com.ss.android.sdk.minusscreen.feed.view.DragSortGridView.ChildAnimationController;

/**
 * When the channel grid's cells have moved, a change of order that can still be undone shows the
 * "regret" text.
 */
class ItemAnimationListener implements ChildAnimationController.Listener {

    final ChannelManageDialog dialog;

    ItemAnimationListener(ChannelManageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
        if (dialog.adapter != null && dialog.adapter.isOrderPending() && dialog.restoreText != null) {
            dialog.restoreText.setVisibility(View.VISIBLE);
        }
    }
}
