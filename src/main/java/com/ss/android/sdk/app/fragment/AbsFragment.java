package com.ss.android.sdk.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ss.android.common.app.LifecycleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's base fragment: it knows whether it is active (resumed) or destroyed, so callbacks
 * that arrive late can check isViewValid before touching views, and it hands its lifecycle on to
 * the monitors (adapters, trackers) registered with it.
 */
public abstract class AbsFragment extends Fragment {

    protected boolean mStatusActive;
    protected boolean mStatusDestroyed;
    private final List<LifecycleListener> monitors = new ArrayList<LifecycleListener>();

    public boolean isActive() {
        return mStatusActive;
    }

    public boolean isDestroyed2() {
        return mStatusDestroyed;
    }

    /** True while the fragment is attached and not destroyed. */
    public boolean isViewValid() {
        return !mStatusDestroyed && isAdded() && getActivity() != null;
    }

    public void registerLifeCycleMonitor(LifecycleListener monitor) {
        if (monitor != null && !monitors.contains(monitor)) monitors.add(monitor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatusDestroyed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mStatusActive = true;
        for (LifecycleListener monitor : new ArrayList<LifecycleListener>(monitors)) monitor.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mStatusActive = false;
        for (LifecycleListener monitor : new ArrayList<LifecycleListener>(monitors)) monitor.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        for (LifecycleListener monitor : new ArrayList<LifecycleListener>(monitors)) monitor.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mStatusDestroyed = true;
        mStatusActive = false;
        for (LifecycleListener monitor : new ArrayList<LifecycleListener>(monitors)) monitor.onDestroy();
        monitors.clear();
    }
}
