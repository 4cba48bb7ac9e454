/*
 * Base activity for a host screen that embeds the SDK news fragment into a container the subclass
 * supplies. The fragment is not attached in onCreate. A pre-draw listener marks the first frame,
 * then an idle handler on the current thread's message queue attaches the fragment once the queue
 * goes idle, so the first frame draws before the fragment is built. As ISsFeedCallback it turns
 * search, pull-to-refresh and branding off.
 */
package com.ss.android.sdk.minusscreen.feed;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.android.common.util.Logger;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.minusscreen.MultiCategoryFragment;
import com.ss.android.sdk.minusscreen.SsNewsApi;

public abstract class FeedActivity extends SSActivity implements ISsFeedCallback {
    private ViewGroup streamLayout;
    private MultiCategoryFragment newsFragment;
    /**
     * Package-visible so FirstFrameIdleHandler can check it; it is set once and never cleared.
     */
    boolean firstFrameDrawn;

    protected abstract FrameLayout getStreamLayoutFrameLayoutView();

    protected abstract int getLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        streamLayout = getStreamLayoutFrameLayoutView();
        // Without a container the activity finishes at once and no first-frame listener is
        // registered.
        if (streamLayout == null) {
            finish();
            return;
        }

        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new FirstFrameDrawListener(this));
    }

    @Override
    public boolean permitShowBrand() {
        return false;
    }

    protected void onFirstFrameDraw() {
        // Stops a second pre-draw callback from queueing another idle handler.
        if (firstFrameDrawn) {
            return;
        }

        firstFrameDrawn = true;
        MessageQueue queue = Looper.myQueue();
        queue.addIdleHandler(new FirstFrameIdleHandler(this));
    }

    final void attachNewsFragment() {
        if (streamLayout == null) {
            return;
        }
        String name = makeFragmentName(streamLayout.getId(), 0);
        // Reuses a fragment already in the manager under the same tag, for example after
        // recreation, instead of adding a second one.
        newsFragment = (MultiCategoryFragment) getSupportFragmentManager().findFragmentByTag(name);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (newsFragment != null) {
            ft.attach(newsFragment);
        } else {
            newsFragment = SsNewsApi.getNewsFragment(this);
            ft.add(streamLayout.getId(), newsFragment, name);
        }

        ft.commitAllowingStateLoss();
    }

    protected String makeFragmentName(int viewId, int index) {
        // Example: a container id of 2131 and index 0 give android:switcher:2131:0.
        return "android:switcher:" + viewId + ":" + makeFragmentTag(index);
    }

    protected String makeFragmentTag(int index) {
        return String.valueOf(index);
    }

    @Override
    public boolean isSearchEnable() {
        return false;
    }

    @Override
    public boolean permitsPullToRefresh() {
        return false;
    }

    @Override
    public void onViewScroll(View view, int oldTop) {
    }

    @Override
    public void onRefreshComplete() {
        Logger.d("MinusScreenSdk", "onRefreshComplete");
    }
}
