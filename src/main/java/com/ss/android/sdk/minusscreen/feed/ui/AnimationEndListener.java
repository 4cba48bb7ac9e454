/*
 * After an animation ends without being cancelled, passes the animated view to the feed adapter's
 * removeAnimator, then asks the fragment to refresh its list if valid. A cancelled animation
 * changes nothing.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.ss.android.sdk.minusscreen.feed.control.NotifyAnimations;

class AnimationEndListener implements NotifyAnimations.AnimationEndCallback {

    final BaseFeedListFragment feed;

    AnimationEndListener(BaseFeedListFragment feed) {
        this.feed = feed;
    }

    @Override
    public void onAnimationFinished(View aminView, Animator animation, boolean isCancel) {
        if (isCancel) {
            return;
        }
        if (feed.adapter != null) {
            feed.adapter.removeAnimator(aminView);
        }
        feed.refreshListIfValid();
    }
}
