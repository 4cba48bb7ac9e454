package com.ss.android.sdk.article.base.app;

/** The page that hosts a JsBridge; the bridge asks it whether it is active (visible). */
public interface HostListener {
    boolean isActive();
}
