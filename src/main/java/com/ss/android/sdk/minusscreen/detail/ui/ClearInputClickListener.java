/*
 * Empties the EditText supplied at construction whenever the attached view is clicked; the click
 * does not use the stored activity reference.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;
import android.widget.EditText;

/**
 * DetailActivity 内部监听器：清除输入监听器
 */
class ClearInputClickListener implements View.OnClickListener{
    final DetailActivity activity;
    final EditText input;

    ClearInputClickListener(DetailActivity detailActivity, EditText editText){
        activity = detailActivity;
        input = editText;
    }

    @Override
    public void onClick(View view) {
        // 1. 清空内容输入
        input.setText("");
    }
}
