/*
 * Routes fullscreen changes reported by VideoController: a true flag goes to the activity's
 * onBackPressed and a false flag goes to hideCustomView.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import com.ss.android.sdk.minusscreen.detail.video.VideoController;

/**
 * DetailActivity 内部监听器：处理全屏状态回调
 */
class BackPressListener implements VideoController.FullscreenListener{
    final DetailActivity activity;

    BackPressListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {

        // 1. 處理全屏化事件
        if(isFullscreen) {
            activity.onBackPressed();
        }else{
            activity.hideCustomView();
        }
    }
}
