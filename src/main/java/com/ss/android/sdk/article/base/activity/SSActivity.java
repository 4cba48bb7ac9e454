package com.ss.android.sdk.article.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ss.android.common.app.LifecycleListener;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.app.CommentState;
import com.ss.android.sdk.article.base.app.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's activities: tracks whether the activity is active or destroyed, hands its
 * lifecycle on to registered monitors and shows the SDK's icon toasts.
 */
public class SSActivity extends FragmentActivity {
    private boolean mActive;
    private boolean mDestroyed;
    private final List<LifecycleListener> mLifeCycleMonitors = new ArrayList<>();
    private ToastHelper mToastHelper;
    /** Watches the home key for activities that close on it. */
    private CommentState mHomeWatcher;

    public boolean isActive() {
        return mActive;
    }

    public boolean isDestroyed2() {
        return mDestroyed;
    }

    /** Views may be touched until the activity finishes or is destroyed. */
    public boolean isViewValid() {
        return !mDestroyed && !isFinishing();
    }

    /** Re-applies the day or night theme; subclasses that theme themselves override it. */
    public void tryRefreshTheme() {
    }

    /** Whether a press of the home key closes this activity. */
    protected boolean shouldCloseWhenPressHome() {
        return false;
    }

    /**
     * Whether this activity counts in the app's use: its resume and pause go to the app data's
     * lifecycle hook (session time, log page start and end).
     */
    protected boolean allowManageForCount() {
        return false;
    }

    public void registerLifeCycleMonitor(LifecycleListener monitor) {
        if (monitor != null && !mLifeCycleMonitors.contains(monitor)) {
            mLifeCycleMonitors.add(monitor);
        }
    }

    public void showCustomToast(int iconId, String text) {
        if (!isViewValid()) {
            return;
        }
        if (mToastHelper == null) {
            mToastHelper = new ToastHelper(this);
        }
        mToastHelper.show(iconId, text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldCloseWhenPressHome()) {
            mHomeWatcher = new CommentState(this);
            mHomeWatcher.setOnHomePressedListener(new HomePressedListener(this));
            mHomeWatcher.startWatch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActive = true;
        if (allowManageForCount()) {
            SdkAppData.getAppData().onActivityResumed(this);
        }
        for (LifecycleListener monitor : new ArrayList<>(mLifeCycleMonitors)) {
            monitor.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActive = false;
        if (allowManageForCount()) {
            SdkAppData.getAppData().onActivityPaused(this);
        }
        for (LifecycleListener monitor : new ArrayList<>(mLifeCycleMonitors)) {
            monitor.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener monitor : new ArrayList<>(mLifeCycleMonitors)) {
            monitor.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        for (LifecycleListener monitor : new ArrayList<>(mLifeCycleMonitors)) {
            monitor.onDestroy();
        }
        mLifeCycleMonitors.clear();
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
        }
        if (mToastHelper != null) {
            mToastHelper.cancel();
        }
        super.onDestroy();
    }
}
