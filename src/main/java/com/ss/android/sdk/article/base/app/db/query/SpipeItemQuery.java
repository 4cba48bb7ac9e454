package com.ss.android.sdk.article.base.app.db.query;

import com.ss.android.sdk.article.base.app.db.BaseDbHelper;

/** The reader of one item table (articles, essays), as BaseDbHelper.ItemAdapter. */
@SuppressWarnings("rawtypes")
public interface SpipeItemQuery extends BaseDbHelper.ItemAdapter {
}
