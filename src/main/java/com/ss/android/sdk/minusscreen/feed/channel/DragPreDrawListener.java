/*
 * Fades the dialog in on its first pre-draw. It removes itself at once, so it runs a single time.
 */
package com.ss.android.sdk.minusscreen.feed.channel;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewTreeObserver;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

class DragPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ChannelManageDialog dialog;

    DragPreDrawListener(ChannelManageDialog dialog) {
        this.dialog = dialog;
    }

    public boolean onPreDraw() {
        this.dialog.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
        AnimatorSet set = new AnimatorSet();
        // The content is hidden while the fade starts. ShowContentRunnable makes it visible again
        // 50 ms later on the animation timeline.
        this.dialog.contentView.setVisibility(View.INVISIBLE);
        // The content and the close button fade from 0 to 1 over 100 ms.
        set.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.dialog.contentView, "alpha", new float[]{0.0f, 1.0f}), ObjectAnimator.ofFloat(this.dialog.closeButton, "alpha", new float[]{0.0f, 1.0f})});
        ViewCompat.postOnAnimationDelayed(this.dialog.contentView, new ShowContentRunnable(this), 50);
        set.setDuration(100);
        set.start();
        // Returning false cancels this drawing pass, so the first frame is not drawn before the
        // animation setup.
        return false;
    }
}
