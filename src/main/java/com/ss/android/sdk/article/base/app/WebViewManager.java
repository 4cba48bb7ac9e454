package com.ss.android.sdk.article.base.app;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The web views' process-wide state: JavaScript timers run only while a page is in front (they
 * are shared by all web views), a page being closed is emptied and destroyed, and the host lists
 * of the app settings (white, black and js lists) are kept.
 */
public class WebViewManager {

    private static final List<String> whiteList = new ArrayList<String>();
    private static final List<String> blackList = new ArrayList<String>();
    private static final List<String> jsList = new ArrayList<String>();

    public static synchronized void init(Collection<String> white, Collection<String> black, Collection<String> js) {
        whiteList.clear();
        blackList.clear();
        jsList.clear();
        if (white != null) whiteList.addAll(white);
        if (black != null) blackList.addAll(black);
        if (js != null) jsList.addAll(js);
    }

    public static void onResume(Context context, WebView webView) {
        if (webView != null) webView.resumeTimers();
    }

    public static void pause(Context context, WebView webView) {
        if (webView != null) webView.pauseTimers();
    }

    public static void onPause(Context context, WebView webView) {
        pause(context, webView);
    }

    /** Stops and empties the page, takes it out of its parent and destroys it. */
    public static void destroy(WebView webView) {
        if (webView == null) return;
        try {
            webView.stopLoading();
            webView.loadUrl("about:blank");
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(webView);
            webView.destroy();
        } catch (Exception e) {
        }
    }

    public static void onDestroy(WebView webView) {
        destroy(webView);
    }

    public static void release(WebView webView) {
        destroy(webView);
    }
}
