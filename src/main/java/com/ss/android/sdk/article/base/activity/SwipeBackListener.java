/*
 * Turns swipe gestures on the overlay into back presses. Only one direction is active: right when
 * useSwipeRight is true, left otherwise, and neither when useSwipe is false.
 */
package com.ss.android.sdk.article.base.activity;

import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;

    class SwipeBackListener implements SwipeOverlayFrameLayout.OnSwipeListener
    {
        final BaseActivity2 activity;

        SwipeBackListener(BaseActivity2 baseActivity)
        {
            activity = baseActivity;
        }

        @Override
        public boolean onSwipeRight()
        {
            // Returning true reports the swipe as handled; false lets the overlay treat it as
            // unhandled.
            if ((activity.useSwipe()) && (activity.useSwipeRight()))
            {
                activity.onBackPressed();
                return true;
            }
            return false;
        }

        @Override
        public boolean onSwipeLeft()
        {
            if ((activity.useSwipe()) && (!activity.useSwipeRight()))
            {
                activity.onBackPressed();
                return true;
            }
            return false;
        }
    }
