package com.ss.android.sdk.app.lifecycle;

/**
 * A screen (activity or fragment) that reports its state, so that late callbacks can check it
 * before they touch views.
 */
public interface DestroyAware {
    boolean isActive();

    boolean isDestroyed2();

    boolean isFinishing();

    void finish();

    String getString(int resId);
}
