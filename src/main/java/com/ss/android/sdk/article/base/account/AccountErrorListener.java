package com.ss.android.sdk.article.base.account;

/**
 * Told of the message of an account request, with the server's JSON answer.
 */
public interface AccountErrorListener {
    void onAccountMessage(boolean success, int msg, String json);
}
