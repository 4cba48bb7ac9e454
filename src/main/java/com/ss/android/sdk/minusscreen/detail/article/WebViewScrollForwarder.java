package com.ss.android.sdk.minusscreen.detail.article;

/**
 * Passes every web view scroll event unchanged to the owning DetailScrollView.
 */
class WebViewScrollForwarder
    implements ScrollListener<ScrollWebView>
{

    final DetailScrollView scrollView;

    WebViewScrollForwarder(DetailScrollView detailScrollView)
    {
        super();
        scrollView = detailScrollView;
    }

    @Override
    public void onScroll(ScrollWebView mywebviewv9, int i, boolean flag, int j, int k)
    {
        scrollView.onWebViewScroll(mywebviewv9, i, flag, j, k);
    }
}
