/*
 * Forwards each click on the view it is attached to into DetailActivity.checkScrollRead, using the
 * activity reference it was built with.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

/**
 * DetailActivity 内部监听器：底部状态栏点击事件监听器
 */
class ActionBarClickListener implements View.OnClickListener{
    final DetailActivity activity;

    ActionBarClickListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        activity.checkScrollRead();
    }
}
