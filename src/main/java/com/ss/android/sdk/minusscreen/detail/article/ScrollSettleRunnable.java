/*
 * Polls a DetailScrollView's scroll position by reposting the view's scrollCheckTask. Once two
 * checks in a row see the same Y, it clears the scrolling flag and calls onScrollEnd.
 */
package com.ss.android.sdk.minusscreen.detail.article;

class ScrollSettleRunnable
    implements Runnable
{

    final DetailScrollView scrollView;

    ScrollSettleRunnable(DetailScrollView detailScrollView)
    {
        super();
        scrollView = detailScrollView;
        
    }

    // Re-checks the scroll position until it stops changing, then reports the stop.
    @Override
    public void run()
    {
        if(scrollView.lastScrollY == scrollView.getScrollY()) {
            // With no listener set, it stops polling without clearing the scrolling flag.
            if(scrollView.scrollListener == null)
                return;
            scrollView.scrolling = false;
            scrollView.scrollListener.onScrollEnd();
        } else {
            scrollView.lastScrollY = scrollView.getScrollY();
            DetailScrollView detailscrollview = scrollView;
            // Reposts the view's stored task, not this object, after scrollCheckInterval; polling
            // continues only while that task is set.
            detailscrollview.postDelayed(detailscrollview.scrollCheckTask, scrollView.scrollCheckInterval);
            return;
        }
    }
}
