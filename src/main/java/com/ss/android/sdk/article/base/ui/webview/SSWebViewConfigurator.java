package com.ss.android.sdk.article.base.ui.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Sets a web view up the way the SDK's pages need it: JavaScript and DOM storage on, pages fit
 * the width, no file access from pages, and hardware drawing unless it is turned off (some pages
 * draw badly with it).
 */
public class SSWebViewConfigurator {

    private final Context context;
    private boolean hardwareAccelerated = true;

    private SSWebViewConfigurator(Context context) {
        this.context = context;
    }

    public static SSWebViewConfigurator with(Context context) {
        return new SSWebViewConfigurator(context);
    }

    public SSWebViewConfigurator setHardwareAccelerated(boolean enabled) {
        hardwareAccelerated = enabled;
        return this;
    }

    public SSWebViewConfigurator enableHardware(boolean enabled) {
        return setHardwareAccelerated(enabled);
    }

    public void apply(WebView webView) {
        if (webView == null) return;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (context != null && context.getCacheDir() != null) {
            settings.setDatabasePath(context.getCacheDir().getAbsolutePath());
        }
        if (!hardwareAccelerated) webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
