/*
 * Calls DetailActivity.openInNewsApp on each click of the attached view; the clicked view itself
 * is not inspected.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

/**
 * DetailActivity 内部监听器：菜单栏点击事件
 */
class MenuClickListener implements View.OnClickListener{
    final DetailActivity activity;

    MenuClickListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        // 1. 打開新闻应用
        activity.openInNewsApp();
    }
}
