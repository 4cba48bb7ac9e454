package com.ss.android.sdk.article.base.app.db.query;

import android.database.Cursor;

import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.app.db.BaseDbHelper;

/** How the items of one table are read: table, columns, and one item from a cursor row. */
@SuppressWarnings("rawtypes")
public interface SpipeItemQuery extends BaseDbHelper.ItemAdapter {
    String getTableName();

    String[] getColumns();

    SpipeItem parseItem(Cursor cursor);

    boolean isUserScoped();

    boolean isCacheable();
}
