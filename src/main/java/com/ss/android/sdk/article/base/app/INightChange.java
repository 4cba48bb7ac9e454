package com.ss.android.sdk.article.base.app;

/** Told by NightModeManager when night mode is switched on or off. */
public interface INightChange {
    void notifyNightChange(boolean night);
}
