package com.ss.android.sdk.minusscreen.common.control;

import android.content.Context;

import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;

/**
 * Keeps the cache of loaded and preloaded articles in bounds; the trim runs off the main thread.
 */
public class ArticlePreloadManager {
    private static ArticlePreloadManager instance;
    private final Context context;

    private ArticlePreloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ArticlePreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new ArticlePreloadManager(context);
        }
        return instance;
    }

    /** Drops old articles from the cache; the database does so at most every 12 hours. */
    public void trimCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArticleDbHelper.getInstance(context).shrinkCache();
            }
        }, "ArticlePreloadTrim").start();
    }
}
