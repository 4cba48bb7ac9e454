/*
 * Makes the activity's brandView visible again when a dialog is dismissed, skipping the step if
 * that view is null; DialogShowListener hides the same view when a dialog appears.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * DetailActivity 内部监听器：对话框关闭监听器
 */
class DialogDismissListener implements DialogInterface.OnDismissListener{
    final DetailActivity activity;

    DialogDismissListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // 1. desc: 关闭后重新显示品牌视图
        if (activity.brandView != null) {
            activity.brandView.setVisibility(View.VISIBLE);
        }
    }
}
