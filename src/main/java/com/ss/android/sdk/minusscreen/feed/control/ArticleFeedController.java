/*
 * Keeps one process-wide loader that fetches feed cells on a background task and remembers the
 * resulting articles and the time of the last load. loadArticles starts an ArticleListTask, which
 * calls back into fetchItems off the main thread. fetchItems builds queries through queryFeed and
 * checks each result with hasItems. The task writes the articles field and clears loadTask when it
 * delivers, so those fields are state shared between the two classes.
 */
package com.ss.android.sdk.minusscreen.feed.control;

import android.content.Context;
import android.os.AsyncTask;

import com.ss.android.common.util.AsyncTaskUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.sdk.minusscreen.common.control.article.ArticleQueryParams;
import com.ss.android.sdk.minusscreen.common.control.article.ArticleQueryThread;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.CellRef;

import java.util.List;

public class ArticleFeedController {

    /**
     * Latest non-empty article list, assigned by ArticleListTask; it keeps the previous list when
     * a load yields no articles.
     */
    protected List<Article> articles;

    private static ArticleFeedController instance;

    protected Context          context;
    protected AsyncTask        loadTask;
    protected long lastLoadTime = 0L;

    protected ArticleFeedController(Context context) {
        this.context = context;
    }

    /**
     * The instance is built with the application context, so the singleton does not hold the
     * caller's own context; later calls ignore their context argument.
     */
    public static synchronized ArticleFeedController getInstance(Context context) {
        if (instance == null) {
            synchronized (ArticleFeedController.class) {
                if (instance == null) {
                    instance = new ArticleFeedController(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Only one load is tracked at a time: an unfinished task is cancelled before its replacement
     * starts. Any Throwable here is swallowed, so callers never see it.
     */
    public void loadArticles(ArticleListQueryCallBack callBack, int maxCount, boolean refresh) {
        try {
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
            }
            loadTask = new ArticleListTask(this, maxCount, refresh, callBack);
            AsyncTaskUtils.executeAsyncTask(loadTask, new Void[0]);
        } catch (Throwable e) {

        }
    }

    /**
     * Reads the cache first, then runs a second query only when NetworkUtils reports a connection.
     * That second result is returned only if it has items and hasMore; otherwise the cache is
     * re-read and returned. Any exception gives null.
     */
    protected List<CellRef> fetchItems(final int maxCount, final boolean refresh) {
        try {
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
            final long systemApproximateTime = System.currentTimeMillis();
            ArticleQueryParams queryCacheItemParams = queryFeed(maxCount, true, 0L);

            long behotTime = 0;
            if (hasItems(queryCacheItemParams)) {
                // The topTime of cached data becomes the behotTime for the next query; queryFeed
                // ignores it when refresh is true.
                behotTime = queryCacheItemParams.topTime;
            }
            if (isNetworkAvailable) {
                final ArticleQueryParams networkParams = queryFeed(maxCount, refresh, behotTime);
                if (hasItems(networkParams) && networkParams.hasMore) {
                    lastLoadTime = System.currentTimeMillis();
                    return networkParams.data;
                } else {
                    queryCacheItemParams = queryFeed(maxCount, true, 0L);
                }
            }

            if (hasItems(queryCacheItemParams)) {
                // lastLoadTime is capped at the time taken when fetching began: a localRefreshTime
                // of 2000 with a start time of 1500 stores 1500. Zero or a negative value leaves
                // lastLoadTime unchanged.
                long serverTime = queryCacheItemParams.localRefreshTime;
                if (serverTime > 0) {
                    lastLoadTime = serverTime;
                    if (serverTime > systemApproximateTime) {
                        lastLoadTime = systemApproximateTime;
                    }
                }
            }
            return queryCacheItemParams != null ? queryCacheItemParams.data : null;
        } catch (Exception e) {

        }
        return null;
    }

    private boolean hasItems(ArticleQueryParams p) {
        return p != null && p.data != null && !p.data.isEmpty();
    }

    /**
     * Returns params filled by ArticleQueryThread.loadCached, or null when that call reports false
     * or throws. A non-positive count becomes 5, though ArticleListTask has already turned such a
     * count into 3.
     */
    private ArticleQueryParams queryFeed(int count, boolean refresh, long behotTime) {
        if (count <= 0) {
            count = 5; // default count
        }
        long b = refresh ? 0 : behotTime;
        try {
            ArticleQueryParams p = new ArticleQueryParams(0, "__all__", refresh, b, 0L, count, false, false, "widget", null);
            boolean result = ArticleQueryThread.loadCached(context, p);
            return result ? p : null;
        } catch (Exception e) {
            return null;
        }
    }

}
