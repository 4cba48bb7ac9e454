package com.ss.android.sdk.article.base.app;

/** A screen that closes on a swipe; a page may turn that off when it scrolls sideways itself. */
public interface SwipeHandler {
    void disableSwipe();
}
