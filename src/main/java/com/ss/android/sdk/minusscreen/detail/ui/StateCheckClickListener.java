/*
 * On click, returns at once when the activity's mViews is null and otherwise reads isRefreshing
 * into a local; no activity state changes in either case.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

/**
 * DetailActivity 内部监听器：仅读取刷新状态，无其他操作
 */
class StateCheckClickListener implements View.OnClickListener{
    final DetailActivity activity;

    StateCheckClickListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        // 1. 若视图为空，结束
        if (activity.mViews == null) return;
        boolean refreshing = activity.isRefreshing;
    }
}
