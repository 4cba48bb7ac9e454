package com.ss.android.sdk.article.base.ui.webview;

import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's web view client. When the page's renderer dies, the dead web view is taken out of
 * its parent and destroyed instead of taking the app down with it.
 */
public class SSWebViewClient extends WebViewClient {

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        view.destroy();
        return true;
    }
}
