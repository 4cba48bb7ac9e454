package com.ss.android.sdk.article.base.app;

public class WebViewManager {
}
