/*
 * Wraps CookieManager and WebView calls so that failures are ignored or logged instead of thrown.
 * loadUrl runs a "javascript:" url through evaluateJavascript with the prefix stripped, and loads
 * any other url. loadJavascript makes the same call.
 */
package com.ss.android.common.util;

import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * Loading into a WebView without crashing on a destroyed one; "javascript:" urls run as scripts.
 */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    /** Whether WebViews keep cookies. */
    public static void init(boolean acceptCookie) {
        // Any Throwable is ignored, so a failure to get the CookieManager leaves the setting
        // unchanged.
        try {
            CookieManager.getInstance().setAcceptCookie(acceptCookie);
        } catch (Throwable ignored) {
        }
    }

    public static void loadUrl(WebView webView, String url) {
        if (webView == null || StringUtils.isEmpty(url)) {
            return;
        }
        try {
            if (url.startsWith("javascript:")) {
                // The result callback is null, so the script's value is discarded.
                webView.evaluateJavascript(url.substring("javascript:".length()), null);
            } else {
                webView.loadUrl(url);
            }
        } catch (Throwable e) {
            // Also catches Errors, so a load into a destroyed view ends as a warning line.
            Logger.w("WebViewUtils", "load url exception: " + e);
        }
    }

    public static void loadJavascript(WebView webView, String script) {
        loadUrl(webView, script);
    }

    @SuppressWarnings("deprecation")
    public static float getScale(WebView webView) {
        return webView == null ? 1f : webView.getScale();
    }
}
