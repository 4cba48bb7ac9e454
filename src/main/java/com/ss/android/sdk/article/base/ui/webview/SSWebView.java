package com.ss.android.sdk.article.base.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The SDK's web view: it takes away the JavaScript interfaces that old platforms add by
 * themselves, so pages can't reach the app through them.
 */
public class SSWebView extends WebView {

    public SSWebView(Context context) {
        super(context);
        removeSystemInterfaces();
    }

    public SSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeSystemInterfaces();
    }

    private void removeSystemInterfaces() {
        try {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
        }
    }
}
