/*
 * Dismisses the Dialog given at construction when the attached view is clicked, but only while
 * DetailActivity.isViewValid reports true.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.app.Dialog;
import android.view.View;

/**
 * DetailActivity 内部监听器：对话框关闭点击监听器
 */
class DialogDismissClickListener implements View.OnClickListener{
    final DetailActivity activity;
    final Dialog dialog;

    DialogDismissClickListener(DetailActivity detailActivity, Dialog customDialog){
        activity = detailActivity;
        dialog = customDialog;
    }

    @Override
    public void onClick(View view) {
        // 1. desc: 关闭对话框
        if(!activity.isViewValid()){
            // When the activity's views are no longer valid, the click is dropped and the dialog
            // stays as it is.
            return;
        }
        dialog.dismiss();
    }
}
