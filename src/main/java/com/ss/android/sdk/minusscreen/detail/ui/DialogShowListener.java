/*
 * Hides the activity's brandView with GONE when a dialog is shown, so it also gives up its layout
 * space; a null brandView is skipped, and DialogDismissListener restores it on dismissal.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * DetailActivity 内部监听器：对话框开启监听器
 */
class DialogShowListener implements DialogInterface.OnShowListener{
    final DetailActivity activity;

    DialogShowListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // 1. desc: 隐藏品牌视图
        if (activity.brandView != null) {
            // 2. 置品牌视图不可见
            activity.brandView.setVisibility(View.GONE);
        }
    }
}
