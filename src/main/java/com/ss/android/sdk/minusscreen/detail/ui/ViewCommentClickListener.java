package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

/**
 * DetailActivity 内部监听器：查看评论按钮点击事件
 */
class ViewCommentClickListener implements View.OnClickListener {
    final DetailActivity activity;

    ViewCommentClickListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        // Scrolls to the comments, or asks to enable interaction first.
        activity.onPrimaryAction();
    }
}
