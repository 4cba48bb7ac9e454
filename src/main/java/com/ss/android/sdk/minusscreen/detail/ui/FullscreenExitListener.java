/*
 * Calls DetailActivity.hideCustomView when FullscreenVideoFrame reports leaving fullscreen;
 * BackPressListener reaches the same method when a fullscreen change reports false.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import com.ss.android.common.ui.view.FullscreenVideoFrame;

/**
 * DetailActivity 内部监听器：全屏退出
 */
class FullscreenExitListener implements FullscreenVideoFrame.Listener{
    final DetailActivity activity;

    FullscreenExitListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onExitFullscreen() {
        // 1. 隐藏自定义视图
        activity.hideCustomView();
    }
}
