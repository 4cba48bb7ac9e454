package com.ss.android.sdk.article.base.app;

/**
 * The page that hosts a JsBridge: it closes on a swipe, which a page may turn off when it
 * scrolls sideways itself, and it tells the bridge whether it is active (in front).
 */
public interface SwipeHandler {
    void disableSwipe();

    boolean isActive();
}
