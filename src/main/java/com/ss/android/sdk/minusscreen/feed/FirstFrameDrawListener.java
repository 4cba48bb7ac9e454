/*
 * One-shot pre-draw hook: it unregisters itself, then tells FeedActivity the first frame is about
 * to draw. Returning true lets that draw go ahead.
 */
package com.ss.android.sdk.minusscreen.feed;

import android.view.ViewTreeObserver;

class FirstFrameDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final FeedActivity activity;

    FirstFrameDrawListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
        activity.onFirstFrameDraw();
        return true;
    }
}
