/*
 * Preloads web-type articles one at a time so their pages are fetched ahead of opening, and
 * records a load time for those that succeed. enqueue adds articles to a small LRU queue, and
 * preloadNext takes the first eligible entry and starts an AsyncLoader job. onPreloadDone, given
 * the resulting status, clears the busy state, records success and starts the next load. Loading
 * runs only while the owner is resumed and not destroyed, so the LifecycleListener callbacks gate
 * the whole chain; onResume also refreshes the referer and resumes the loader.
 */
package com.ss.android.sdk.minusscreen.common.control;

import android.content.Context;
import android.webkit.WebView;

import com.ss.android.common.app.LifecycleListener;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.article.base.model.HttpResponse;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.model.Article;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Web 文章预加载
 */
public class WebArticlePreloadHelper implements LifecycleListener {

    /**
     * An access-ordered LinkedHashMap that drops its least recently used entry whenever a put
     * takes it past mMaxSize; with the size 10 used below, the 11th distinct article evicts the
     * oldest. A non-positive maxSize is rejected.
     */
    static class PreloadQueue extends LinkedHashMap<Long, Article> {
        private static final long serialVersionUID = -586159710183835312L;
        final int mMaxSize;

        public PreloadQueue(final int maxSize, final int initialCapacity) {
            super(initialCapacity, 0.75f, true);
            mMaxSize = maxSize;
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(final Map.Entry<Long, Article> eldest) {
            return size() > mMaxSize;
        }
    }

    Context mContext;
    NetworkMonitor mNetworkMonitor;
    AppData mAppManager;

    /**
     * use linkedhashmap to implement LRU
     */
    PreloadQueue mPreloadQueue = new PreloadQueue(10, 16);;

    /**
     * the article is preloading or not
     */
    boolean mPreloading = false;
    /**
     * Compared by reference in enqueue so that the article being loaded is not queued again; it is
     * cleared in onPreloadDone.
     */
    Article mPreloadingArticle = null;

    /**
     * activity/fragment is destroyed or not
     */
    private boolean mStopped = false;
    /**
     * activity/fragment/app is in current or not
     */
    private boolean mResumed = false;
    /**
     * referrer
     */
    private String mReferer;
    /**
     * user-agent
     */
    private String mUserAgent;

    AsyncLoader.LoaderCallback<String, Article, Void, Void, Integer> mLoaderCallback = new PreloadLoaderCallback(this);

    /**
     * mLoader.execute param1 is url, param2 is article;
     * load result is http response code
     */
    AsyncLoader<String, Article, Void, Void, Integer> mLoader = new AsyncLoader<>(8, 1, mLoaderCallback);


    /**
     * The user agent and referer are fixed here; onResume refreshes only the referer.
     */
    public WebArticlePreloadHelper(final Context context, final NetworkMonitor networkMonitor) {
        mContext = context.getApplicationContext();
        mNetworkMonitor = networkMonitor;
        mAppManager = AppData.getInstance();
        mUserAgent = mAppManager.buildUserAgent(context, (WebView) null);
        mReferer = mAppManager.getHttpReferer();
    }

    /**
     * Queues an eligible article at the newest end; articles that are ineligible or currently
     * loading are ignored, but preloadNext still runs so that a pending load may start.
     */
    public void enqueue(final Article article) {
        if (article != null && article.isWebType()) {
            // 检查类型
            if (article.needPreloadWeb(mNetworkMonitor.getNetworkType(), false) && article != mPreloadingArticle) {
                // Removing first re-inserts an already queued article as the newest entry.
                mPreloadQueue.remove(article.mGroupId);
                mPreloadQueue.put(article.mGroupId, article);
            }
        }
        preloadNext();
    }

    @Override
    public void onResume() {
        mResumed = true;
        mReferer = AppData.getInstance().getHttpReferer();
        mLoader.resume();
        preloadNext();
    }

    @Override
    public void onDestroy() {
        // mStopped is never cleared in this class, so once destroyed, no further preload starts.
        mStopped = true;
        mResumed = false;
        mLoader.destroy();
    }

    @Override
    public void onPause() {
        // Pausing only clears mResumed; a running load continues, but preloadNext starts no next
        // one until onResume.
        mResumed = false;
    }

    @Override
    public void onStop() {
        mResumed = false;
        // Stopping also pauses the loader, which onResume resumes.
        mLoader.pause();
    }

    private void preloadNext() {
        if (mStopped || !mResumed) {
            return;
        }

        // Only one preload runs at a time; mPreloading stays true until onPreloadDone.
        if (mPreloading) {
            return;
        }

        // no new article
        if (mPreloadQueue.isEmpty()) {
            return;
        }

        BaseNetworkUtils.NetworkType networkType = mNetworkMonitor.getNetworkType();
        if (networkType == null || networkType == BaseNetworkUtils.NetworkType.NONE) {
            return;
        }

        long now = System.currentTimeMillis();
        // Walks from the eldest entry and removes each entry before testing it, so articles that
        // no longer need preloading, were tried less than 30 seconds ago or have an invalid URL
        // are dropped rather than kept. Example: a last try at 10000 ms with now at 35000 ms gives
        // 25000 < 30000, so that article is discarded. The walk stops at the first article it
        // starts.
        for (Iterator<Map.Entry<Long, Article>> iter = mPreloadQueue.entrySet().iterator(); iter.hasNext();) {
            Map.Entry<Long, Article> entry = iter.next();
            Article article = entry.getValue();
            iter.remove();
            if (article.needPreloadWeb(networkType, false) &&
                    ((now - article.mWebTypeTryLoadTime) >= 30000L)) {
                String itemUrl = article.mArticleUrl;
                if (!ImageDownloader.isValidUrl(itemUrl)) {
                    continue;
                }

                // The try time is set before launching, so if the article is queued again soon,
                // the 30-second check above skips it.
                article.mWebTypeTryLoadTime = now;
                mPreloadingArticle = article;
                mPreloading = true;
                if (Logger.isDebug()) {
                    Logger.d("WebArticlePreloadHelper", "preload web type: " + article.mArticleUrl);
                }
                mLoader.execute(itemUrl, article, null, null);
                break;
            }
        }
    }

    /**
     * load the status code of item link
     */
    int fetchStatusCode(String itemUrl) {
        int statusCode;
        try {
            // Fetches at most 500 * 1024 = 512000 bytes, asking for gzip and sending the referer
            // and user agent when known. Returns the HTTP status, the fixed code 18 when no
            // response comes back, or the code classifyNetError gives for an exception.
            final int maxSize = 500 * 1024;
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Accept-Encoding", "gzip");
            if (!StringUtils.isEmpty(mReferer)) {
                extraHeaders.put("Referer", mReferer);
            }
            if (!StringUtils.isEmpty(mUserAgent)) {
                extraHeaders.put("User-Agent", mUserAgent);
            }
            HttpResponse response = ImageDownloader.fetchResponse(itemUrl, maxSize, extraHeaders);
            if (response != null) {
                statusCode = response.statusCode;
            } else {
                statusCode = 18;
            }
        } catch (Exception e) {
            statusCode = NetworkUtils.classifyNetError(e, null);
        }
        return statusCode;
    }

    /**
     * Clears the busy state before anything else so that the closing preloadNext can start the
     * next article. Status 0 or 200 counts as success and stamps mWebTcLoadTime and the database
     * record with the current time; any other status, or a null link, only ends the attempt.
     */
    void onPreloadDone(final int statusCode, final String item_link) {
        Article article = mPreloadingArticle;
        mPreloadingArticle = null;
        mPreloading = false;
        if (article != null) {
            // Drops any entry with the same group id that was queued while this article was
            // loading.
            mPreloadQueue.remove(article.mGroupId);
        }

        if (article != null && item_link != null) {
            if (Logger.isDebug()) {
                Logger.d("WebArticlePreloadHelper", "preload web done " + article.mGroupId + " " + statusCode + " "
                        + item_link);
            }
            if (statusCode == 0 || statusCode == 200) {
                long currentTime = System.currentTimeMillis();
                article.mWebTcLoadTime = currentTime;
                ArticleDbHelper.getInstance(mContext).recordLoadTime(article.mGroupId, article.mItemId, currentTime,
                        true);
            }
        }
        preloadNext();
    }


}
