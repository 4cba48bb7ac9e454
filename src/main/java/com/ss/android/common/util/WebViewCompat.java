/*
 * Wraps WebView and ActivityManager calls that differ by API level. From API 11 the nested class
 * calls onPause, onResume, setDisplayZoomControls and getLargeMemoryClass directly. Below that,
 * pause and resume are looked up once by reflection and cached in static fields. Zoom controls are
 * left unchanged there, and the memory class is reported as -1.
 */
package com.ss.android.common.util;

import android.app.ActivityManager;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class WebViewCompat {
    /**
     * Set before the lookup runs, so a failed lookup is not retried; the method fields then stay
     * null and pause and resume do nothing.
     */
    static boolean reflectionInitialized = false;
    static Method onPauseMethod;
    static Method onResumeMethod;

    public static void setZoomControlsEnabled(WebSettings settings, boolean isEnabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            HoneycombWebViewImpl.setZoomControlsEnabled(settings, isEnabled);
        }
    }

    public static void pauseWebView(WebView webView) {
        if (webView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            HoneycombWebViewImpl.pauseWebView(webView);
        } else {
            // Resolves the reflected methods on first use; a null method means the call is
            // skipped.
            initPauseResumeMethods();

            if (onPauseMethod != null) {
                try {
                    // Exceptions from the reflective call are swallowed, so pausing does not throw
                    // to the caller.
                    onPauseMethod.invoke(webView, (Object[]) null);
                } catch (Exception e) {}
            }
        }
    }

    public static void resumeWebView(WebView webView) {
        if (webView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            HoneycombWebViewImpl.resumeWebView(webView);
        } else {
            initPauseResumeMethods();

            if (onResumeMethod != null) {
                try {
                    onResumeMethod.invoke(webView, (Object[]) null);
                } catch (Exception e) {
                }
            }
        }
    }

    private static void initPauseResumeMethods() {
        if (reflectionInitialized) {
            return;
        }

        reflectionInitialized = true;

        try {
            // If onPause cannot be found, getMethod throws before onResume is looked up, so both
            // fields stay null.
            onPauseMethod = WebView.class.getMethod("onPause", (Class[]) null);
            onResumeMethod = WebView.class.getMethod("onResume", (Class[]) null);
        } catch (Exception e) {
        }
    }

    public static int getLargeMemoryClass(ActivityManager activityManager) {
        // -1 means unknown: either the API level is below 11 or the call threw.
        int ret = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                ret = HoneycombWebViewImpl.getLargeMemoryClass(activityManager);
            } catch (Throwable e) {
                ret = -1;
            }
        }
        return ret;
    }
    
    /**
     * Holds the direct calls used from API 11 on; every caller checks the version before reaching
     * them.
     */
    static class HoneycombWebViewImpl {
        public static void setZoomControlsEnabled(WebSettings settings, boolean isEnabled) {
            settings.setDisplayZoomControls(isEnabled);
        }
        public static void pauseWebView(WebView webView) {
            webView.onPause();
        }
        
        public static void resumeWebView(WebView webView) {
            webView.onResume();
        }

        public static int getLargeMemoryClass(ActivityManager activityManager) {
            return activityManager.getLargeMemoryClass();
        }
    }
}
