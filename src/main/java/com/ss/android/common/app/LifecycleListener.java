package com.ss.android.common.app;

/**
 * Follows the lifecycle of the activity or fragment it is registered with.
 */
public interface LifecycleListener {

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
