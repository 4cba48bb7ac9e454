package com.ss.android.sdk.article.base.app;

/**
 * Posted 1000 ms after a load that replaces the page (a new search): it clears the history, so
 * back leaves the page instead of returning to the replaced one.
 */
class DelayedLoadTask implements Runnable {
    final BrowserFragment browser;

    DelayedLoadTask(BrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public void run() {
        browser.clearHistory();
    }
}
