package com.ss.android.sdk.minusscreen.feed.channel;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Follows the grid's cell moves. Taps on cells are ignored while cells slide, because positions
 * are then between the old layout and the new one.
 */
class ItemAnimationListener extends AnimatorListenerAdapter {
    final ChannelManageDialog dialog;

    ItemAnimationListener(ChannelManageDialog dialog) {
        this.dialog = dialog;
    }

    public void onAnimationStart(Animator animation) {
        if (this.dialog.gridView != null) {
            this.dialog.gridView.setEnabled(false);
        }
    }

    public void onAnimationEnd(Animator animation) {
        if (this.dialog.gridView != null) {
            this.dialog.gridView.setEnabled(true);
        }
    }
}
