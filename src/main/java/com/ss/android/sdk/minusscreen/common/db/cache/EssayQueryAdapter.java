package com.ss.android.sdk.minusscreen.common.db.cache;

import android.database.Cursor;

import com.ss.android.sdk.article.base.app.db.BaseDbHelper;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;

/**
 * Binds the v30_essay table to BaseDbHelper.ItemAdapter. Rows are read with essayColumns through readEssay,
 * and they are cacheable and not scoped per user.
 */
class EssayQueryAdapter implements BaseDbHelper.ItemAdapter<FeedItem>
{
    final ArticleDbHelper mapper;

    public FeedItem parseItem(Cursor cursor)
    {
        return mapper.readEssay(cursor);
    }

    public String getTableName()
    {
        return "v30_essay";
    }

    public boolean isUserScoped()
    {
        return false;
    }

    public boolean isCacheable()
    {
        return true;
    }

    EssayQueryAdapter(ArticleDbHelper articledbhelper)
    {
        mapper = articledbhelper;
    }

    @Override
    public String[] getColumns()
    {
        return ArticleDbHelper.essayColumns;
    }
}
