package com.ss.android.sdk.article.base.app;

/** Posted by onPageLoadDone to hide the progress bar shortly after a page has loaded. */
class ProgressHideTask implements Runnable {
    final BrowserFragment browser;

    ProgressHideTask(BrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public void run() {
        browser.hideProgress();
    }
}
