package com.ss.android.sdk.minusscreen.detail.ui;

import com.ss.android.sdk.minusscreen.detail.video.HoneycombViewStrategy;

/**
 * DetailActivity 内部监听器：视频全屏切换
 * While the detail video fills the screen, a swipe must not close the page under it.
 */
class DetailVideoListener implements HoneycombViewStrategy {
    final DetailActivity activity;

    DetailVideoListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override
    public void onScreenModeChanged(boolean fullscreen) {
        if (activity.swipeLayout != null) {
            activity.swipeLayout.setSwipeEnabled(!fullscreen);
        }
    }
}
