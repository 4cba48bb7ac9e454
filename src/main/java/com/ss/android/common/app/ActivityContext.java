package com.ss.android.common.app;

/**
 * A screen that tells whether it is in the foreground and whether its views may still be used.
 */
public interface ActivityContext {

    boolean isActive();

    boolean isViewValid();
}
