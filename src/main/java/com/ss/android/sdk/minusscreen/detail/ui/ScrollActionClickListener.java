/*
 * Opens the address dialog through DetailActivity.showAddressDialog on each click of the attached
 * view.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

/**
 * DetailActivity 内部监听器：打开地址对话框点击事件
 */
class ScrollActionClickListener implements View.OnClickListener{
    final DetailActivity activity;

    ScrollActionClickListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        // 1. 打開地址对话框
        activity.showAddressDialog();
    }
}
