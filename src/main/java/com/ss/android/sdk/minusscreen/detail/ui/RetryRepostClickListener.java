/*
 * Shared click handler for two views that it tells apart by resource ids looked up by name:
 * jrtt_retry shows the detail loading state and jrtt_repost_layout notifies the article
 * controller.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

import com.ss.android.common.util.ResourcesId;

/**
 * DetailActivity 内部监听器：重试与转发点击事件
 */
class RetryRepostClickListener implements View.OnClickListener{
    final DetailActivity activity;

    RetryRepostClickListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        // 1. 根据点击的控件分发
        int id = view.getId();
        // Ids are resolved through ResourcesId on every click, and a view with neither id is
        // ignored.
        if (id == ResourcesId.inst().getId("id", "jrtt_retry")) {
            // 2. 显示详情加载的内容
            activity.showDetailLoading();
        } else if (id == ResourcesId.inst().getId("id", "jrtt_repost_layout")) {
            // 3. 通知文章初始化
            activity.notifyArticleController();
        }
    }
}
