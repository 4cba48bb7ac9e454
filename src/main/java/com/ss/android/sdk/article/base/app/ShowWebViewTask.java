/*
 * Makes the fragment's WebView visible; onPageLoadDone posts it 100 ms after a load ends, undoing
 * the INVISIBLE state set at creation and in loadUrl.
 */
package com.ss.android.sdk.article.base.app;

import android.view.View;

class ShowWebViewTask implements Runnable {
    final BrowserFragment browser;

    ShowWebViewTask(BrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public void run() {
        // Reads browser.webView when it runs, not when it was posted.
        browser.webView.setVisibility(View.VISIBLE);
    }
}
