package com.ss.android.sdk.minusscreen.common.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;

import java.util.HashMap;

/**
 * Opens the screens a feed item leads to; the host registers one with AppData.setUi.
 */
public interface ArticleClickListener {
    /** Opens an article's detail; extraMap goes into the intent's extras. */
    void openDetail(Context context, HashMap<String, Object> extraMap, Article article, boolean newTask);

    /** Like openDetail, started from a fragment for a result with requestCode. */
    void openDetailFromFragment(Context context, Fragment fragment, HashMap<String, Object> extraMap,
                                int requestCode, Article article, boolean newTask);

    void openEssayDetail(Context context, FeedItem item, boolean showComment, String enterFrom);

    void openEssayDetailById(Context context, long id, boolean showComment);

    void openSearch(Context context);
}
