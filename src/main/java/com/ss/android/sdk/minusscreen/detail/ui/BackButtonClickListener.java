package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

/**
 * DetailActivity 内部监听器：返回按钮点击事件
 */
class BackButtonClickListener implements View.OnClickListener{
    final DetailActivity activity;

    BackButtonClickListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        // 1. 置标记后执行返回
        activity.isBackButtonClicked = true;
        // isBackButtonClicked is set before onBackPressed so that the back handling already sees it.
        activity.onBackPressed();
    }
}
