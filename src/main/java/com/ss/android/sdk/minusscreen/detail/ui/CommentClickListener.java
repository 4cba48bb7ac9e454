/*
 * Sends each click on the attached view to DetailActivity.onReportClick; the clicked view is not
 * inspected.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

class CommentClickListener implements View.OnClickListener{
    final DetailActivity activity;

    CommentClickListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        // 1. 处理举报点击事件
        activity.onReportClick();
    }
}
