/*
 * Sets a view to View.GONE once its view animation ends. NotifyBarController attaches it to the
 * slide-up that dismisses the notification view, so the view stops taking layout space after it
 * slides out.
 */
package com.ss.android.sdk.minusscreen.feed.control;

import android.view.View;
import android.view.animation.Animation;

import com.ss.android.common.util.ViewUtils;

class HideOnAnimationEndListener implements Animation.AnimationListener {

    final View view;
    final NotifyBarController owner;

    HideOnAnimationEndListener(NotifyBarController owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ViewUtils.setViewVisibility(view, View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
