package com.ss.android.sdk.minusscreen.detail.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.WebViewUtils;
import com.ss.android.sdk.applog.AppLog;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.article.base.ArticleImageHelper;
import com.ss.android.sdk.article.base.account.model.ArticleItem;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.app.AvatarLoader;
import com.ss.android.sdk.article.base.app.CommentHost;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.ShareListener;
import com.ss.android.sdk.article.base.app.StatusViewHolder;
import com.ss.android.sdk.article.base.app.WebPageListener;
import com.ss.android.sdk.article.base.app.WebViewManager;
import com.ss.android.sdk.article.base.app.comment.CommentAdapter;
import com.ss.android.sdk.article.base.app.comment.CommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentMode;
import com.ss.android.sdk.article.base.app.comment.CommentSet;
import com.ss.android.sdk.article.base.helper.ImageDownloader;
import com.ss.android.sdk.article.base.model.HttpResponse;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.ui.webview.SSWebViewConfigurator;
import com.ss.android.sdk.minusscreen.app.ImageProvider;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.feed.ArticleDetail;
import com.ss.android.sdk.minusscreen.detail.action.DetailEntry;
import com.ss.android.sdk.minusscreen.detail.action.DetailJsBridge;
import com.ss.android.sdk.minusscreen.detail.action.DetailPresenter;
import com.ss.android.sdk.minusscreen.detail.action.DetailViews;
import com.ss.android.sdk.minusscreen.detail.action.video.DetailVideoController;
import com.ss.android.sdk.minusscreen.detail.video.VideoController;
import com.ss.android.sdk.minusscreen.detail.article.ArticleCommentAdapter;
import com.ss.android.sdk.minusscreen.detail.article.ArticleInfoHolder;
import com.ss.android.sdk.minusscreen.detail.article.DetailScrollView;
import com.ss.android.sdk.minusscreen.detail.article.ScrollWebView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends SSActivity implements ActivityContext, MessageHandler.MessageCallback,
        CommentDialog.DialogListener, CommentAdapter.LoadMoreListener,
        ShareListener, WebPageListener,
        CommentHost, ImageProvider.ImageListener, DetailPresenter.PresenterCallback,
        ArticleCommentAdapter.CommentActionListener {

    long adId;
    long groupId;
    long itemId;
    int aggrType;
    ArticleDetail mArticleInfo;
    Article article;
    String category;
    AppData settings;
    Resources resources;
    ArticleDbHelper dbHelper;
    View rootView;
    View titleBar;
    View bottomBar;
    String pageUrl;
    int imageWidth;
    int imageHeight;
    int adWidth;
    int adHeight;
    ImageLoader2 adImageLoader;
    ImageLoader2 backController;
    ContentUrlListener mLoadListener;
    ContentChromeClient pageController;
    int fontSizeLevel;
    ProgressBar mProgressBar;
    View errorView;
    View blankView;
    View commentBar;
    DetailViews detailState;
    private VideoController videoController;
    DetailPageHolder mViews;
    private AvatarLoader bannerLoader;
    private ImageLoader2 bottomHelper;
    private int contentWidth;
    private NetworkMonitor adapterHelper;
    private String videoId;
    private int videoSp;
    private int videoWidth;
    private int videoHeight;
    private int videoPosition;
    private String videoUrl;
    boolean adEnabled;
    int bgColorRes;
    DetailJsBridge commentManager;
    AsyncLoader<String, Article, SpipeItem, Void, ArticleDetail> articleLoader2;
    AsyncLoader<String, Article, String, Void, ArticleDetail> mArticleLoader;
    AsyncLoader<String, Long, Void, Void, HttpResponse> commentListTask;
    HttpResponse cachedResponse;
    protected ArticleImageHelper activityCallback;
    protected Context mContext;
    protected LayoutInflater inflater;
    ArticleItem mPendingItem;
    final Map<String, CacheEntry> itemMap;
    protected boolean pageActive;
    protected long mGroupId;
    protected boolean destroyed;
    protected int listCount;
    long firstReadTime;
    long adId2;
    boolean initialHandled;
    String pageTitle;
    String deletedHtml;
    int loadState;
    final View.OnClickListener clickListener;
    final DetailVideoController.Listener videoListener;

    class CacheEntry {
        int position;
        DetailEntry entry;
    }

    private class ActionHandler extends StatusViewHolder {
        public ActionHandler(View view) {
            super(view);
        }

        @Override
        protected void onRetry() {
            DetailActivity.this.loadMoreComments(2);
        }
    }

    static class PageStats {
        public String url;
        public int screenCount;
        public float percentage;
        public int maxScrollHeight;
        public int eventCount = 0;

        private PageStats() {}

        @Override
        public String toString() {
            // eventCount is not part of this string.
            return "url = " + url + ", screencount = " + screenCount + ", precentage = " + percentage + ", maxscrollheight = " + maxScrollHeight;
        }

    }

    /**
     * Returns silently for an empty URL, a destroyed activity, or while detailState is already
     * showing.
     */
    void showLargeImage(String url, int index) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (isDestroyed2()) {
            return;
        }
        DetailViews detailState = this.detailState;
        if (detailState != null && detailState.isShowing()) {
            return;
        }
        // Copies the detail's image list so the preview gets its own list.
        List<ImageInfo> images = new ArrayList<>();
        ArticleDetail articleInfo = mArticleInfo;
        if (articleInfo != null && articleInfo.imageList != null) {
            images.addAll(mArticleInfo.imageList);
        }
        // Fall back to the clicked image alone when the detail has no image list
        if (images.isEmpty() && ImageDownloader.isImageUrl(url)) {
            images.add(new ImageInfo(url, null));
        }
        if (images.isEmpty()) {
            return;
        }
        UmengTracker.onEvent(this, "image", "enter_detail");
        logEvent("image_button");
        showImagePreview(images, index);
    }

    /**
     * A non-empty videoUrl takes precedence over videoId when telling the page to close the
     * notice. Any exception is swallowed, which also skips hideVideoNotice.
     */
    final void closeVideoNotice() {
        try {
            DetailPageHolder holder = this.mViews;
            if (StringUtils.isEmpty(videoUrl)) {
                WebViewUtils.loadUrl(holder.webView, "javascript:appCloseVideoNoticeWeb('" + videoId + "')");
            } else {
                WebViewUtils.loadUrl(holder.webView, "javascript:appCloseVideoNoticeWeb('" + videoUrl + "')");
            }
            hideVideoNotice();
        } catch (Exception ignored) {}
    }

    public void playVideo(String videoId, int videoSp, int videoWidth, int videoHeight, int playStatus, int videoPosition) {
        this.videoId = videoId;
        this.videoSp = videoSp;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoPosition = videoPosition;
        checkNetworkAndPlay();
    }

    public void playVideoByUrl(String videoUrl, int videoWidth, int videoHeight, int videoPosition) {
        this.videoUrl = videoUrl;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoPosition = videoPosition;
        checkNetworkAndPlay();
    }

    /**
     * Created lazily. Returns null while the holder view is absent, and creation is retried on the
     * next call.
     */
    public VideoController getVideoController() {
        if (videoController == null) {
            View holderView = findViewById(ResourcesId.inst().getId("id", "jrtt_top_video_holder"));
            if (holderView != null) {
                ((DetailVideoController) (videoController = new DetailVideoController(this,
                        (ViewGroup) holderView, false))).setListener(videoListener);
            }
        }
        return videoController;
    }

    private void checkNetworkAndPlay() {
        // With no network the notice is closed and a toast shown; nothing plays.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            closeVideoNotice();
            showToast(ResourcesId.inst().getId("string", "jrtt_network_unavailable"));
            return;
        }
        // On a mobile network ask before playing unless the user allowed it
        if (!NetworkUtils.isWifi(mContext) && !AppData.inst().isAllowPlayOnMobile()) {
            showMobilePlayDialog(mContext);
        } else {
            startVideo();
        }
    }

    final void startVideo() {
        VideoController controller = getVideoController();
        if (controller == null) {
            return;
        }
        Article article = getArticle();
        if (article == null) {
            return;
        }
        boolean played = controller.play(videoUrl, category, article.mTitle, getAdId(), article, videoId, videoSp,
                videoWidth, videoHeight, article.mVideoAdTrackUrls);
        // The page is told the video position only when play succeeded and the position is
        // positive. The offset is video height minus title bar height, in dp: for example 600 px
        // minus 150 px at density 3 gives 150 dp.
        if (commentManager != null && videoPosition > 0 && played) {
            if (StringUtils.isEmpty(videoUrl)) {
                commentManager.onVideoPlay(videoPosition, videoId,
                        ViewUtils.px2dip(mContext, controller.getVideoHeight() - titleBar.getHeight()));
            } else {
                commentManager.onVideoUrlPlay(videoPosition, videoUrl,
                        ViewUtils.px2dip(mContext, controller.getVideoHeight() - titleBar.getHeight()));
            }
        }
    }

    private void showMobilePlayDialog(Context context) {
        AlertDialog.Builder builder = settings.createDialogBuilder(context);
        long currentAdId = getAdId();
        // The group id is 0 when there is no article.
        long currentGroupId = getArticle() == null ? 0L : getArticle().mGroupId;
        builder.setMessage(ResourcesId.inst().getId("string", "jrtt_video_mobile_play_dlg_content"));
        builder.setPositiveButton(ResourcesId.inst().getId("string", "jrtt_video_mobile_play"),
                new MobilePlayConfirmListener(this, currentAdId, currentGroupId, context));
        builder.setNegativeButton(ResourcesId.inst().getId("string", "jrtt_video_mobile_stop"),
                new MobilePlayCancelListener(this, currentAdId, currentGroupId, context));
        UmengTracker.onEvent(context, "video", "net_alert_show", currentGroupId, currentAdId);
        // Not cancelable, so the user must pick play or stop and one of the two listeners always
        // runs.
        builder.setCancelable(false);
        builder.show();
    }

    private void updateRetryButton(DetailPageHolder holder) {
        // The label changes only when the retry view is a Button; otherwise nothing happens.
        if ((holder != null) && ((holder.networkTip instanceof Button))) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ((Button) holder.networkTip).setText(ResourcesId.inst().getId("string", "jrtt_network_retry"));
            } else {
                ((Button) holder.networkTip).setText(ResourcesId.inst().getId("string", "jrtt_label_retry"));
            }
        }
    }

    protected void initViews(View rootView) {
        DetailPageHolder mViews = new DetailPageHolder();
        mViews.scrollView = ((DetailScrollView) rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_webview_layout")));
        mViews.webView = ((ScrollWebView) rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_top_webview")));
        mViews.listView = ((ListView) rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_listview")));
        mViews.emptyView = rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_wv_alt_view"));
        mViews.titleText = ((TextView) rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_wv_transform_loading")));
        mViews.loadingView = rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_alt_view"));
        mViews.networkTip = rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_retry"));
        mViews.progressBar = ((ProgressBar) rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_progressbar")));
        mViews.coverImage = ((ImageView) rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_loading")));
        mViews.errorContainer = rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_night_mode_overlay"));

        mViews.networkTip.setOnClickListener(clickListener);
        boolean enableHardware;
        // Hardware acceleration stays off below API 16, and also once the activity is destroyed.
        if (Build.VERSION.SDK_INT < 16) {
            enableHardware = false;
        } else {
            enableHardware = !destroyed;
        }
        mViews.coverImage.setVisibility(settings.isCommentEnabledFlag() ? View.VISIBLE : View.GONE);
        SSWebViewConfigurator.with(this).enableHardware(enableHardware).apply(mViews.webView);
        mViews.webView.setWebViewClient(mLoadListener);
        mViews.webView.setWebChromeClient(pageController);
        WebViewUtils.init(true);
        // AppLog gets the WebView's default user agent before it is replaced by the configured one
        // below. Swapping these steps would log the custom agent instead.
        String userAgent = mViews.webView.getSettings().getUserAgentString();
        if (!StringUtils.isEmpty(userAgent)) {
            AppLog.setUserAgent(userAgent);
        }
        // pageTitle holds the user agent string returned by settings, not a title. An empty result
        // keeps the default agent.
        pageTitle = this.settings.getUserAgent(this, mViews.webView);
        if (!StringUtils.isEmpty(pageTitle)) {
            mViews.webView.getSettings().setUserAgentString(pageTitle);
        }
        pageUrl = settings.getDetailPageUrl();
        mViews.webView.setDownloadListener(new DownloadStartListener(this));
        mViews.webView.setOnScrollChangeListener(new ScrollPositionListener(this));
        // The JS bridge is created and attached only once, even if initViews runs again.
        if (commentManager == null) {
            commentManager = new DetailJsBridge(this.settings, this);
            commentManager.attachWebView(mViews.webView);
        }
        rootView.setTag(mViews);
        WebViewManager.init(this.settings.getWebWhiteList(), this.settings.getWebBlackList(), this.settings.getWebJsList());

        mViews.articleAdapter = new ArticleCommentAdapter(mContext, CommentMode.TRIPLE_SECTION, null, this);
        mViews.articleAdapter.setArticle(getArticle());
        mViews.articleAdapter.setSectionPaddingEnabled(false);
        mViews.articleAdapter.setListener(this);
        mViews.articleAdapter.bindListView(mViews.listView);

        View footerRoot = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_ss_new_comment_footer"),
                mViews.listView, false);
        View footerContent = footerRoot.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_footer_content"));
        mViews.commentHelper = new ActionHandler(footerContent);
        mViews.commentHelper.hide();
        mViews.timeView = ((TextView) footerRoot.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_more")));
        // Headers and the footer are added before setAdapter, because older ListView versions
        // reject addHeaderView/addFooterView after an adapter is set.
        mViews.listView.addFooterView(footerRoot, null, false);


        View headerView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_detail_info_first_header"),
                mViews.listView, false);
        View secondHeaderView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_detail_info_second_header"),
                mViews.listView, false);
        mViews.scrollView.setInfoViews(headerView, footerRoot);
        // The info layer is enabled only when ads are off and interactive mode is on; every other
        // combination disables it.
        mViews.scrollView.setDisableInfoLayer(!(!this.adEnabled && this.settings.isInteractiveEnabled()));

        mViews.articleLayout = new ArticleInfoHolder(this, adapterHelper, inflater, headerView, secondHeaderView,
                bannerLoader, bottomHelper, backController, adImageLoader, imageWidth, imageHeight, adWidth, adHeight, contentWidth);
        mViews.articleLayout.likeLayout.setOnClickListener(new NightModeToggleClickListener(this));
        CommentReloadClickListener mCommentReloadListener = new CommentReloadClickListener(this);
        mViews.articleLayout.sofaText.setOnClickListener(mCommentReloadListener);
        mViews.articleLayout.sofaImage.setOnClickListener(mCommentReloadListener);

        mViews.listView.addHeaderView(headerView, null, false);
        mViews.listView.addHeaderView(secondHeaderView, null, false);
        mViews.listView.setAdapter(mViews.articleAdapter);
        mViews.listView.setRecyclerListener(mViews.articleAdapter);
        mViews.listView.setOnScrollListener(new DetailScrollListener(this));
        // mViews is published only after every view and listener is wired, so other methods never
        // see a half-built holder.
        this.mViews = mViews;
    }

    /**
     * Does nothing until initViews has assigned mViews, which happens as its last step.
     */
    private void refreshDetail() {
        if (mViews == null) {
            return;
        }
        mViews.scrollView.setMyOnChangedListener(new DetailScrollCallback(this, mViews));
        if ((mViews.webView.canGoBack()) || (mViews.webView.canGoForward())) {
            mViews.webView.clearHistory();
        }
        mViews.webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_history_key"), null);
        // All per-page flags and the comment list are reset before the new article is rendered, so
        // state from the previous article does not carry over.
        mViews.isBackEnabled = false;
        mViews.isLoading = false;
        mViews.isShareEnabled = false;
        mViews.hasLoaded = false;
        mViews.isVisible = false;
        mViews.isReady = false;
        mViews.articleAdapter.setComments((CommentSet) null);
        mViews.articleAdapter.notifyDataSetChanged();
        Article currentArticle = this.article;
        long adId = this.adId;
        long groupId = this.groupId;
        mViews.articleLayout.bindArticle(currentArticle);
        if (currentArticle != null) {
            // The article's group id overrides the activity's. The adapter only receives a group
            // id when it is positive.
            groupId = currentArticle.mGroupId;
        }
        if (groupId > 0L) {
            mViews.articleAdapter.setGroupId(String.valueOf(groupId));
        }
        mViews.scrollView.scrollTo(0, 0);
        // The bottom view is shown on first layout only once per activity, for the article whose
        // group id matches the positive mGroupId.
        if ((currentArticle != null) && (currentArticle.mGroupId == mGroupId) && (mGroupId > 0L) && (!initialHandled)) {
            initialHandled = true;
            mViews.isReady = true;
            mViews.scrollView.setShowBottomViewOnFirstLayout(true);
        }
        renderArticle(mViews, currentArticle, groupId, adId, false);
        applyThemeToViews(mViews, settings.isNightMode());
        updateScrollOverState(mViews, currentArticle);
        updateTitleBar();
        updateBottomBarVisibility();
    }

    public int getArticleDisplayType() {
        Article article = getArticle();
        // 0 stands for "no article".
        if (article == null) {
            return 0;
        }
        return article.getDisplayType();
    }

    /**
     * Returns "" without loading anything when holder is null; otherwise it returns the URL
     * actually loaded, including any appended page settings.
     */
    String loadUrlIntoWebView(DetailPageHolder holder, String url, boolean supportJs) {
        if (holder == null) {
            return "";
        }
        holder.scrollView.setVisibility(View.VISIBLE);
        if (supportJs) {
            boolean nightMode = settings.isNightMode();
            holder.webView.setBackgroundColor(resources.getColor(NightModeManager.resolveColor(bgColorRes, nightMode)));
        }
        holder.emptyView.setVisibility(View.INVISIBLE);
        holder.loadingView.setVisibility(View.GONE);
        holder.networkTip.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        updateBottomBarVisibility();
        holder.webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_history_key"), null);
        holder.isVisible = true;
        if (supportJs) {
            // tt_daymode is the inverse of night mode: 0 in night mode, 1 in day mode.
            int fontSize = fontSizeLevel, nMode = settings.isNightMode() ? 0 : 1;
            String fontStr;
            if (fontSize == 1) {
                fontStr = "s";
            } else if (fontSize == 2) {
                fontStr = "l";
            } else if (fontSize == 3) {
                fontStr = "xl";
            } else {
                // Levels 1, 2 and 3 map to s, l and xl; any other level, including 0, falls back
                // to m.
                fontStr = "m";
            }
            int imageEnable = 0;
            int imagePref = settings.getLoadImagePref();
            BaseNetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType2(mContext);
            // With no network, images stay off (0). On Wi-Fi they are always on; on other networks
            // they are on unless the image preference is 2.
            if (networkType != BaseNetworkUtils.NetworkType.NONE) {
                imageEnable = ((networkType == BaseNetworkUtils.NetworkType.WIFI) || (imagePref != 2)) ? 1 : 0;
            }
            // Page settings are passed to the page in the URL fragment
            StringBuilder jsUrl = new StringBuilder(url);
            // 35 is the code of '#'. If the URL already has a fragment, the settings are joined
            // with '&'; otherwise '#' starts one. A '#' at index 0 does not count, so such a URL
            // gets a second '#'.
            if ((url != null) && (url.indexOf(35) > 0)) {
                jsUrl.append("&");
            } else {
                jsUrl.append("#");
            }
            // Example: "a/b", font level 2, day mode, on Wi-Fi gives
            // "a/b#tt_font=l&tt_daymode=1&tt_image=1&tt_from=app".
            jsUrl.append("tt_font=").append(fontStr).append("&tt_daymode=").append(nMode)
                    .append("&tt_image=").append(imageEnable).append("&tt_from=app");
            url = jsUrl.toString();
        }
        // The tag is Boolean.TRUE or null, never FALSE, so readers should test for non-null.
        holder.webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_support_js"), supportJs ? Boolean.TRUE : null);
        holder.webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_client_transform_key"), null);
        holder.webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_transform_key"), null);
        ImageDownloader.loadUrl(url, holder.webView);
        recordVisitedUrl(url);
        Article article = this.article;
        if (article != null) {
            markArticleRead(article);
        }
        startStay(holder);
        return url;
    }

    /**
     * Exactly one of three paths runs: load a web URL, fetch the article through articleLoader2
     * when there is neither URL nor body, or bind a local HTML body. The read bookkeeping and
     * articleLayout binding run on every path.
     */
    void renderArticle(DetailPageHolder holder, Article article, long groupId, long adId, boolean isWifi) {
        if (holder == null) {
            return;
        }
        long itemId = 0L;
        int types = 0;
        boolean isSpdy = false;
        String url = null;
        String body = null;
        if (article != null) {
            groupId = article.mGroupId;
            itemId = article.mItemId;
            types = article.mAggrType;
            if (article.mDeleted) {
                // A deleted article shows deletedHtml. If deletedHtml is empty, the article falls
                // through to the loader path instead.
                body = deletedHtml;
            } else if (article.isWebType()) {
                url = article.mArticleUrl;
                isSpdy = article.supportJs();
                if (article.getTransformWeb()) {
                    int adIdSign = adId < 0L ? -1 : adId == 0L ? 0 : 1;
                }
            }
        }
        if(!StringUtils.isEmpty(url)){
            // Off Wi-Fi and without an ad, the page is fetched through commentListTask rather than
            // the WebView. The alt view stays shown and disabled, and loadState becomes 2.
            // refreshDetail always passes isWifi false, so for non-ad web articles it takes this
            // path.
            if (!isWifi && adId <= 0L) {
                holder.scrollView.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.GONE);
                holder.emptyView.setVisibility(View.VISIBLE);
                holder.emptyView.setEnabled(false);

                holder.titleText.setVisibility(View.GONE);
                updateBottomBarVisibility();

                commentListTask.load(url, groupId, null, null);
                this.loadState = 2;
            } else {
                // Reloading the URL the WebView already shows goes through about:blank first, so
                // the next call is a new load rather than the current page.
                if (url.equals(holder.webView.getUrl())) {
                    WebViewUtils.loadUrl(holder.webView, "about:blank");
                }
                HttpResponse response = cachedResponse;
                // The URL stored with the cached response replaces the requested one only when
                // that response succeeded (200), has content and refers to the same page.
                if ((response != null) && (response.statusCode == 200) && (!StringUtils.isEmpty(response.content)) &&
                        (ImageDownloader.isSameUrl(response.url, url))) {
                    url = response.url;
                }
                // Only non-ad pages get a base URL on the load listener.
                if ((mLoadListener != null) && (adId <= 0L)) {
                    mLoadListener.setBaseUrl(url);
                }
                String finalUrl = loadUrlIntoWebView(holder, url, isSpdy);
                // Only the Wi-Fi path tags the WebView with the final URL under the clear-history
                // key.
                if (isWifi) {
                    holder.webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_clear_history_key"), finalUrl);
                }
            }
        }else if(StringUtils.isEmpty(url) && StringUtils.isEmpty(body)){
            holder.scrollView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.networkTip.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            String key;
            Article renderArticle;
            if (article != null) {
                key = article.getItemKey();
                renderArticle = article;
            } else {
                // Without an article, the key and a placeholder Article come from the activity's
                // own ids. The null article is still passed as the second argument.
                key = Article.buildKey(this.groupId, this.itemId);
                renderArticle = new Article(this.groupId, this.itemId, aggrType);
            }
            articleLoader2.load(key, article, renderArticle, null);
        }else if (!StringUtils.isEmpty(body)) {
            bindContent(holder, body);
        }
        // Only runs once a page has been made visible. The article is marked read again if its
        // last read was under 60000 ms (one minute) ago.
        if (holder.isVisible) {
            long now = System.currentTimeMillis();
            if ((article != null) && (now - article.mReadTimestamp < 60000L)) {
                markArticleRead(article);
            }
            // The first visible render records the start time, the pending item and the ad id.
            // Later renders leave them alone until firstReadTime is reset to 0 or below.
            if (firstReadTime <= 0L) {
                firstReadTime = now;
                mPendingItem = new ArticleItem(groupId, itemId, types);
                adId2 = adId;
            }
        }
        holder.articleLayout.bindArticle(article);
        requestArticleInfoIfStale(article);
        onArticleRefreshed(article, holder);
    }

    void handleDownload(String url, String mime, String inline, String disposition, long size) {
        try {
            JSONObject ext = new JSONObject();
            JSONObject extJson = new JSONObject();
            // A JSON error leaves ext partly filled, but the download still starts.
            try {
                extJson.put("url", url);
                extJson.put("ad_id", adId);
                String refer = null;
                if ((mViews != null) && (mViews.webView != null)) {
                    refer = mViews.webView.getUrl();
                    extJson.put("referer_url", refer);
                }
                if (article != null) {
                    extJson.put("group_id", article.mGroupId);
                    // init_url is recorded only when the page being shown differs from the
                    // article's own URL.
                    if ((!StringUtils.isEmpty(refer)) && (!refer.equals(article.mArticleUrl))) {
                        extJson.put("init_url", article.mArticleUrl);
                    }
                }
                ext.put("label", "browser");
                ext.put("ext_json", extJson);
            } catch (JSONException ignore) {
            }
            ImageDownloader.startDownload(mContext, settings, url, mime, inline, disposition, size, ext, null);
        } catch (Exception e) {
            Logger.d("DetailActivity", "handleDownload exception " + url + " : " + e);
        }
    }
}
