/*
 * Forwards fling gestures seen by a GestureDetector to the owning SwipeOverlayFrameLayout, whose
 * handleFling result decides whether the fling counts as consumed.
 */
package com.ss.android.common.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeOverlayGestureListener extends GestureDetector.SimpleOnGestureListener {

    final SwipeOverlayFrameLayout overlayLayout;

    SwipeOverlayGestureListener(SwipeOverlayFrameLayout layout) {
        overlayLayout = layout;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return overlayLayout.handleFling(e1, e2, velocityX, velocityY);
    }

}
