/*
 * Runnable that makes the activity's closeAllButton visible when it runs; closeAllButton is used
 * without a null check, so it must exist by then.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

/**
 * DetailActivity 内部监听器： 展示view用的runnable
 */
class ShowViewRunnable implements Runnable{
    final DetailActivity activity;

    ShowViewRunnable(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void run() {
        // 1. 显示关闭全部按钮
        activity.closeAllButton.setVisibility(View.VISIBLE);
    }
}
