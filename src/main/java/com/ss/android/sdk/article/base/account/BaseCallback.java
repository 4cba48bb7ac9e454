package com.ss.android.sdk.article.base.account;

/**
 * Common type of the account part's callbacks.
 */
public interface BaseCallback {
}
