/*
 * Clamps a text size level into 0..4 and passes the matching percentage to TextZoomCompat; -1 acts
 * as level 0 (50) and 9 as level 4 (200).
 */
package com.ss.android.common.util;

import android.webkit.WebView;

/**
 * A WebView's text size by level, 0 smallest .. 4 largest, 2 normal.
 */
public final class WebSettingsHelper {

    private static final int[] ZOOM = {50, 75, 100, 150, 200};

    private WebSettingsHelper() {
    }

    public static void setTextSize(WebView webView, int level) {
        if (webView != null) {
            TextZoomCompat.setTextZoom(webView, ZOOM[Math.max(0, Math.min(ZOOM.length - 1, level))]);
        }
    }
}
