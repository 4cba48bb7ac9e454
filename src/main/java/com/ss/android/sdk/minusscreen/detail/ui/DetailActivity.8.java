package com.ss.android.sdk.minusscreen.detail.ui;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.NumberUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.ArticleImageHelper;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.app.CommentHost;
import com.ss.android.sdk.article.base.app.HostListener;
import com.ss.android.sdk.article.base.app.ImageViewer;
import com.ss.android.sdk.article.base.app.RetryHelper;
import com.ss.android.sdk.article.base.app.comment.BaseCommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentAdapter;
import com.ss.android.sdk.article.base.app.comment.CommentLoader;
import com.ss.android.sdk.article.base.app.comment.CommentResponse;
import com.ss.android.sdk.article.base.app.comment.CommentSet;
import com.ss.android.sdk.article.base.model.Comment;
import com.ss.android.sdk.article.base.web.ImageDownloader;
import com.ss.android.sdk.minusscreen.app.ImageProvider;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.feed.ArticleDetail;
import com.ss.android.sdk.minusscreen.common.model.feed.FeedData;
import com.ss.android.sdk.minusscreen.detail.action.ArticleFetcher;
import com.ss.android.sdk.minusscreen.detail.action.DetailJsBridge;
import com.ss.android.sdk.minusscreen.detail.action.DetailPresenter;
import com.ss.android.sdk.minusscreen.detail.article.ArticleCommentAdapter;
import com.ss.android.sdk.minusscreen.detail.ui.search.SearchActivity;
import com.ss.android.sdk.minusscreen.detail.ui.video.VideoPlayerActivity;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends SSActivity implements ActivityContext, MessageHandler.MessageCallback, CommentAdapter.LoadMoreListener, BaseCommentDialog.DialogListener, ImageViewer, HostListener, CommentHost, ImageProvider.ImageListener, DetailPresenter.PresenterCallback, ArticleCommentAdapter.CommentActionListener {
    protected Context mContext;
    protected LayoutInflater inflater;
    protected SpipeData mAccountManager;
    protected ArticleImageHelper activityCallback;
    ArticleDbHelper articleDbHelper;
    DetailPresenter adManager;
    final Map<String, CacheEntry> itemMap;
    Article article;
    AppData settings;
    protected long mGroupId;
    protected long commentId;
    long adId;
    SwipeOverlayFrameLayout swipeLayout;
    boolean commentEntered;
    private final MessageHandler clickHelper;
    String pageUrl;
    int commentOffset;
    long groupId;
    long itemId;
    int aggrType;
    int enterType;
    protected boolean sessionFlag;
    InfoLRUCache<FeedData> infoCache;
    InfoLRUCache<CommentSet> commentCache;
    TextView mRightButton;
    View commentBar;
    DetailPageHolder mViews;
    DetailJsBridge commentManager;
    AsyncLoader<String, Article, String, Void, ArticleDetail> mArticleLoader;
    AsyncLoader<Long, CommentResponse, Void, Void, Boolean> commentLoader;
    ArticleFetcher commentItem;
    View dividerView2;
    private boolean commentShown;

    public void sendComment(String postId, String parentId, long commentId, int offset) {
        if (!isActive()) {
            return;
        }

        DetailPageHolder views = mViews;
        Article currentArticle = article;
        if (views == null || currentArticle == null || currentArticle.mBanComment) {
            return;
        }

        SpipeData spipe = mAccountManager;
        if (spipe == null || adManager == null) {
            return;
        }

        commentOffset = offset;
        adManager.postComment(Comment.formatReplyText(spipe, postId, parentId), commentId, true);
    }

    private void loadCommentsPage() {
        DetailPageHolder views = mViews;
        if (views == null) {
            return;
        }

        Article currentArticle = article;
        if (currentArticle == null) {
            views.commentHelper.hide();
            return;
        }

        boolean wasEmpty = views.isReady;
        views.isReady = true;
        CommentSet comments = views.commentManager;
        if (comments == null) {
            if (NetworkUtils.isNetworkAvailable2(mContext)) {
                int cursor = 0;
                CommentResponse response = new CommentResponse(0, currentArticle, -2, cursor, 20, 0L, true);
                commentLoader.load(Long.valueOf(currentArticle.mGroupId), response, null, null);
                views.commentHelper.showLoading();
            } else {
                views.commentHelper.showNoConnection();
            }
            return;
        }

        if (currentArticle.mGroupId != comments.groupId) {
            views.commentHelper.hide();
            return;
        }

        if (!wasEmpty && views.articleAdapter.isCommentListEmpty()) {
            bindComments(views, comments);
            if (!views.isBackEnabled) {
                views.isBackEnabled = true;
                logArticleEvent("enter_comment", currentArticle, adId);
            }
            return;
        }

        if (comments.hotSection.items.isEmpty() || !comments.hotSection.hasMore) {
            views.commentHelper.hide();
            return;
        }

        if (comments.loadedFlags[2]) {
            views.commentHelper.showLoading();
            return;
        }

        if (!NetworkUtils.isNetworkAvailable2(mContext)) {
            views.commentHelper.showNoConnection();
            return;
        }

        comments.loadedFlags[2] = true;
        views.commentHelper.showLoading();
        int offset = comments.hotSection.offset;
        CommentResponse response = new CommentResponse(0, currentArticle, 2, offset, 20, 0L, true);
        new CommentLoader(mContext, clickHelper, response).execute();
        if (!views.isShareEnabled) {
            views.isShareEnabled = true;
            logArticleEvent("finish_comment", currentArticle, adId);
        }
    }

    private void loadMoreComments() {
        DetailPageHolder views = mViews;
        if (views == null || views.commentManager == null) {
            return;
        }

        Article currentArticle = article;
        if (currentArticle == null || currentArticle.mGroupId != views.commentManager.groupId) {
            return;
        }

        CommentSet comments = views.commentManager;
        if (comments.friendSection.items.isEmpty() || comments.loadedFlags[1]) {
            return;
        }

        int networkError;
        if (comments.friendSection.hasMore) {
            if (!NetworkUtils.isNetworkAvailable2(mContext)) {
                networkError = 12;
            } else {
                int offset = comments.friendSection.offset;
                CommentResponse response = new CommentResponse(0, currentArticle, 1, offset, 20, 0L, true);
                new CommentLoader(mContext, clickHelper, response).execute();
                comments.loadedFlags[1] = true;
                if (!views.isShareEnabled) {
                    views.isShareEnabled = true;
                    logArticleEvent("finish_comment", currentArticle, adId);
                }
                networkError = 0;
            }
        } else {
            networkError = 0;
        }
        bindCommentCounts(views.articleAdapter, comments, 0, networkError);
        views.articleAdapter.notifyDataSetChanged();
    }

    private void dispatchCommentAction(int actionType) {
        if (actionType == 1) {
            loadMoreComments();
        } else if (actionType == 2) {
            loadCommentsPage();
        }
    }

    @Override
    public void onLoadMore(boolean isReply) {
        dispatchCommentAction(1);
    }

    void onContentScrolled(DetailPageHolder views) {
        if (views != null && views.articleLayout != null) {
            updateReadPosition(views);
            updateToolbarState(views);
            checkEnterComment(views);
            if (views.articleAdapter.scrollPending) {
                views.articleAdapter.scrollPending = false;
            }
            syncAdapterScroll(views);
        }
    }

    private void syncAdapterScroll(DetailPageHolder views) {
        if (views != null && views.contentView != null && views.articleAdapter != null) {
            if (views.scrollView.isScrolling()) {
                return;
            }
            views.articleAdapter.onScrollChanged(views.scrollView.getScrollY());
        }
    }

    // Logs "enter_comment" once the page has been scrolled past the top of the comment area.
    private void checkEnterComment(DetailPageHolder views) {
        if (views != null && views.scrollView != null && views.articleLayout != null) {
            if (views.isBackEnabled) {
                return;
            }
            Article currentArticle = article;
            if (currentArticle == null) {
                return;
            }
            if (views.scrollView.getScrollY() > views.articleLayout.getCommentTop()) {
                views.isBackEnabled = true;
                logArticleEvent("enter_comment", currentArticle, adId);
                commentShown = true;
            }
        }
    }

    void bindComments(DetailPageHolder views, CommentSet comments) {
        if (views == null) {
            return;
        }

        boolean hotEmpty = comments.hotSection.items.isEmpty();
        boolean friendEmpty = comments.friendSection.items.isEmpty();
        boolean recentEmpty = comments.recentSection.items.isEmpty();
        if (hotEmpty && friendEmpty && recentEmpty) {
            views.commentHelper.hide();
            views.articleLayout.setDividersVisible(commentBar.getVisibility() == View.VISIBLE);
        } else {
            views.commentHelper.setMoreText(ResourcesId.inst().getId("string", "jrtt_ss_load_more_comment"));
            if (comments.hotSection.hasMore) {
                views.commentHelper.showMoreButton();
            } else {
                views.commentHelper.hide();
            }
        }

        views.articleAdapter.setCommentData(comments);
        views.articleAdapter.notifyDataSetChanged();
    }

    void bindCommentCounts(ArticleCommentAdapter adapter, CommentSet comments, int errorCode, int networkErrorCode) {
        boolean hotLoaded = comments.loadedFlags[0];
        boolean friendLoaded = comments.loadedFlags[1];

        adapter.setLoadState(comments.recentSection.hasMore, hotLoaded, errorCode, comments.friendSection.hasMore, friendLoaded, networkErrorCode);
    }

    void requestCommentsIfStale(Article article, DetailPageHolder views) {
        if (article == null) {
            return;
        }

        CommentSet comments = commentCache.get(article.mGroupId);
        long now = System.currentTimeMillis();
        // cached comments are reused for ten minutes
        boolean stale = comments == null || now - comments.loadTime > 600000L;
        if (!stale) {
            return;
        }

        long cursor = 0L;
        if (article.mGroupId > 0L && article.mGroupId == mGroupId && !commentEntered) {
            cursor = commentId;
            commentEntered = true;
        }

        CommentResponse response = new CommentResponse(0, article, -2, 0, 20, cursor, true);
        commentLoader.load(Long.valueOf(article.mGroupId), response, null, null);
        if (views != null && NetworkUtils.isNetworkAvailable2(mContext) && views.articleAdapter.getCount() == 0) {
            views.commentHelper.showLoading();
        }
    }

    void handleUrlScheme(WebView webView, String url) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
        }
        if (uri == null) {
            return;
        }

        String host = uri.getHost();
        Article article = this.article;
        long adId = this.adId;
        if ("large_image".equals(host)) {
            String imageUrl = uri.getQueryParameter("url");
            int index = 0;
            String indexText = uri.getQueryParameter("index");
            try {
                index = Integer.parseInt(indexText);
            } catch (NumberFormatException e) {
            }
            showImageDialog(imageUrl, index);
        } else if ("origin_image".equals(host)) {
            logEvent("enlarger_image");
        } else if ("show_image".equals(host)) {
            logEvent("show_one_image");
        } else if ("video".equals(host)) {
            String playUrl = uri.getQueryParameter("play_url");
            String jsonExtra = uri.getQueryParameter("json");
            String key = webView.getUrl();
            long videoGroupId = article != null ? article.mGroupId : this.groupId;
            long videoItemId = article != null ? article.mItemId : this.itemId;
            int videoAggrType = article != null ? article.mAggrType : this.aggrType;
            Bundle extras = null;
            if (videoGroupId > 0L) {
                extras = new Bundle();
                extras.putLong("group_id", videoGroupId);
                extras.putLong("item_id", videoItemId);
                extras.putInt("aggr_type", videoAggrType);
            }

            VideoPlayerActivity.start2(this, playUrl, jsonExtra, key, ImageDownloader.buildVideoHeaders(this, webView), extras);
            JSONObject params = new JSONObject();
            try {
                params.put("item_id", videoItemId);
                params.put("aggr_type", videoAggrType);
            } catch (JSONException e) {
            }
            UmengTracker.onUmengEventWithParams(this, "video", "play", videoGroupId, 0L, params);
        } else if ("contentchanged".equals(host)) {
            int webHeight = webView.getHeight();
            int contentHeight = webView.getContentHeight();
            if (Logger.isDebug()) {
                Logger.info("DetailActivity", "content changed " + url + " " + webHeight + " " + contentHeight);
            }
        } else if ("toggle_image".equals(host)) {
            int clickLargeImage = settings.getClickShowLargeImageBtn();
            if (clickLargeImage == 1) {
                settings.setClickShowLargeImageBtn(clickLargeImage + 1);
                AlertDialog.Builder builder = settings.createDialogBuilder(this);
                builder.setTitle(ResourcesId.inst().getId("string", "jrtt_ss_hint"));
                builder.setMessage(ResourcesId.inst().getId("string", "jrtt_detail_show_large_image_dlg"));
                builder.setPositiveButton(getString(ResourcesId.inst().getId("string", "jrtt_ss_confirm")), new DetailDialogClickListener(this));
                builder.setNegativeButton(getString(ResourcesId.inst().getId("string", "jrtt_ss_cancel")), null);
                builder.show();
            } else if (clickLargeImage < 1) {
                settings.setClickShowLargeImageBtn(clickLargeImage + 1);
            }
            logEvent("show_image");
        } else if ("finish_content".equals(host)) {
            logEvent("finish_content");
            if (article != null) {
                logArticleEvent("finish_content", article, adId);
            }
        } else if ("finish_comment".equals(host)) {
            if (article != null) {
                logArticleEvent("finish_comment", article, adId);
            }
        } else if ("read_content".equals(host)) {
            if (article != null) {
                logArticleEvent("read_content", article, adId);
            }
        } else if ("click_source".equals(host)) {
            logEvent("click_source");
        } else if ("keywords".equals(host)) {
            try {
                String keyword = uri.getQueryParameter("keyword");
                String index = uri.getQueryParameter("index");
                if (!StringUtils.isEmpty(keyword)) {
                    logEvent("click_keyword_" + index);
                    Intent intent = new Intent(this, SearchActivity.class);
                    intent.putExtra("keyword", keyword);
                    intent.putExtra("from", "content");
                    SpipeItem item = getArticle();
                    long searchGroupId = 0L;
                    long searchItemId = 0L;
                    int searchAggrType = 0;
                    if (item != null) {
                        searchGroupId = item.mGroupId;
                        searchItemId = item.mItemId;
                        searchAggrType = item.mAggrType;
                    }

                    intent.putExtra("group_id", searchGroupId);
                    intent.putExtra("item_id", searchItemId);
                    intent.putExtra("aggr_type", searchAggrType);
                    ActivityLauncher.launch(this, intent);
                    overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), ResourcesId.inst().getId("anim", "jrtt_slide_out_right"));
                }
            } catch (Exception e) {
                Logger.error("DetailActivity", "url search excepton: " + url + " " + e);
            }
        } else if ("open_origin_url".equals(host)) {
            try {
                String originUrl = uri.getQueryParameter("url");
                if (ImageDownloader.isWebUrl(originUrl)) {
                    openUrl(webView, originUrl, true);
                }
            } catch (Exception e) {
                Logger.error("DetailActivity", "open_origin_url exception: " + url + " " + e);
            }
        } else if ("article_impression".equals(host)) {
            try {
                long curGroupId = NumberUtils.toLong(uri.getQueryParameter("groupid"), 0L);
                long curItemId = NumberUtils.toLong(uri.getQueryParameter("item_id"), 0L);
                int curAggrType = NumberUtils.toInt(uri.getQueryParameter("aggr_type"), 0);
                if (article != null && article.mGroupId > 0L && curGroupId > 0L) {
                    settings.sendSubjectStatistics(article.mGroupId, curGroupId, curItemId, curAggrType);
                }
            } catch (Exception e) {
            }
        } else {
            DetailJsBridge jsBridge = commentManager;
            if (jsBridge != null && jsBridge.canHandle(uri)) {
                try {
                    commentManager.handleUri(uri);
                } catch (Exception e) {
                    Logger.error("DetailActivity", "TTAndroidObj handleUri exception: " + e);
                }
            }
        }
    }

    void openUrl(WebView webView, String adUrl, boolean fromContent) {
        try {
            if (Logger.isDebug()) {
                Logger.info("DetailActivity", webView.getUrl() + " " + adUrl);
            }
            if (fromContent) {
                logEvent("open_src_url");
            } else {
                logEvent("open_url");
            }

            String topUrl = webView.getUrl();
            if (!ImageDownloader.isWebUrl(topUrl)) {
                topUrl = null;
            }

            openBrowser(adUrl, true, topUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean shouldOverrideUrl(WebView webView, String url) {
        if (!StringUtils.isEmpty(url) && !isDestroyed2()) {
            if (Logger.isDebug()) {
                Logger.debug("DetailActivity", "check url: " + System.currentTimeMillis() + " " + url);
            }

            Uri uri = null;
            String scheme = null;
            try {
                uri = Uri.parse(url);
                scheme = uri.getScheme();
            } catch (Exception e) {
            }

            if (uri != null && scheme != null) {
                // callbacks raised by the article page's own script
                if (scheme.equals("bytedance")) {
                    handleUrlScheme(webView, url);
                    return true;
                }

                if (ImageDownloader.isWebUrl(url)) {
                    webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_client_transform_key"), null);
                    webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_transform_key"), null);
                    webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_support_js"), null);
                    updateReadPercent();
                    recordVisitedUrl(url);
                    DetailPageHolder views = mViews;
                    if (views != null) {
                        views.bridgeState.onUrlLoading(webView, url);
                    }

                    return false;
                }

                if (!scheme.equals("about") && !"about:blank".equals(url)) {
                    try {
                        if (scheme.equals("sslocal") || scheme.equals("localsdk")) {
                            url = ActivityLauncher.resolveUrl(url);
                        }

                        if (settings.tryHandleScheme(url)) {
                            return true;
                        }

                        ImageDownloader.openExternalUrl(this, url);
                    } catch (Exception e) {
                    }

                    return true;
                }

                webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_transform_key"), null);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    void handleLoadError(WebView webView, int errorCode, String description, String failingUrl) {
        if (Logger.isDebug()) {
            Logger.debug("DetailActivity", "onReceivedError " + errorCode + " " + description);
        }

        if (isDestroyed2()) {
            return;
        }

        DetailPageHolder views = mViews;
        if (views != null) {
            views.bridgeState.onReceivedError(webView, errorCode, failingUrl);
        }
    }

    void handlePageStarted(WebView webView, String url) {
        if (Logger.isDebug()) {
            Logger.debug("DetailActivity", "onPageStarted " + url + " " + webView.getOriginalUrl());
        }

        DetailPageHolder views = mViews;
        if (views != null) {
            views.hasLoaded = false;
            views.urlText = url;
        }

        Article article = this.article;
        if (views != null && article != null) {
            boolean transformNeeded = !views.isClientTransformEnabled();
            if (url.startsWith(getBaseUrl())) {
                views.bridgeState.onPageStarted(webView, url, transformNeeded, url);
            } else {
                views.bridgeState.onPageStarted(webView, url, transformNeeded, article.mArticleUrl);
            }
        }
    }

    void handlePageFinished(WebView webView, String url) {
        if (isDestroyed2()) {
            return;
        }

        if (Logger.isDebug()) {
            Logger.debug("DetailActivity", "onPageFinished " + url);
        }

        if (url == null || url.equals("about:blank")) {
            return;
        }

        DetailPageHolder views = mViews;
        if (views == null) {
            return;
        }

        Article article = this.article;
        if (article == null) {
            return;
        }

        boolean isBase = url.startsWith(getBaseUrl());
        boolean isWebUrl = false;
        if (isBase) {
            views.hasLoaded = true;
            isWebUrl = true;
        } else {
            if (ImageDownloader.isWebUrl(url)) {
                views.hasLoaded = true;
                if (article.isWebType()) {
                    String origin = webView.getOriginalUrl();
                    origin = normalizeUrl(url);
                    if (origin != null && origin.equals(article.mArticleUrl)) {
                        long now = System.currentTimeMillis();
                        article.mWebTcLoadTime = now;
                        article.mWebTypeLoadTime = now;
                        articleDbHelper.recordLoadTime(article.mGroupId, article.mItemId, now, true);
                        articleDbHelper.recordLoadTime(article.mGroupId, article.mItemId, now, false);
                        isWebUrl = true;
                    }
                }
            }
        }

        views.bridgeState.onPageFinished(webView, url);
        if (isBase || isWebUrl) {
            FeedData info = infoCache.get(article.mGroupId);
            long now = System.currentTimeMillis();
            if (info == null || now - info.itemId >= 600000L) {
                requestArticleInfoIfStale(article);
            } else {
                embedContextInfo(views, info, isBase);
            }
        }

        String detailBootstrap = findDetailByUrl(url);
        if (!StringUtils.isEmpty(detailBootstrap)) {
            ArticleFetcher itemManager = commentItem;
            if (itemManager != null && itemManager.getComments().isEmpty()) {
                clickHelper.postDelayed(new RefreshRunnable(this), 1000L);
            }
        }
    }

    private class ActionHandler extends RetryHelper {
        public ActionHandler(View swipeLayout) {
            super(swipeLayout);
        }

        @Override
        protected void onRetry() {
            dispatchCommentAction(2);
        }
    }

    class CacheEntry {
        ArticleFetcher adapter;
        int position;
    }

    static class PageStats {
        public String url;
        public int eventCount = 0;
        public int screenCount;
        public float percentage;
        public int maxScrollHeight;

        private PageStats() {
        }

        @Override
        public String toString() {
            return "url = " + url + ", screencount = " + screenCount + ", precentage = " + percentage + ", maxscrollheight = " + maxScrollHeight;
        }
    }
}
