package com.ss.android.sdk.minusscreen.common.db.cache;

import android.database.Cursor;

import com.ss.android.sdk.article.base.app.db.BaseDbHelper;
import com.ss.android.sdk.minusscreen.common.model.Article;

/**
 * Binds the v30_article table to BaseDbHelper.ItemAdapter. Rows are read with articleColumns through
 * readArticle, and they are cacheable and not scoped per user.
 */
class ArticleQueryAdapter implements BaseDbHelper.ItemAdapter<Article>
{
    final ArticleDbHelper mapper;

    public Article parseItem(Cursor cursor)
    {
        return mapper.readArticle(cursor);
    }

    public String getTableName()
    {
        return "v30_article";
    }

    public boolean isUserScoped()
    {
        return false;
    }

    public boolean isCacheable()
    {
        return true;
    }

    ArticleQueryAdapter(ArticleDbHelper articledbhelper)
    {
        mapper = articledbhelper;
    }

    @Override
    public String[] getColumns()
    {
        return ArticleDbHelper.articleColumns;
    }
}
