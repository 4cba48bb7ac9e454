package com.ss.android.sdk.article.base.app.item;

import com.ss.android.sdk.article.base.account.model.AccountItem;
import com.ss.android.sdk.article.base.account.model.SpipeItem;

/** Keeps item actions (digg, favourite, read…) and account changes where items are stored. */
public interface ItemActionHandler {
    void onItemAction(int action, long time, SpipeItem item);

    void onItemAction(int action, long time, SpipeItem item, boolean flag);

    void onAccountEvent(AccountItem account);

    void onAccountItemEvent(AccountItem account, SpipeItem item);

    void onAccountRemoved(AccountItem account);
}
