/*
 * Passes each vertical scroll of the web view to two optional listeners: the page's
 * OnScrollListener gets the new top offset alone, while the package-level ScrollListener also gets
 * the change, an at-end flag and the content height.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The article's web view: reports its vertical scroll position to the page (OnScrollListener) and
 * to the DetailScrollView that holds it.
 */
public class ScrollWebView extends WebView {

    public interface OnScrollListener {
        void onScrollChanged(int y);
    }

    private OnScrollListener onScrollListener;
    private ScrollListener<ScrollWebView> scrollListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    void setScrollListener(ScrollListener<ScrollWebView> listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(t);
        }
        if (scrollListener != null) {
            // The end is checked in the direction just moved: for t 300 and oldt 280 the delta is
            // 20 and canScrollVertically(1) is asked, so false means the page sits at its bottom;
            // an unchanged t asks about the top.
            scrollListener.onScroll(this, t - oldt, !canScrollVertically(t > oldt ? 1 : -1), t,
                    computeVerticalScrollRange());
        }
    }
}
