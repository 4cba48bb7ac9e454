/*
 * Passes each web view scroll event, with its delta, edge flag, scroll Y and range, unchanged to
 * the DetailScrollView given at construction.
 */
package com.ss.android.sdk.minusscreen.detail.article;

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
    public void onScroll(ScrollWebView view, int deltaY, boolean atEdge, int scrollY, int range)
    {
        scrollView.onWebViewScroll(view, deltaY, atEdge, scrollY, range);
    }
}
