package com.ss.android.sdk.article.base.account.model;

/**
 * An account action that waits to be sent, such as the deletion of a comment.
 */
public class PendingAction extends AccountItem {
    public PendingAction(String action, long id, int type, long time, String extra) {
        super(action, id, type, time, extra);
    }
}
