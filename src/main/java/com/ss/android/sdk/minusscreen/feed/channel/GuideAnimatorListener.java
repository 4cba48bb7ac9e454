/*
 * Finishes hiding the guide after its fade. The splash is always removed, and the restore hint is
 * updated only when hideGuide was called with true.
 */
package com.ss.android.sdk.minusscreen.feed.channel;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class GuideAnimatorListener extends AnimatorListenerAdapter {
    final ChannelManageDialog dialog;
    /**
     * The updateGrid value passed to hideGuide: true from the confirm button, false from the
     * cancel view.
     */
    final boolean showHint;

    GuideAnimatorListener(ChannelManageDialog dialog, boolean showHint) {
        this.dialog = dialog;
        this.showHint = showHint;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // GONE, so the splash stops taking layout space and touches.
        this.dialog.splashView.setVisibility(View.GONE);
        if (this.showHint && this.dialog.adapter != null) {
            // The grid's animation is cleared only when no drag is in progress.
            if (!this.dialog.gridView.isDragging()) {
                this.dialog.gridView.clearAnimation();
            }
            // The hint is shown only while the adapter still has a pending order change.
            this.dialog.restoreText.setVisibility(this.showHint && this.dialog.adapter.isOrderPending() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
