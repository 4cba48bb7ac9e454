/*
 * Fires onEdgeScrollTrigger when the user keeps pulling at the first page: the first edge event
 * arms the listener, a further one within 800 ms of the last fires it, at most once per 2000 ms,
 * and any other scroll event disarms it.
 */
package com.ss.android.sdk.minusscreen.feed.adapter;

import android.support.v4.view.ViewPager;

public class EdgeScrollListener extends ViewPager.SimpleOnPageChangeListener {
    protected long lastTriggerTime = 0;
    protected long lastScrollTime = 0;
    protected boolean armed = false;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only page 0 with no positive pixel offset counts as an edge event.
        if (position == 0 && positionOffsetPixels <= 0) {
            long curTime = System.currentTimeMillis();
            if (curTime - lastScrollTime > 800) {
                armed = false;
            }
            lastScrollTime = curTime;
            if (armed) {
                if (curTime - lastTriggerTime > 2000) {
                    lastTriggerTime = curTime;
                    onEdgeScrollTrigger();
                }
            } else {
                armed = true;
            }
        } else {
            armed = false;
        }
    }

    protected void onEdgeScrollTrigger() {
        // 可由子类重载
    }
}
