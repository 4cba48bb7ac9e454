package com.ss.android.sdk.article.base.account.model;

import android.text.TextUtils;

/**
 * An action of the user's account on an item (digg, dislike, delete, ...), kept until the server
 * has it.
 */
public class AccountItem {
    public final String action;
    public final long id;
    public final int type;
    public final long time;
    public final String extra;

    public AccountItem(String action, long id, int type, long time, String extra) {
        this.action = action;
        this.id = id;
        this.type = type;
        this.time = time;
        this.extra = extra;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(action) && id > 0;
    }
}
