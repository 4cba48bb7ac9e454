package com.ss.android.sdk.minusscreen.detail.article;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The comment list below the article: tells its DetailScrollView when a drag or fling runs into
 * its top or bottom.
 */
public class MyListViewV9 extends ListView {

    private ScrollListener<MyListViewV9> scrollListener;

    public MyListViewV9(Context context) {
        super(context);
    }

    public MyListViewV9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setScrollListener(ScrollListener<MyListViewV9> listener) {
        scrollListener = listener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollListener != null) {
            scrollListener.onScroll(this, scrollY, clampedY, getFirstVisiblePosition(), getCount());
        }
    }
}
