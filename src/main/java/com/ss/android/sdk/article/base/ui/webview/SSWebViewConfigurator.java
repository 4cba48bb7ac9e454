package com.ss.android.sdk.article.base.ui.webview;

public class SSWebViewConfigurator {
}
