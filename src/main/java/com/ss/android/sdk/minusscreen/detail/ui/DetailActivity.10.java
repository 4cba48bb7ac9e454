package com.ss.android.sdk.minusscreen.detail.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.ArticleImageHelper;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.app.AdActionHandler;
import com.ss.android.sdk.article.base.app.ArticleActivityListener;
import com.ss.android.sdk.article.base.app.ArticleContentListener;
import com.ss.android.sdk.article.base.app.CommentHost;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.StatusViewHolder;
import com.ss.android.sdk.article.base.app.WapStatHelper;
import com.ss.android.sdk.article.base.app.cell.CellDataCache;
import com.ss.android.sdk.article.base.app.cell.CellItem;
import com.ss.android.sdk.article.base.app.comment.BaseCommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentAdapter;
import com.ss.android.sdk.article.base.app.comment.CommentSet;
import com.ss.android.sdk.article.base.download.ImageDownloader;
import com.ss.android.sdk.article.base.model.Comment;
import com.ss.android.sdk.article.base.model.HttpResponse;
import com.ss.android.sdk.article.base.ui.webview.BaseWebChromeClient;
import com.ss.android.sdk.minusscreen.app.ImageProvider;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.control.ArticleShareHelper;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.feed.ArticleDetail;
import com.ss.android.sdk.minusscreen.common.model.feed.FeedData;
import com.ss.android.sdk.minusscreen.detail.action.ArticleFetcher;
import com.ss.android.sdk.minusscreen.detail.action.CommentManager;
import com.ss.android.sdk.minusscreen.detail.action.DetailJsBridge;
import com.ss.android.sdk.minusscreen.detail.action.DetailPresenter;
import com.ss.android.sdk.minusscreen.detail.article.ArticleCommentAdapter;
import com.ss.android.sdk.minusscreen.detail.article.ArticleInfoHolder;
import com.ss.android.sdk.minusscreen.detail.article.DetailScrollView;
import com.ss.android.sdk.minusscreen.detail.article.MoreTitleDialog;
import com.ss.android.sdk.minusscreen.detail.article.ScrollWebView;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DetailActivity extends SSActivity implements ActivityContext, MessageHandler.MessageCallback, CommentAdapter.LoadMoreListener,
        BaseCommentDialog.Listener, ArticleActivityListener, ArticleContentListener, CommentHost, ImageProvider.ImageListener, DetailPresenter.ViewCallback, ArticleCommentAdapter.CommentActionListener {

    public static String sExtraTag;
    long adId;
    String mExtraInfo;
    long groupId;
    ArticleDetail mArticleDetail;
    Article mArticle;
    String category;
    AppData settings;
    View mTitleBar;
    ProgressBar mProgressBar;
    View mToolbar;
    View mCommentBtn;
    View mFavorBtn;
    TextView mCommentCountView;
    View mShareBtn;
    View mMoreBtn;
    PopupMenu mPopupMenu;
    AdActionHandler mAdActionHandler;
    private ViewStub fullscreenStub;
    View mAdBannerView;
    DetailPageHolder mViews;
    DetailJsBridge mJsBridge;
    AsyncLoader<String, Article, String, Void, ArticleDetail> mDetailLoader;
    ArticleFetcher commentItem;
    private View bottomBar2;
    private View mAdDownloadButton;
    int mAdBannerHeight;
    public ArticleShareHelper mArticleController;
    protected SpipeData mAccountManager;
    protected ArticleImageHelper mImageHelper;
    protected Context mContext;
    protected LayoutInflater mInflater;
    final Map<String, CacheEntry> itemMap;
    protected boolean mStarted;
    protected long mTimestamp;
    protected long mDuration;
    protected boolean mIsVisible;
    private boolean mIsAdBannerEnabled;
    private Comment mRepostComment;

    /**
     * The window layout is set before show() so the dialog wraps its content rather than using the
     * default width.
     */
    public void showPreferenceDialog() {
        logEvent("preferences");
        MoreTitleDialog titleDialog = new MoreTitleDialog(this, settings, new ReadSettingsListener(this));
        titleDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        titleDialog.setFontSizeVisible(settings.isBackgroundPlayFlag());
        titleDialog.show();
    }

    static class DetailPageHolder {
        public DetailScrollView scrollView;
        public ScrollWebView webView;
        public ListView listView;
        public View emptyView;
        public TextView titleText;
        public View errorContainer;
        public View loadingView;
        public View networkTip;
        public ProgressBar progressBar;
        public ImageView coverImage;
        public ArticleInfoHolder articleLayout;
        public ArticleCommentAdapter articleAdapter;
        public CommentSet commentManager;
        public StatusViewHolder commentHelper;
        public TextView timeView;
        public boolean isReady;
        public boolean hasLoaded;
        public String urlText;
        public boolean isVisible;
        public boolean isErrorShown;
        public WapStatHelper bridgeState;
        public int scrollCount;
        public boolean isLoading;
        public boolean isBackEnabled;
        public boolean isShareEnabled;
        public boolean isAdShown;

        public boolean shouldTransformWeb(Article article) {
            // Tags are compared by identity with Boolean.TRUE. An autoboxed true is that instance,
            // so setTag(id, true) counts. A tag set to TRUE turns the transform off even for
            // web-type articles.
            Object obj = webView.getTag(ResourcesId.inst().getId("id","jrtt_webview_transform_key"));
            if (obj == Boolean.TRUE) {
                return false;
            }
            return article != null && article.isWebType();
        }

        public boolean isClientTransformEnabled() {
            Object o = webView.getTag(ResourcesId.inst().getId("id","jrtt_webview_client_transform_key"));
            return o == Boolean.TRUE;
        }

        public boolean isJsSupported() {
            Object o = webView.getTag(ResourcesId.inst().getId("id","jrtt_webview_support_js"));
            return o == Boolean.TRUE;
        }

        /**
         * The holder starts with nothing visible, loading or enabled, and with a fresh
         * WapStatHelper per page.
         */
        public DetailPageHolder() {
            isVisible = false;
            isErrorShown = false;
            bridgeState = new WapStatHelper();

            scrollCount = 0;
            isLoading = false;

            isBackEnabled = false;
            isShareEnabled = false;

            isAdShown = false;
        }
    }

    class CacheEntry {
        int position;
        ArticleFetcher adapter;
    }

    static class PageStats {
        public String url;
        public int screenCount;
        public float percentage;
        public int eventCount;
        public int maxScrollHeight;

        @Override
        public String toString() {
            String s = (new StringBuilder()).append("url = ").append(url).append(", screencount = ").append(screenCount).append(", precentage = ").append(percentage).append(", maxscrollheight = ").append(maxScrollHeight).toString();
            return s;
        }

        private PageStats() {
            eventCount = 0;
        }
    }

    /**
     * Access-ordered map (third constructor argument true), so reads move an entry to the end and
     * eviction removes the least recently used one. With mMaxSize 2, a third put evicts whichever
     * of the first two was touched longer ago.
     */
    static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {
        final int mMaxSize;
        private static final long serialVersionUID = 6166255753998387313L;

        @Override
        protected boolean removeEldestEntry(java.util.Map.Entry<Long, T> entry) {
            return size() > mMaxSize;
        }

        /**
         * The map is built before the size check runs, but a non-positive maxSize still throws
         * before the object can be used.
         */
        public InfoLRUCache(int maxSize, int initialCapacity) {
            super(initialCapacity, 0.75F, true);
            mMaxSize = maxSize;
            if (mMaxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }
    }

    static class DetailChromeClient extends BaseWebChromeClient {
        /**
         * Weak references keep the WebView's clients from holding the activity alive. Every
         * callback does nothing once the activity has been collected.
         */
        final WeakReference<DetailActivity> activityRef;

        @Override
        public void onProgressChanged(WebView webview, int progress) {
            DetailActivity activity = activityRef.get();
            if (activity != null)
                activity.onWebProgressChanged(webview, progress);
        }

        @Override
        public void onConsoleMessage(String msg, int lineNumber, String sourceId) {
            if (Logger.debug())
                Logger.d("DetailActivity",
                        (new StringBuilder()).append(msg).append(" -- line ").append(lineNumber).toString());
            // Failures in the bridge are swallowed so a console message can never throw back into
            // the WebView.
            try {
                DetailActivity activity = activityRef.get();
                DetailJsBridge jsbridge;
                if (activity != null)
                    jsbridge = activity.mJsBridge;
                else
                    jsbridge = null;
                if (jsbridge != null)
                    jsbridge.onConsoleMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            DetailActivity activity = activityRef.get();
            if (activity != null)
                activity.showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            DetailActivity activity = activityRef.get();
            if (activity != null)
                activity.hideCustomView();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            DetailActivity activity = activityRef.get();
            DetailJsBridge jsbridge;
            if (activity != null)
                jsbridge = activity.mJsBridge;
            else
                jsbridge = null;
            if (jsbridge != null)
                jsbridge.onGeolocationShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            DetailActivity activity = activityRef.get();
            DetailJsBridge jsbridge;
            if (activity != null)
                jsbridge = activity.mJsBridge;
            else
                jsbridge = null;
            if (jsbridge != null)
                jsbridge.onGeolocationHidePrompt();
        }

        public DetailChromeClient(DetailActivity activity) {
            super(activity);
            activityRef = new WeakReference<>(activity);
        }
    }

    static class ContentUrlListener extends WebViewClient {
        final WeakReference<DetailActivity> activityRef;
        /**
         * Volatile because shouldInterceptRequest runs on a WebView worker thread, while the URL
         * is set from other code.
         */
        volatile String baseUrl;

        @Override
        public void onLoadResource(WebView webview, String url) {
            if (Logger.debug() && !ImageDownloader.isHttpUrl(url))
                Logger.d("DetailActivity",
                        (new StringBuilder()).append("onLoadResource ").append(url).toString());
            DetailActivity activity = activityRef.get();
            DetailJsBridge jsbridge;
            if (activity != null)
                jsbridge = activity.mJsBridge;
            else
                jsbridge = null;
            if (jsbridge != null)
                try {
                    jsbridge.onLoadResource(url);
                } catch (Exception exception) {
                }
        }

        @Override
        public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
            super.onPageStarted(webview, url, bitmap);
            DetailActivity activity = activityRef.get();
            if (activity != null)
                activity.handlePageStarted(webview, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            DetailActivity activity = activityRef.get();
            boolean flag;
            if (activity != null) {
                flag = activity.shouldOverrideUrl(webview, url);
            } else {
                flag = false;
            }
            return flag;
        }

        @Override
        public void onReceivedError(WebView webview, int errorCode, String description, String url) {
            DetailActivity activity = activityRef.get();
            if (activity != null)
                activity.handleLoadError(webview, errorCode, description, url);
        }

        @Override
        public void onPageFinished(WebView webview, String url) {
            DetailActivity activity = activityRef.get();
            if (activity != null)
                activity.handlePageFinished(webview, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView webview, String s, boolean flag) {
            super.doUpdateVisitedHistory(webview, s, flag);
            if (Logger.debug())
                Logger.v("DetailActivity",
                        (new StringBuilder()).append("doUpdateVisitedHistory ").append(s).append(" ").append(flag).toString());
            logWebEvent(webview, "updateHistory");
            String s1 = webview.getOriginalUrl();
            if (s1 != null) {
                Object obj1 = webview.getTag(ResourcesId.inst().getId("id","jrtt_webview_clear_history_key"));
                if (s1.equals(obj1)) {
                    if (webview.canGoBack() || webview.canGoForward())
                        webview.clearHistory();
                    webview.setTag(ResourcesId.inst().getId("id","jrtt_webview_clear_history_key"), null);
                    logWebEvent(webview, "updateHistory-clear");
                }
            }
            DetailActivity activity = activityRef.get();
            if (activity != null) {
                // The last argument to updateWebViewLoad is true until the history tag holds
                // Boolean.TRUE. Since the tag is set to TRUE at the end of every call, only the
                // first update after the tag is cleared reports true.
                Object historyTag = webview.getTag(ResourcesId.inst().getId("id","jrtt_webview_history_key"));
                boolean flag1;
                if (historyTag != Boolean.TRUE)
                    flag1 = true;
                else
                    flag1 = false;
                activity.updateWebViewLoad(webview, s, flag, flag1);
            }
            webview.setTag(ResourcesId.inst().getId("id","jrtt_webview_history_key"), Boolean.TRUE);
        }

        @Override
        public void onScaleChanged(WebView webview, float f, float f1) {
            super.onScaleChanged(webview, f, f1);
        }

        public void setBaseUrl(String url) {
            baseUrl = url;
        }

        public ContentUrlListener(DetailActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }
    }

    static class CacheInterceptClient extends ContentUrlListener {

        public CacheInterceptClient(DetailActivity activity) {
            super(activity);
        }

        // Serves the base page from memory; a "#...tt_font=" fragment after the base URL still counts as a match.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            if (!ImageDownloader.isHttpUrl(url)) {
                return null;
            }
            // baseUrl is read once into a local so both comparisons see the same value even if
            // setBaseUrl runs meanwhile.
            String memUrl = baseUrl;
            if (!url.equals(memUrl)) {
                boolean keyMatched = false;
                int keyIndex = url.indexOf('#');
                // A '#' at index 0 is ignored. The search starts at keyIndex and "tt_font=" cannot
                // begin with '#', so any hit lies after it and -1 means no match.
                if (keyIndex > 0) {
                    int tagIndex = url.indexOf("tt_font=", keyIndex);
                    if (tagIndex > keyIndex) {
                        keyMatched = url.substring(0, tagIndex - 1).equals(memUrl);
                    }
                }
                if (!keyMatched) {
                    return null;
                }
            }
            if (Logger.debug()) {
                Logger.d("DetailActivity", "try interceptRequest " + url);
            }
            long time = System.currentTimeMillis();
            DetailActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            HttpResponse httpResponse = null;
            if (activity != null) {
                httpResponse = activity.findDetailByUrl(url);
            }
            WebResourceResponse webRes = null;
            // The cached copy is served only for a 200 with a non-empty body. A null return makes
            // the WebView fetch the URL over the network instead.
            if (httpResponse != null && httpResponse.statusCode == 200
                    && httpResponse.body != null && httpResponse.body.length > 0) {
                String mimeType = null;
                String encoding = null;
                Pair<String, String> contentTypePair = NetworkUtils.parseContentType(httpResponse.contentType);
                if (contentTypePair != null) {
                    mimeType = contentTypePair.first;
                    // A charset is passed on only if this runtime supports it. Otherwise encoding
                    // stays null and the response is still served.
                    if (contentTypePair.second != null && Charset.isSupported(contentTypePair.second)) {
                        encoding = contentTypePair.second;
                    }
                }
                webRes = new WebResourceResponse(mimeType, encoding, new ByteArrayInputStream(httpResponse.body));
            }

            if (Logger.debug()) {
                Logger
                        .d("DetailActivity", "interceptRequest take " + (System.currentTimeMillis() - time) + " ms " + url + " "
                                + (webRes == null ? "miss" : "hit memory cache"));
            }
            return webRes;
        }
    }


    private class ActionHandler extends StatusViewHolder {
        public ActionHandler(View view) {
            super(view);
        }

        @Override
        protected void onRetry() {
            reloadArticle(2);
        }
    }

    /**
     * Ignored once the activity's views are no longer valid. The comment is kept in mRepostComment
     * for the repost flow.
     */
    @Override
    public void onCommentRepost(Comment comment) {
        if (!isViewValid() || comment == null) {
            return;
        }
        mRepostComment = comment;
        handleRepostClick();
    }

    /**
     * Deletion needs the signed-in author, a network connection and a confirmation from the user.
     */
    @Override
    public void onCommentDelete(Comment comment) {
        if (comment == null) {
            return;
        }
        if (!checkLoginForGroup(comment.userId)) {
            return;
        }
        showDeleteConfirm(this, new ArticleConfirmClickListener(this, comment));
    }

    /**
     * Checks run in this order: a non-positive user id fails silently, not logged in shows a
     * toast, a different user fails silently, and no network shows a toast. Only the comment's own
     * author, online, gets true.
     */
    public boolean checkLoginForGroup(long data) {
        if (data <= 0) {
            return false;
        }
        if (!mAccountManager.isLoggedIn()) {
            ViewUtils.showToast(mContext, ResourcesId.inst().getId("string","jrtt_ss_hint_not_login"));
            return false;
        }
        if (mAccountManager.getUserId() != data) {
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable2(mContext)) {
            ViewUtils.showToast(mContext, ResourcesId.inst().getId("string","jrtt_error_no_network"));
            return false;
        }
        return true;
    }

    /**
     * Either argument being null skips the dialog. The cancel button just dismisses it.
     */
    private void showDeleteConfirm(Context context, DialogInterface.OnClickListener onClickListener) {
        if (context == null || onClickListener == null) {
            return;
        }
        AlertDialog.Builder builder = settings.getThemedAlertDlgBuilder(context);
        builder.setMessage(ResourcesId.inst().getId("string","jrtt_tip_delete_update"));
        builder.setNegativeButton(ResourcesId.inst().getId("string","jrtt_label_cancel"), null);
        builder.setPositiveButton(ResourcesId.inst().getId("string","jrtt_label_ok"), onClickListener);
        builder.show();
    }

    /**
     * The list is refreshed only if the comment was actually removed locally, but the delete
     * request is sent either way. The group id stays 0 when no article is loaded.
     */
    private void onArticleUpdated(Comment comment) {
        if (comment == null) {
            return;
        }
        DetailPageHolder detailpage = mViews;
        if (detailpage != null && detailpage.commentManager != null) {
            if (detailpage.commentManager.remove(comment.id)) {
                detailpage.articleAdapter.notifyDataSetChanged();
            }
            Article data = getArticle();
            long gid = 0L;
            if (data != null) {
                gid = data.mGroupId;
            }
            CommentManager.getInstance(this).deleteComment(gid, comment.id);
        }
    }

    private void onAdBannerBound(FeedData adapter) {
    }

    private void onArticleBound(Article adapter) {
    }

    private boolean isAdEnabled() {
        return mIsAdBannerEnabled;
    }

    private String currentPageUrl() {
        String result = null;
        String url;
        if (mViews != null && mViews.webView != null) {
            url = mViews.webView.getOriginalUrl();
            // about:blank is treated as no page so that it never gets a loader entry.
            if (!StringUtils.isEmpty(url) && !url.equals("about:blank")) {
                result = normalizeUrl(url);
            }
        }
        return result;
    }

    String prepareLoader(String url) {
        String target = null;
        if (StringUtils.isEmpty(url)) {
            target = currentPageUrl();
        } else {
            target = normalizeUrl(url);
        }
        if (StringUtils.isEmpty(target)) {
            return null;
        }
        Article article = getArticle();
        long id = 0L;
        if (article != null) {
            id = article.mGroupId;
        }

        String key = String.valueOf(id) + "_" + target;
        CacheEntry entry = itemMap.get(key);
        ArticleFetcher adapter = null;
        if (entry == null) {
            entry = new CacheEntry();
            // position is the map size at creation. Entries are only ever added here, so each one
            // gets the next index, and that index keeps fetcher keys distinct.
            entry.position = itemMap.size();
            adapter = new ArticleFetcher(String.valueOf(id) + "_" + entry.position + "_" + target, 4);
            entry.adapter = adapter;
            registerLifeCycleMonitor(adapter);
            itemMap.put(key, entry);
        } else {
            adapter = entry.adapter;
        }
        if (adapter == null) {
            return null;
        }
        adapter.setPageInfo(getPageCount(), 31);
        commentItem = adapter;
        return key;
    }

    /**
     * Stops only the fetcher whose key matches exactly. An empty key or an empty map does nothing.
     */
    void stopLoaderForKey(String key) {
        if (StringUtils.isEmpty(key) || itemMap.isEmpty()) {
            return;
        }
        CacheEntry entry = null;
        for (Map.Entry<String, CacheEntry> itemEntry : itemMap.entrySet()) {
            if (!key.equals(itemEntry.getKey())) {
                continue;
            }
            entry = itemEntry.getValue();
            if (null != entry && entry.position >= 0 && null != entry.adapter) {
                entry.adapter.stop();
            }
        }
    }

    /**
     * Hands each fetcher's cell item to the shared CellDataCache under the fetcher's own key.
     * Entries with a negative position, no fetcher or no cell item are skipped.
     */
    void releaseAllCaches() {
        Iterator<Map.Entry<String, CacheEntry>> iterator = itemMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CacheEntry> val = iterator.next();
            CacheEntry entry = val.getValue();
            if (null == entry || entry.position < 0) {
                continue;
            }
            ArticleFetcher fetcher = entry.adapter;
            if (null == fetcher) {
                continue;
            }
            CellItem cellitem = fetcher.cellItem;
            if (null == cellitem) {
                continue;
            }
            CellDataCache cache = CellDataCache.getInstance();
            cache.put(cellitem, fetcher.key);
        }
    }

    /**
     * Binds to the loader for the current page first. A non-positive height returns early so there
     * is never a division by zero. The division is integer, so 1500 / 600 stores 2.
     */
    void updateProgress(int progress) {
        prepareLoader("");
        if (null == commentItem) {
            return;
        }
        int value = getWebViewHeight();
        if (value <= 0) {
            return;
        }
        commentItem.setProgress(progress / value);
    }

    /**
     * Does nothing until both the share helper and the article exist. The category is set as the
     * source before sharing.
     */
    final void notifyArticleController() {
        Article article = getArticle();
        if (mArticleController == null || article == null) {
            return;
        }
        mArticleController.setSource(category);
        mArticleController.shareArticle(article, adId, true);
    }

    /**
     * Liking increments both counters and shows a toast. Unliking decrements them and clamps them
     * at 0, so repeated unlikes never go negative.
     */
    private void updateLikeStatus(boolean toLike) {
        DetailPageHolder detailpage = mViews;
        if (detailpage == null) {
            return;
        }
        FeedData feed = detailpage.articleLayout.articleInfo;
        Article article = detailpage.articleLayout.article;
        if(article != null && feed != null) {
            if(toLike) {
                feed.requestId = feed.requestId + 1;
                article.mLikeCount++;
                int iconId = NightModeManager.resolveColor(ResourcesId.inst().getId("drawable","jrtt_doneicon_popup_textpage"), settings.isNightMode());
                showPopup(iconId, ResourcesId.inst().getId("string","jrtt_article_detail_like_toast"));
            } else {
                feed.requestId = feed.requestId - 1;
                article.mLikeCount--;
                if(feed.requestId < 0) feed.requestId = 0;
                if(article.mLikeCount < 0) article.mLikeCount = 0;
            }

            article.mUserLike = toLike;
            feed.isRefreshing = toLike;
            reportArticleAction(article, adId, toLike);
            detailpage.articleLayout.refreshActionCounts();
            logEvent(toLike ? "like" : "like_cancle");
        }
    }

    /**
     * A ViewStub can be inflated only once, so the stub is nulled after inflation, and any later
     * call returns at the guard above.
     */
    private void setupAdBanner() {
        if (!isAdEnabled() || fullscreenStub == null) {
            return;
        }
        mAdBannerHeight = getResources().getDimensionPixelOffset(ResourcesId.inst().getId("dimen","jrtt_ad_banner_height"));
        mAdBannerView = fullscreenStub.inflate();
        fullscreenStub = null;
        bottomBar2 = mAdBannerView.findViewById(ResourcesId.inst().getId("id","jrtt_detail_ad_banner_cancel"));
        if (bottomBar2 != null) {
            bottomBar2.setOnClickListener(new ScrollToTopClickListener(this));
        }
        mAdDownloadButton = mAdBannerView.findViewById(ResourcesId.inst().getId("id","jrtt_ad_banner_download_btn"));
        if (mAdDownloadButton != null) {
            mAdDownloadButton.setOnClickListener(new MenuClickListener(this));
        }
        logEvent("show_transcode_tips");
        // The banner overlaps the page, so the page body is pushed down by the banner height
        // converted with dip2Px.
        applyWebViewMargin(ViewUtils.dip2Px(this, mAdBannerHeight));
    }

    /**
     * Runs script inside the loaded document, so the margin exists only in the current page and
     * must be set again after a new page loads.
     */
    private void applyWebViewMargin(int margin) {
        mViews.webView.loadUrl("javascript: document.body.style.marginTop= '" + margin + "px';console.log(\"set margin = "+margin+"+\");");
    }

    /**
     * If the package is installed, opens the article by deep link. A group id of 0 returns without
     * any fallback. If no activity handles the link, the failure is logged and nothing is
     * downloaded. The download is used only when the package is missing.
     */
    final void openInNewsApp() {
        if (IntentUtils.isAppInstalled(this, "com.ss.android.article.news")) {
            if (groupId == 0x0L) {
                return;
            }
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append("snssdk143://detail?groupid=").append(groupId).toString()));
            try {
                startActivity(intent);
                return;
            } catch (Exception e) {
                Logger.e("DetailActivity", "No Activity found to handle this scheme Intent");
            }
            return;
        }
        handleDownload("http://cdn.example/download/app/news_update.apk", null, null,
                null, 0L);
    }

    /**
     * Reapplies the page margin only while the banner is inflated, enabled and visible.
     */
    private void refreshAdBannerMargin() {
        if (mAdBannerView != null && isAdEnabled() && mAdBannerView.getVisibility() == View.VISIBLE) {
            applyWebViewMargin(ViewUtils.dip2Px(this, mAdBannerHeight));
        }
    }

    @Override
    protected boolean allowManageForCount() {
        return true;
    }

    protected boolean isSwipeEnabled() {
        return true;
    }

}
