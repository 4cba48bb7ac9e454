/*
 * When run, calls updateTopState(false) on the DetailScrollView, but only if the view is still
 * scrolled to Y 0 at that moment.
 */
package com.ss.android.sdk.minusscreen.detail.article;

class ScrollToTopRunnable
    implements Runnable
{

    final DetailScrollView scrollView;

    ScrollToTopRunnable(DetailScrollView detailScrollView)
    {
        super();
        scrollView = detailScrollView;
    }

    @Override
    public void run()
    {
        if(scrollView.getScrollY() == 0)
            scrollView.updateTopState(false);
    }
}
