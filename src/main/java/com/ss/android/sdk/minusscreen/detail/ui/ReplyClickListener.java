/*
 * Sets isCloseButton and then calls closeDetail, so closeDetail runs with the flag already true
 * and can treat the close as coming from the close button.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

/**
 * DetailActivity 内部监听器：关闭详情页点击事件
 */
class ReplyClickListener implements View.OnClickListener{
    final DetailActivity activity;

    ReplyClickListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        // 1. 关闭详情页，置关闭按钮标记为true
        activity.isCloseButton = true;
        activity.closeDetail();
    }
}
