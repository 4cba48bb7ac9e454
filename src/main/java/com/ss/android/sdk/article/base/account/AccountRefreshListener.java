package com.ss.android.sdk.article.base.account;

/**
 * The host side of AccountListener: the app data is told of every account refresh.
 */
public interface AccountRefreshListener extends AccountListener {
}
