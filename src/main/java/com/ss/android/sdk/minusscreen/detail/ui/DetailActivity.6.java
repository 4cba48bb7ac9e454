package com.ss.android.sdk.minusscreen.detail.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.util.ImageRecycler;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.WebViewUtils;
import com.ss.android.sdk.article.base.ArticleImageHelper;
import com.ss.android.sdk.article.base.account.model.ArticleItem;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.app.CommentHost;
import com.ss.android.sdk.article.base.app.DetailHost;
import com.ss.android.sdk.article.base.app.DetailStateListener;
import com.ss.android.sdk.article.base.app.StatusViewHolder;
import com.ss.android.sdk.article.base.app.comment.BaseCommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentAdapter;
import com.ss.android.sdk.article.base.app.comment.CommentList;
import com.ss.android.sdk.article.base.app.comment.CommentResponse;
import com.ss.android.sdk.article.base.app.comment.CommentSet;
import com.ss.android.sdk.article.base.model.HttpResponse;
import com.ss.android.sdk.minusscreen.app.ImageProvider;
import com.ss.android.sdk.minusscreen.common.control.article.ArticleQueryThread;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.feed.ArticleDetail;
import com.ss.android.sdk.minusscreen.common.model.feed.FeedData;
import com.ss.android.sdk.minusscreen.detail.action.ArticleFetcher;
import com.ss.android.sdk.minusscreen.detail.action.CommentManager;
import com.ss.android.sdk.minusscreen.detail.action.DetailPresenter;
import com.ss.android.sdk.minusscreen.detail.article.ArticleCommentAdapter;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Detail screen for one article. It loads the body from the local database or the network, shows
 * it as HTML or in a web view, and binds comments below it. Async callbacks check isDestroyed2
 * first.
 */
public class DetailActivity extends SSActivity implements
        ActivityContext, MessageHandler.MessageCallback,
        CommentAdapter.LoadMoreListener,
        BaseCommentDialog.DialogCallback,
        DetailHost,
        DetailStateListener,
        CommentHost, ImageProvider.ImageListener,
        DetailPresenter.Callback, ArticleCommentAdapter.CommentActionListener {

    private static final String TAG = "DetailActivity";

    /**
     * LOAD_STATE_WEB marks an outstanding fetch of the web URL whose result must be loaded into
     * the web view; NONE means no such fetch.
     */
    protected static final int LOAD_STATE_NONE = 0;
    protected static final int LOAD_STATE_WEB = 2;

    final Map<String, CacheEntry> itemMap;

    AsyncLoader<Long, CommentResponse, Void, Void, Boolean> commentLoader;
    AsyncLoader<String, Long, Void, Void, HttpResponse> commentListTask;
    AsyncLoader<String, Article, String, Void, FeedData> infoTask;//对应的加载方法loadArticleInfo

    AsyncLoader<String, Article, String, Void, ArticleDetail> mArticleLoader;
    AsyncLoader<String, Article, SpipeItem, Void, ArticleDetail> articleLoader;
    protected ArticleImageHelper activityCallback;
    Article article;//加载的文章
    ArticleDetail mArticleInfo;
    DetailPageHolder mViews;
    ArticleItem mPendingItem;
    long firstReadTime;//开始阅读详情页面的时间
    AppData settings;
    long groupId;
    long itemId;
    int aggrType;
    ArticleDbHelper dbHelper;

    protected WeakReference<Dialog> dialogRef;

    InfoLRUCache<FeedData> infoCache;

    InfoLRUCache<CommentSet> commentCache;
    protected boolean sessionFlag;

    boolean pageActive;
    protected String detailSource;
    long adId;
    long adId2;
    protected boolean fromNotice;
    protected long mGroupId;
    String deletedText;
    String deletedHtml;
    int loadState;

    /**
     * Set when the article is first taken from a loaded detail. It is weak so it does not keep
     * that article alive.
     */
    public static WeakReference<Article> cachedArticleRef = null;

    String category;

    protected Context mContext;
    protected LayoutInflater inflater;
    int fontSizeLevel;

    protected ImageRecycler actionBarHelper;
    ContentUrlListener mLoadListener;
    HttpResponse cachedResponse;

    private class ActionHandler extends StatusViewHolder {

        public ActionHandler(View view) {
            super(view);
        }

        @Override
        protected void onRetry() {
            retryLoad(2);
        }
    }

    static class PageStats {
        public int eventCount = 0;
        public float percentage;
        public int screenCount;
        public String url;
        public int maxScrollHeight;

        private PageStats() {
        }

        @Override
        public String toString() {
            return "url = " + url +
                    ", screencount = " + screenCount +
                    ", precentage = " + percentage +
                    ", maxscrollheight = " + maxScrollHeight;
        }
    }

    class CacheEntry {
        int position;
        ArticleFetcher adapter;
    }

    void requestArticleInfoIfStale(Article article) {
        if (article != null) {
            FeedData info = infoCache.get(article.mGroupId);
            long now = System.currentTimeMillis();
            // 缓存不存在或超过10分钟时重新拉取
            boolean fetchRequired = info == null || now - info.itemId > 600000;
            if (fetchRequired && NetworkUtils.isNetworkAvailable2(mContext)) {
                infoTask.load(
                        article.getItemKey(), article,
                        fromNotice ? "apn" : detailSource, null
                );
            }
        }
    }

    void updateDetailView() {
        DetailPageHolder views = mViews;
        Article article = this.article;
        long adId = this.adId;
        // The pending read record is cleared on every update and set again only while the view is
        // visible.
        firstReadTime = 0;
        mPendingItem = null;
        if (article != null) {
            if (views != null && views.hasLoaded) {
                markArticleRead(article);
            }
            if (views != null && views.isVisible) {
                firstReadTime = System.currentTimeMillis();
                mPendingItem = new ArticleItem(article.mGroupId,
                        article.mItemId, article.mAggrType);
                this.adId2 = adId;
            }
        }

        boolean needToRefresh = true;

        if (!pageActive && article != null) {
            if(views != null && !views.isVisible && views.progressBar.getVisibility() != View.VISIBLE) {
                renderArticle(views, article, article.mGroupId, adId, false);
            }
        }

        // 网页仍在加载中时只更新进度
        if (views != null && views.shouldTransformWeb(article)) {
            int p = views.webView.getProgress();
            // A value of 0 or 100 means the page has not started or has finished, so the refresh
            // still runs. Only a load in progress suppresses it.
            if (p > 0 && p < 100) {
                updateLoadProgress(p);
                needToRefresh = false;
            }
        }

        if (needToRefresh) {
            scheduleRefresh();
        }
        // Comments are looked up by group id; a miss makes bindComments start a fetch.
        CommentSet commentSet = article != null ? commentCache.get(article.mGroupId) : null;
        if (views != null) {
            bindComments(views, article, commentSet);
        }
    }

    void bindComments(DetailPageHolder views, Article article, CommentSet commentSet) {
        if (views == null) {
            return;
        }

        views.articleLayout.setArticle(article);
        if (commentSet != null) {
            views.commentManager = commentSet;
            // A load still in flight takes precedence over the empty and load-more states.
            if (commentSet.loadingStates[2]) {
                views.commentHelper.showLoading();
            } else if (commentSet.mainList.items.isEmpty() && commentSet.extraList.items.isEmpty()) {
                views.commentHelper.hide();

                // 禁止评论
                boolean banComment = commentSet.banComment || article.mBanComment;
                views.articleLayout.setCommentEnabled(!banComment);
            } else if (commentSet.mainList.hasMore) {
                views.commentHelper.showLoadMore();
            } else {
                views.commentHelper.hide();
            }
            views.articleAdapter.setCommentSet(commentSet);
            views.articleAdapter.notifyDataSetChanged();
        } else {
            views.commentManager = null;
            if (article != null) {
                // With no cached comments a fetch starts only when the network is available.
                // Offline, the network error state is shown and nothing is queued.
                if (NetworkUtils.isNetworkAvailable2(mContext)) {
                    CommentResponse response = new CommentResponse(0, article, -2, 0, 20, 0L, true);
                    commentLoader.load(article.mGroupId, response, null, null);
                    views.commentHelper.showLoading();
                } else {
                    views.commentHelper.showNetworkError();
                }
            } else {
                views.commentHelper.hide();
            }
            views.articleAdapter.setCommentSet((CommentSet) null);
            views.articleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The read time is set in memory first; the database record and onArticleBound only follow
     * when a helper is available.
     */
    void markArticleRead(Article article) {
        if (article == null) {
            return;
        }
        long now = System.currentTimeMillis();
        article.mReadTimestamp = now;
        ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(mContext);
        if (dbHelper == null) {
            return;
        }
        dbHelper.recordRead(article);
        onArticleBound(article);
    }

    void showDetailLoading() {
        DetailPageHolder views = mViews;
        if (views == null) {
            return;
        }
        Article article = this.article;
        // With the page inactive and no article nothing is loaded. Otherwise a placeholder Article
        // built from groupId, itemId and aggrType goes to the loader alongside the possibly null
        // article.
        if (!pageActive && article == null) {
            return;
        }
        views.progressBar.setVisibility(View.VISIBLE);
        views.networkTip.setVisibility(View.GONE);
        String key;
        Article dummy;
        if (article != null) {
            key = article.getItemKey();
            dummy = article;
        } else {
            key = Article.buildKey(groupId, itemId);
            dummy = new Article(groupId, itemId, aggrType);
        }
        articleLoader.load(key, article, dummy, null);
    }

    /**
     * A negative group id returns null without a query. Exceptions are logged and swallowed, so
     * null means either not found or failed.
     */
    ArticleDetail loadArticleDetail(SpipeItem id, boolean needContent) {
        ArticleDetail result = null;
        if (id == null || id.mGroupId < 0) {
            return null;
        }
        try {
            ArticleDbHelper dbHelper = this.dbHelper;
            result = ArticleQueryThread.queryArticleDetail(dbHelper, id.mGroupId, id.mItemId, id.mAggrType, needContent, null);
        } catch (Throwable e) {
            Logger.warn(TAG, "get article detail exception: " + e);
        }
        return result;
    }

    void onArticleDetailLoaded(String url, Article item, ArticleDetail detail) {
        if (isDestroyed2()) {
            return;
        }
        bindArticleDetail(detail);
    }

    void onWapContentLoaded(String key, long groupId, HttpResponse response) {
        // The text size is applied even when the activity is already destroyed, because it runs
        // before that check.
        setTextSize(this.fontSizeLevel);
        if (isDestroyed2()) {
            return;
        }
        if (!StringUtils.isEmpty(key) && response != null) {
            DetailPageHolder views = mViews;
            if (views == null) {
                return;
            }
            Article article = this.article;
            // A response for a different group id is ignored, so a late result cannot overwrite
            // the article now shown.
            if (article != null && article.mGroupId == groupId) {
                if (Logger.isDebugEnabled()) {
                    Logger.verbose(TAG, "onWapContentLoaded " + key + " " + response.statusCode + " ");
                }
                cachedResponse = response;
                String effectiveUrl = null;
                // 原文地址被重定向时使用重定向后的地址
                if (response.statusCode == 200
                        && response.finalUrl != null
                        && !response.finalUrl.equals(key)
                        && key.equals(article.mArticleUrl)) {
                    effectiveUrl = response.finalUrl;
                }
                // loadState is reset on every response for the current article, so only the first
                // response after a LOAD_STATE_WEB request loads the web view.
                if (loadState == LOAD_STATE_WEB) {
                    String url = null;
                    boolean hasJs = false;
                    if (article.isWebType()) {
                        url = article.mArticleUrl;
                        hasJs = article.supportJs();
                        if (effectiveUrl != null) {
                            url = effectiveUrl;
                        }
                    }
                    if (!StringUtils.isEmpty(url)) {
                        long adId = this.adId;
                        ContentUrlListener listener = mLoadListener;
                        // The base URL is given to the listener only for non-ad pages, that is
                        // when adId <= 0.
                        if (listener != null && adId <= 0) {
                            listener.setBaseUrl(url);
                        }
                        loadUrlIntoWebView(views, url, hasJs);
                    }
                    loadState = LOAD_STATE_NONE;
                } else {
                    loadState = LOAD_STATE_NONE;
                }
            }
        }
    }

    void markArticleDeleted(Article article) {
        if (article != null) {
            article.mDeleted = true;
            article.mTitle = deletedText;
            article.mAbstract = "";
            article.mCommentCount = 0;
        }
    }

    void bindArticleDetail(ArticleDetail detail) {
        String html = null;
        if (detail != null) {
            mArticleInfo = detail;
            html = detail.content;
            // The article from the detail is adopted only when none is set yet.
            if (this.article == null && detail.article != null) {
                this.article = detail.article;
                cachedArticleRef = new WeakReference<>(this.article);
            }
            // From here the detail object no longer holds its HTML; only the local copy is
            // rendered.
            detail.content = null;
            if (this.article != null && detail.deleted) {
                // 文章已删除,显示删除后的页面
                markArticleDeleted(this.article);
                html = deletedHtml;
                clearArticleDetailCache(this.article.mGroupId);
            }
        }
        Article article = this.article;
        if (article == null) {
            DetailPageHolder views = mViews;
            if (views != null) {
                updateRetryButton(views);
                views.networkTip.setVisibility(View.VISIBLE);
                views.progressBar.setVisibility(View.GONE);
            }
            return;
        }

        String webUrl = null;
        boolean checkSsid = false;

        if (article.mArticleType == 1) {
            webUrl = article.mArticleUrl;
            checkSsid = article.supportJs();
        }

        boolean invalidContent = StringUtils.isEmpty(html) && StringUtils.isEmpty(webUrl);

        // With invalid content the method returns here, so updateDetailView at the end is not
        // reached.
        if (pageActive) {
            DetailPageHolder views = mViews;
            if (invalidContent) {
                if (views != null) {
                    updateRetryButton(views);
                    views.networkTip.setVisibility(View.VISIBLE);
                    views.progressBar.setVisibility(View.GONE);
                }
                return;
            } else if (views != null) {
                requestArticleInfoIfStale(article);
                requestCommentsIfStale(article, views);
                updateBottomBarVisibility();
            }
            bindArticle(article);

            if (views != null) {
                views.articleLayout.setArticle(article);
            }
        }

        boolean isConnected = NetworkUtils.isNetworkAvailable2(mContext);

        DetailPageHolder views = mViews;
        // Content is shown when the page is active, or when a loading spinner is already visible
        // for it.
        if (views != null && (pageActive || views.progressBar.getVisibility() == View.VISIBLE)) {

            if (article != null && !article.mDeleted && adId <= 0) {
                article.getTransformWeb();
            }

            if (!StringUtils.isEmpty(webUrl)) {
                views.scrollView.setVisibility(View.VISIBLE);
                views.loadingView.setVisibility(View.GONE);

                views.emptyView.setVisibility(View.VISIBLE);
                views.emptyView.setEnabled(false);
                views.titleText.setVisibility(View.GONE);
                // Non-ad pages are fetched first and loaded into the web view later by
                // onWapContentLoaded, which LOAD_STATE_WEB tells to do so. Ads skip that step and
                // load the URL straight away.
                if (adId <= 0) {
                    commentListTask.load(webUrl, Long.valueOf(groupId), null, null);
                    loadState = LOAD_STATE_WEB;
                } else {
                    loadState = LOAD_STATE_NONE;
                    loadUrlIntoWebView(views, webUrl, checkSsid);
                }
            } else if (StringUtils.isEmpty(html)) {
                updateRetryButton(views);
                views.networkTip.setVisibility(View.VISIBLE);
                views.progressBar.setVisibility(View.GONE);
            } else {
                // detail is non-null in this branch, because html is only ever assigned while a
                // detail is present.
                bindContent(views, html);

                long now = System.currentTimeMillis();
                // Expiry comes from the detail when it is positive, otherwise from settings. It is
                // then forced into 1..3600 seconds, falling back to 600. For example, 7200 becomes
                // 600, and a detail value of 0 with a setting of 1800 stays 1800. The check below
                // compares in milliseconds, so 600 seconds means a refresh once fetchTime is more
                // than 600000 ms old.
                long expireSeconds = settings.getArticleExpireSeconds();
                if (detail.expireSeconds > 0) {
                    expireSeconds = detail.expireSeconds;
                }
                if (expireSeconds <= 0 || expireSeconds > 3600) {
                    expireSeconds = 600; // default value: 10 minutes
                }
                long ts = detail.fetchTime;
                long internal = now - ts;
                if (Logger.isDebugEnabled()) {
                    Logger.verbose(TAG, "check refresh: " + now + " - " + ts + " = " + internal + "  " + expireSeconds * 1000);
                }
                if (!detail.deleted && internal > expireSeconds * 1000 && isConnected) {
                    String url = detail.cacheKey;
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(TAG, "try refresh detail: " + article.mGroupId + " " + url);
                    }
                    String itemKey = article != null ? article.getItemKey() : Article.buildKey(groupId, itemId);
                    mArticleLoader.load(itemKey, article, url, null);
                }
            }
            updateScrollOverState(views, article);
            updateTitleBar();
            // Reading time starts only when the page is visible.
            if (views.isVisible) {
                firstReadTime = System.currentTimeMillis();
                mPendingItem = new ArticleItem(article.mGroupId, article.mItemId, article.mAggrType);
                adId2 = adId;
            }
        }

        if (pageActive && !invalidContent) {
            updateDetailView();
        }
    }

    /**
     * Any exception yields null, the same as a missing detail.
     */
    ArticleDetail fetchArticleDetail(SpipeItem item, boolean unneeded) {
        try {
            return dbHelper.loadArticleDetail(item, unneeded);
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * item must be non-null, because its group id and key are read below. A browser URL is taken
     * only when no article was passed and the detail's article has type 1.
     */
    void onArticleDetailFromItem(Article article, SpipeItem item, ArticleDetail detail) {
        if (isDestroyed2()) {
            return;
        }

        String html = null;
        String url = null;
        if (detail != null) {
            html = detail.content;
            if (detail.deleted) {
                html = deletedHtml;
                if (article != null) {
                    markArticleDeleted(article);
                    clearArticleDetailCache(article.mGroupId);
                }
            } else if(article == null && detail.article != null
                    && detail.article.mArticleType == 1) {//如果是个浏览器类型的url
                url = detail.article.mArticleUrl;
            }
        }

        shareArticleHtml(item.mGroupId, html);
        // With neither HTML nor URL, the detail is fetched from the network. Offline, the possibly
        // null detail is still bound, and bindArticleDetail then shows the retry state.
        boolean needToUpdate = (StringUtils.isEmpty(html) && StringUtils.isEmpty(url));
        if (needToUpdate && NetworkUtils.isNetworkAvailable2(mContext)) {
            articleLoader.load(item.getItemKey(), article, item, null);
        } else {
            bindArticleDetail(detail);
        }
    }

    ArticleDetail loadArticleDetailByKey(Article id, String html) {
        try {
            ArticleDbHelper dbHelper = this.dbHelper;
            return ArticleQueryThread.queryArticleDetail(dbHelper, id.mGroupId, id.mItemId, id.mAggrType, false, html);
        } catch (Throwable e) {
            Logger.warn(TAG, "get article detail exception: " + e);
            return null;
        }
    }

    /**
     * Details for another group id are ignored. Deletion changes the article even when the
     * activity is already destroyed, since they run before that check.
     */
    void onArticleRefreshed(Article article, ArticleDetail detail) {
        if (article != null && detail != null && article.mGroupId == detail.groupId) {
            String html = detail.content;
            if (detail.deleted) {
                html = deletedHtml;
                article.mCommentCount = 0;
                markArticleDeleted(article);
                clearArticleDetailCache(article.mGroupId);
            }
            if (isDestroyed2()) {
                return;
            }
            if (StringUtils.isEmpty(html)) {
                return;
            }
            DetailPageHolder views = mViews;
            final Article view = this.article;
            // Content is rebound only when the shown article is this same instance, not just one
            // with the same group id.
            if (views != null && view != null && view == article) {
                Logger.debug(TAG, "rebind content upon refresh: " + article.mGroupId);
                bindContent(views, html);
                updateScrollOverState(views, view);
                updateTitleBar();
            }
        }
    }

    private void clearArticleDetailCache(long id){
        CommentManager.getInstance(this).removeCommentEverywhere(id);
    }

    /**
     * Results with a non-positive group id or negative image id are dropped. Without an article
     * the activity's groupId is compared instead. The page's image_load_cb is called only while
     * the view is visible.
     */
    @Override
    public void onImageReady(long groupId, int imageId, boolean exist, boolean isGif) {
        if (isDestroyed2()) {
            return;
        }

        if (groupId <= 0 || imageId < 0) {
            return;
        }

        if (Logger.isDebugEnabled()) {
            Logger.verbose(TAG, "onRemoteImageLoaded " + groupId + " " + imageId + " " + exist + " " + isGif);
        }
        DetailPageHolder views = this.mViews;
        if (views == null) {
            return;
        }

        final Article curArticle = article;
        long curGroupId = (curArticle != null) ? curArticle.mGroupId : this.groupId;

        if (Logger.isDebugEnabled()) {
            Logger.verbose(TAG, "== check image_load_cb " + groupId + " " + imageId + " " + curGroupId + " " + views.hasLoaded);
        }
        if (curGroupId == groupId && views.isVisible) {
            String script = "javascript:image_load_cb(" + imageId +
                    ", " + (exist ? "true" : "false") +
                    ", " + (isGif ? "true" : "false") + ")";
            WebViewUtils.loadUrl(views.webView, script);
        }
    }

    /**
     * Query errors are swallowed, so a null result also covers failures.
     */
    FeedData loadArticleInfo(String itemKey, Article article, String detailSource) {
        if (article == null) {
            return null;
        }
        String category = this.category;
        FeedData data = null;
        try {
            data = ArticleQueryThread.queryArticleInfo(dbHelper, article, adId, category, 0, detailSource);
        } catch (Throwable t) {
            // ignore
        }
        return data;
    }

    /**
     * Overwrites input with output's items, hasMore and totalCount. A null output just empties
     * input. totalCount is raised to at least the item count, so 3 with 5 items becomes 5. An
     * empty list never reports hasMore.
     */
    void copyCommentState(CommentList input, CommentList output) {
        input.items.clear();
        if (output != null) {
            input.items.addAll(output.items);
            input.hasMore = output.hasMore;
            input.totalCount = output.totalCount;
        }
        if (input.totalCount < input.items.size()) {
            input.totalCount = input.items.size();
        }
        if (input.items.isEmpty()) {
            input.hasMore = false;
        }
    }

}
