/*
 * Acts only when the animation ends; start and repeat are ignored.
 */
package com.ss.android.sdk.article.base.activity;

import android.view.animation.Animation;

/**
 * Finishes the activity once its slide-out animation has played, without a second transition.
 */
class FinishAnimationListener implements Animation.AnimationListener {
    final BaseActivity2 activity;

    FinishAnimationListener(BaseActivity2 baseActivity) {
        activity = baseActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // An activity that is already finishing is left alone, so finish runs at most once from
        // here.
        if (activity.isFinishing()) {
            return;
        }
        activity.finish();
        // Passing 0 for both animations suppresses the default close transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
