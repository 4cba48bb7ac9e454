package com.ss.android.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ss.android.common.util.ResourcesId;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private final List<String> calls = new ArrayList<>();

    private PullToRefreshListView newList() {
        Context context = RuntimeEnvironment.getApplication();
        ResourcesId.init(context);
        PullToRefreshListView list = new PullToRefreshListView(context);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        return list;
    }

    @Test
    public void refreshButtonRefreshesUntilComplete() {
        PullToRefreshListView list = newList();
        list.setRefreshing();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isRefreshing());
        assertEquals(PullToRefreshBase.State.MANUAL_REFRESHING, list.getState());
        assertEquals(1, calls.size());
        assertEquals("down", calls.get(0));

        list.setRefreshing();   // already refreshing: no second load
        list.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isRefreshing());
        assertEquals(1, calls.size());
    }

    @Test
    public void pullPastTheHeaderAndReleaseRefreshes() {
        PullToRefreshListView list = newList();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 700; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        assertEquals(PullToRefreshBase.State.RELEASE_TO_REFRESH, list.getState());
        assertTrue(calls.isEmpty());
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(PullToRefreshBase.State.REFRESHING, list.getState());
        assertEquals(1, calls.size());
    }

    @Test
    public void loadStartedElsewhereShowsHeaderWithoutCallingListener() {
        PullToRefreshListView list = newList();
        list.setRefreshingWithoutListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isRefreshing());
        assertTrue(calls.isEmpty());
    }
}
