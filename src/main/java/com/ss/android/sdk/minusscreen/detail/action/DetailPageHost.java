package com.ss.android.sdk.minusscreen.detail.action;

/**
 * The page a DetailJsBridge serves, which can show the refresh tip a web page sends with its
 * "refresh_tips" parameter.
 */
public interface DetailPageHost {

    void showRefreshTip(String tip);
}
