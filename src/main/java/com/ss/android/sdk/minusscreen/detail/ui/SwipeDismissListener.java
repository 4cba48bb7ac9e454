/*
 * Handles swipes on the overlay: a right swipe closes the detail page unless the address bar is
 * visible, and a left swipe is never consumed.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;

/**
 * DetailActivity 内部监听器：Swipe Dismiss 监听器
 */
class SwipeDismissListener implements SwipeOverlayFrameLayout.OnSwipeListener{
    final DetailActivity activity;

    SwipeDismissListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public boolean onSwipeRight() {
        // 1. 若地址栏可见，返回false
        if(activity.isAddressVisible) {
            // Returning false leaves the right swipe unhandled while the address bar shows.
            return false;
        }else{
            // 2. 置返回手势标记为true并关闭详情页
            activity.isBackGesture  = true;
            // closeDetail runs with isBackGesture already true, and returning true marks the swipe
            // as consumed.
            activity.closeDetail();
            return true;
        }
    }

    @Override
    public boolean onSwipeLeft() {
        return false;
    }
}
