/*
 * Applies an integer text zoom level to a WebView. An implementation is chosen once at class load:
 * percentage zoom from API 14, and the older TextSize enum below it. Both read the same levels, so
 * a caller's level gives a matching size on either path.
 */
package com.ss.android.common.util;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class TextZoomCompat {

    static BaseTextZoomImpl impl;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            impl = new IcsTextZoomImpl();
        } else {
            impl = new BaseTextZoomImpl();
        }
    }

    public static void setTextZoom(final WebView webView, final int textZoom) {
         impl.setTextZoom(webView, textZoom);
    }

    private static class BaseTextZoomImpl {
        public void setTextZoom(WebView webView, int textZoom) {
            WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;
            // Level 3 gives LARGER, 1 gives SMALLER and 4 gives LARGEST; 2 or any other value
            // keeps NORMAL.
            if (textZoom == 3) {
                textSize = WebSettings.TextSize.LARGER;
            } else if (textZoom == 1) {
                textSize = WebSettings.TextSize.SMALLER;
            } else if (textZoom == 4) {
                textSize = WebSettings.TextSize.LARGEST;
            }
            webView.getSettings().setTextSize(textSize);
        }
    }

    private static class IcsTextZoomImpl extends BaseTextZoomImpl {

        @Override
        public void setTextZoom(WebView webView, int textZoom) {
            // Percentages follow the enum steps: level 4 gives 150, 3 gives 125, 1 gives 75, and
            // any other value stays at 100.
            int fontSize = 100;
            if (textZoom == 4) {
                fontSize = 150;
            } else if (textZoom == 3) {
                fontSize = 125;
            } else if (textZoom == 1) {
                fontSize = 75;
            }
            webView.getSettings().setTextZoom(fontSize);
        }
    }
}
