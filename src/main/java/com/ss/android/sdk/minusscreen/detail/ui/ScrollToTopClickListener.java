/*
 * Hides the ad banner, resets the web view margin to 0 and scrolls the web view up by
 * mAdBannerHeight. mAdBannerView and mViews.webView are used without null checks.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

/**
 * DetailActivity 内部监听器：隐藏广告横幅并回滚其高度
 */
class ScrollToTopClickListener implements View.OnClickListener{
    final DetailActivity activity;

    ScrollToTopClickListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        activity.mAdBannerView.setVisibility(View.GONE);
        activity.applyWebViewMargin(0);
        // 1. webview 向上滚动广告横幅的高度
        activity.mViews.webView.scrollBy(0,  - activity.mAdBannerHeight);
    }
}
