/*
 * Passes WebView download requests unchanged to DetailActivity.handleDownload, giving it the URL,
 * user agent, MIME type, content disposition and length in the order the platform supplies them.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.webkit.DownloadListener;

/**
 * DetailActivity 内部监听器：下载开始监听器
 */
class DownloadStartListener implements DownloadListener {
    final DetailActivity activity;

    DownloadStartListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, String mimeType,
                                final String contentDisposition, final long contentLength) {
        activity.handleDownload(url, userAgent, mimeType, contentDisposition, contentLength);
    }
}
