/*
 * Calls DetailActivity.onWriteClick on each click of the attached view; the clicked view itself is
 * not inspected.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

/**
 * DetailActivity 内部监听器：写评论点击事件监听器
 */
class ShareButtonClickListener implements View.OnClickListener {
    final DetailActivity activity;

    ShareButtonClickListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        // 1.写评论点击事件
        activity.onWriteClick();
    }
}
