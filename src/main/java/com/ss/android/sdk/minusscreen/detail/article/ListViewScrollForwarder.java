/*
 * Forwards each list scroll event, with its delta, edge flag, first position and count, unchanged
 * to the DetailScrollView it was built with.
 */
package com.ss.android.sdk.minusscreen.detail.article;

class ListViewScrollForwarder
    implements ScrollListener<MyListViewV9>
{

    final DetailScrollView scrollView;

    ListViewScrollForwarder(DetailScrollView detailScrollView)
    {
        super();
        scrollView = detailScrollView;
    }

    @Override
    public void onScroll(MyListViewV9 view, int deltaY, boolean atEdge, int first, int count)
    {
        scrollView.onListViewScroll(view, deltaY, atEdge, first, count);
    }
}
