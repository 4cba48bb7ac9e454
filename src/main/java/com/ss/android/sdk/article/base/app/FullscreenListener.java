/*
 * Passes the fullscreen frame's exit event to the fragment's chrome client, so leaving fullscreen
 * runs the same teardown as a page-requested hide.
 */
package com.ss.android.sdk.article.base.app;

import com.ss.android.common.ui.view.FullscreenVideoFrame;

class FullscreenListener implements FullscreenVideoFrame.Listener {
    final BrowserFragment browser;

    FullscreenListener(BrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public void onExitFullscreen() {
        // chromeClient is null before onActivityCreated.
        if (browser.chromeClient != null)
            browser.chromeClient.onHideCustomView();
    }
}
