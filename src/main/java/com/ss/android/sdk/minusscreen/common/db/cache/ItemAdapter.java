package com.ss.android.sdk.minusscreen.common.db.cache;

import android.database.Cursor;

import com.ss.android.sdk.article.base.account.model.SpipeItem;

/**
 * How items of one kind are read from their table: the table, the columns to select, how a row
 * of those columns becomes an item, and whether rows belong to a user or may be cached.
 */
public interface ItemAdapter<T extends SpipeItem> {
    String getTableName();

    String[] getColumns();

    T readItem(Cursor cursor);

    SpipeItem parseItem(Cursor cursor);

    boolean isUserScoped();

    boolean isCacheable();
}
