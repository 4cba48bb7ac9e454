package com.ss.android.sdk.minusscreen.detail.video;

/**
 * Told by VideoController each time its video enters or leaves full screen.
 */
public interface HoneycombViewStrategy {

    void onScreenModeChanged(boolean fullscreen);
}
