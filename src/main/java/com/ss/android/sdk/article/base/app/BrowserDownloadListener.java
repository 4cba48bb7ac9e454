package com.ss.android.sdk.article.base.app;

import android.webkit.DownloadListener;

/** Every download a browser page starts goes to the fragment, which asks before it starts. */
class BrowserDownloadListener implements DownloadListener {
    final BrowserFragment browser;

    BrowserDownloadListener(BrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                long contentLength) {
        browser.openAdDialog(url, userAgent, contentDisposition, mimeType, contentLength);
    }
}
