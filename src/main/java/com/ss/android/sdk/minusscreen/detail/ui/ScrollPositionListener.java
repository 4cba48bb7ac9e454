/*
 * Receives scroll offsets from ScrollWebView, updates the activity's progress with each one, and
 * keeps the largest offset seen in the page stats.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import com.ss.android.sdk.minusscreen.detail.article.ScrollWebView;

/**
 * DetailActivity 内部监听器：滚动位置监听器
 */
class ScrollPositionListener implements ScrollWebView.OnScrollListener{
    final DetailActivity activity;

    ScrollPositionListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onScrollChanged(int h) {
        // 1. 根据滚动位置更新进度
        activity.updateProgress(h);

        // 2. 记录页面的最大滚动高度
        if (activity.mViews != null && activity.mViews.webView != null) {
            int top;
            // Stats are fetched or created through the activity, and a null result skips the
            // update.
            DetailActivity.PageStats page = activity.getOrCreatePageStats();
            if (page == null) {
                return;
            }
            // 3. 当前滚动的y轴坐标
            top = h;
            // Keeping the maximum means scrolling back up never lowers the value: offsets 300 and
            // then 120 leave 300.
            page.maxScrollHeight = Math.max(page.maxScrollHeight, top);
        }
    }
}
