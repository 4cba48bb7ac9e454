package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

/**
 * DetailActivity 内部监听器：举报按钮点击事件
 */
class ReportClickListener implements View.OnClickListener {
    final DetailActivity activity;

    ReportClickListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onReportClick();
    }
}
