/*
 * On click, hands the activity's favorLayout to handleFavorClick and then sets the activity's
 * isFullscreen to true.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

/**
 * DetailActivity 内部监听器：收藏按钮点击事件监听器
 */
class FavorClickListener implements View.OnClickListener{
    final DetailActivity activity;

    FavorClickListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        // 1. 处理收藏点击事件
        activity.handleFavorClick(activity.favorLayout);
        // The flag is set after handleFavorClick returns, so that method still sees the earlier
        // value.
        activity.isFullscreen = true;
    }
}
