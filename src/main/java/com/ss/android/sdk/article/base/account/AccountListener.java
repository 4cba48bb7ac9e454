package com.ss.android.sdk.article.base.account;

/**
 * Told when the account state was refreshed (login, logout, user info).
 */
public interface AccountListener {
    void onAccountRefresh(boolean success, int msg);
}
