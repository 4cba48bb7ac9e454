/*
 * Completes the height collapse of NotifyBarController's placeholder view by hiding it.
 */
package com.ss.android.sdk.minusscreen.feed.control;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.ss.android.common.util.ViewUtils;

class NotifyAnimatorCallback implements NotifyAnimations.AnimationEndCallback {

    final NotifyBarController owner;

    NotifyAnimatorCallback(NotifyBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationFinished(View animatedView, Animator animation, boolean cancelled) {
        // Only a normal end hides owner.view; a cancel, such as one made before the bar is shown
        // again, leaves its visibility unchanged.
        if (!cancelled) {
            ViewUtils.setViewVisibility(owner.view, View.GONE);
        }
    }
}
