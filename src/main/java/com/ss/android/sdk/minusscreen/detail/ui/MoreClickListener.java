/*
 * Calls DetailActivity.onPrimaryAction on each click of the attached view, whichever view it is.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

/**
 * DetailActivity 内部监听器：更多按钮点击事件监听器
 */
class MoreClickListener implements View.OnClickListener{
    final DetailActivity activity;

    MoreClickListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        // 1. 打开更多点击事件
        activity.onPrimaryAction();
    }
}
