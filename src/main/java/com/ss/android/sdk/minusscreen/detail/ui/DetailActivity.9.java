package com.ss.android.sdk.minusscreen.detail.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.ui.view.FullscreenVideoFrame;
import com.ss.android.common.util.ClipboardUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.WebViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.ArticleImageHelper;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ActionUser;
import com.ss.android.sdk.article.base.account.model.ArticleItem;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.app.DiggBuryPresenter;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.ShareActionHelper;
import com.ss.android.sdk.article.base.app.StatusViewHolder;
import com.ss.android.sdk.article.base.app.comment.BaseCommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentAdapter;
import com.ss.android.sdk.article.base.app.comment.CommentResponse;
import com.ss.android.sdk.article.base.app.CommentHost;
import com.ss.android.sdk.article.base.helper.ImageDownloader;
import com.ss.android.sdk.article.base.model.AdUtils;
import com.ss.android.sdk.article.base.model.HttpResponse;
import com.ss.android.sdk.minusscreen.app.ImageProvider;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.feed.ArticleDetail;
import com.ss.android.sdk.minusscreen.detail.action.ArticleFetcher;
import com.ss.android.sdk.minusscreen.detail.action.DetailPresenter;
import com.ss.android.sdk.minusscreen.detail.article.ArticleCommentAdapter;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Article detail screen.
 */
public class DetailActivity extends SSActivity implements ActivityContext, MessageHandler.MessageCallback, CommentAdapter.LoadMoreListener, BaseCommentDialog.DialogListener, com.ss.android.sdk.article.base.app.ActionCallback, com.ss.android.sdk.article.base.app.ItemCallback, CommentHost, ImageProvider.ImageListener, DetailPresenter.Callback, ArticleCommentAdapter.CommentActionListener {
    boolean sessionFlag;
    long mAdId;
    String mEnterFrom;
    long itemId;
    long fromGroupId;
    int aggrType;
    long groupId;
    Article article;
    int enterType;
    AppData settings;
    View titleBar;
    TextView mRightButton;
    View topBar;
    TextView titleTextView;
    TextView infoTextView;
    ClipDrawable loadProgressDrawable;
    FullscreenVideoFrame fullscreenVideoFrame;
    View customViewContainer;
    WebChromeClient.CustomViewCallback customViewCallback;
    ProgressBar mProgressBar;
    View toolbar;
    View favoriteButton;
    View commentBar;
    TextView toolbarText;
    View shareButton;
    View commentButton;
    View extraButton;
    TextView commentCountView;
    DiggBuryPresenter mActionLogger;
    ShareActionHelper articleHelper;
    ImageView emojiIcon;
    ImageView atIcon;
    DetailViews mViews;
    DetailPresenter adManager;
    AsyncLoader<String, Article, String, Void, ArticleDetail> articleLoader;
    HttpResponse cachedResponse;
    ArticleFetcher commentItem;
    int commentOffset;
    protected SpipeData mAccountManager;
    protected ArticleImageHelper activityCallback;
    protected Context mContext;
    protected LayoutInflater inflater;
    ArticleItem mPendingItem;
    final Map<String, CacheEntry> itemMap;
    private final MessageHandler clickHelper;
    private final Map<String, PageStats> mPageStatsMap;
    protected boolean mFromNotice;
    protected long mGroupId;
    protected boolean mFromOutside;
    long firstReadTime;
    boolean contentLoaded;
    boolean nightMode;
    boolean fullscreenEnabled;
    boolean isRefreshing;
    private int screenHeight;
    private boolean hasReportedMode;

    class CacheEntry {
        int position;
        ArticleFetcher adapter;
    }

    private class ActionHandler extends StatusViewHolder {
        public ActionHandler(View parent) {
            super(parent);
        }

        @Override
        protected void onRetry() {
            handleStatusAction(2);
        }
    }

    /**
     * Per-url reading statistics. The private constructor means only DetailActivity creates them.
     */
    static class PageStats {
        public String url;
        public int screenCount;
        public int eventCount = 0;
        public float percentage;
        public int maxScrollHeight;

        private PageStats() {
        }

        @Override
        public String toString() {
            return "url = " + url + ", screencount = " + screenCount + ", precentage = " + percentage + ", maxscrollheight = " + maxScrollHeight;
        }
    }

    void updateWebViewLoad(WebView w, String url, final boolean init, boolean isLoading) {
        if (!isDestroyed2() && w != null) {
            DetailViews views = mViews;
            if (views == null) {
                return;
            }
            // A url is opened through the bridge only when an article is loaded and mAdId is
            // positive.
            if (article != null && mAdId > 0) {
                views.bridgeState.openUrl(w, url, init);
            }
        }
    }

    HttpResponse findDetailByUrl(String url) {
        HttpResponse response = cachedResponse;
        HttpResponse result = null;
        // The cached response is returned only if its url matches according to
        // ImageDownloader.isSameUrl. Otherwise the result is null.
        if (url != null && response != null && response.url != null) {
            if (ImageDownloader.isSameUrl(url, response.url)) {
                result = response;
            }
        }
        return result;
    }

    void updateLoadProgress(int value) {
        mProgressBar.setProgress(value);
        // ClipDrawable levels run from 0 to 10000, so progress is scaled by 100. A progress of 45
        // gives level 4500, which clips the drawable to 45 percent.
        loadProgressDrawable.setLevel(value * 100);

        // Any pending delayed hide is dropped, so a finish from an earlier load cannot hide the
        // bar while a new load is still progressing.
        clickHelper.removeMessages(14);
        if (mProgressBar.getVisibility() != View.VISIBLE) {
            Animation a = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
            mProgressBar.startAnimation(a);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        int id = ResourcesId.inst().getId("drawable", "jrtt_titlebar_refresh_detail_cancel");
        emojiIcon.setImageResource(NightModeManager.getResId(id, settings.isNightMode()));

        isRefreshing = true;
    }

    void hideRefreshAnimation() {
        if (this.isDestroyed2()) {
            return;
        }
        Animation a = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
        if (atIcon.getVisibility() == View.VISIBLE) {
            atIcon.setAnimation(a);
            atIcon.setVisibility(View.GONE);
        }
        // Level 0 clips the progress drawable away completely.
        loadProgressDrawable.setLevel(0);
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.startAnimation(a);
            mProgressBar.setVisibility(View.GONE);
        }
        int id = ResourcesId.inst().getId("drawable", "jrtt_titlebar_refresh_detail");
        emojiIcon.setImageResource(NightModeManager.getResId(id, settings.isNightMode()));

        isRefreshing = false;
    }

    // Message 14 hides the refresh animation after a short delay.
    void scheduleRefresh() {
        // Removing first keeps at most one hide pending, so repeated calls push the hide to 500 ms
        // after the last call.
        clickHelper.removeMessages(14);
        clickHelper.sendEmptyMessageDelayed(14, 500L);
    }

    void onWebProgressChanged(WebView view, int newProgress) {
        if (isDestroyed2()) {
            return;
        }

        DetailViews views = mViews;
        // Progress from a WebView other than the current one is ignored, so a stale page cannot
        // drive the bar or finish the load.
        if (views == null || views.webView != view) {
            return;
        }
        // At 100 the bar is not hidden at once. The hide is scheduled, and the load-finished
        // handling runs immediately.
        if (newProgress >= 100) {
            scheduleRefresh();
            onLoadFinished();
        } else {
            updateLoadProgress(newProgress);
        }

    }

    void showCustomView(View view, final WebChromeClient.CustomViewCallback callback) {
        if (!fullscreenEnabled) {
            return;
        }
        try {
            // Only one custom view is shown at a time. A second request is told at once that its
            // view is hidden, and the first view stays on screen.
            if (customViewContainer != null) {
                callback.onCustomViewHidden();
                return;
            }
            customViewCallback = callback;
            fullscreenVideoFrame.addView(view);
            customViewContainer = view;
            fullscreenVideoFrame.setVisibility(View.VISIBLE);
            fullscreenVideoFrame.requestFocus();
        } catch (Throwable t) {
            Logger.e("DetailActivity", "exception in : client_onHideCustomView : " + t.toString());
        }
    }

    void hideCustomView() {
        // With nothing shown, the stored callback is dropped without being invoked.
        if (customViewContainer == null) {
            customViewCallback = null;
            return;
        }

        try {
            fullscreenVideoFrame.setVisibility(View.GONE);
            fullscreenVideoFrame.removeView(customViewContainer);
            // The container is cleared before the callback runs, so a callback that re-enters
            // showCustomView finds no view showing.
            customViewContainer = null;
            customViewCallback.onCustomViewHidden();
        } catch (Throwable t) {
            Logger.e("DetailActivity", "exception in : client_onHideCustomView : " + t.toString());
        }
    }

    /**
     * Returns 2 or 1 depending on which media option of the shown article is enabled, -1 otherwise.
     */
    int getMediaType(DetailViews views) {
        // Flags 2 and 1 rule out any media type. When both media are enabled, the primary one wins
        // and gives 2.
        if (views != null && views.article != null && !views.article.mFlags[2] && !views.article.mFlags[1]) {
            if (views.article.mPrimaryMedia != null && views.article.mPrimaryMedia.enabled) {
                return 2;
            }
            if (views.article.mSecondaryMedia != null && views.article.mSecondaryMedia.enabled) {
                return 1;
            }
        }
        return -1;
    }

    @Override
    public void handleMsg(Message message) {
        if (!isViewValid()) {
            return;
        }
        DetailPresenter presenter = adManager;
        // The presenter sees each message first. Anything it consumes never reaches the cases
        // below.
        if (presenter != null && presenter.handleMessage(message)) {
            return;
        }
        boolean night = settings.isNightMode();
        int what = message.what;
        if (what == 14) {
            hideRefreshAnimation();
        } else if (what == 10011) {
            // Once the screen is no longer active, the WebView's network loads are blocked.
            // Failures while doing so are ignored.
            if (!isActive()) {
                DetailViews views = mViews;
                if (views != null) {
                    try {
                        views.webView.getSettings().setBlockNetworkLoads(true);
                    } catch (Exception e) {
                    }
                }
            }
        } else if (what == 1003 || what == 1004) {
            // 1003 is the success result and 1004 the failure result of the same comment request.
            // Payloads of any other type are dropped.
            boolean isSuccess = what == 1003;
            if (message.obj instanceof CommentResponse) {
                onCommentResult((CommentResponse) message.obj, isSuccess);
            }
        } else if (what == 10001) {
            showPopup(NightModeManager.getResId(ResourcesId.inst().getId("drawable", "jrtt_ic_toast_post_ok"), night),
                    ResourcesId.inst().getId("string", "jrtt_toast_report_ok"));
        } else if (what == 10002) {
            showPopup(NightModeManager.getResId(ResourcesId.inst().getId("drawable", "jrtt_ic_toast_post_fail"), night),
                    ResourcesId.inst().getId("string", "jrtt_toast_report_fail"));
        }
    }

    public void setNightMode(boolean on) {
        settings.setNightMode(on);

        // The setting is always written, but the theme is refreshed only when the value actually
        // changes.
        if (on != nightMode) {
            nightMode = on;
            tryRefreshTheme();
        }
    }

    public void setTextSize(int size) {
        // 1 maps to "s", 2 to "l" and 3 to "xl". Any other value, 0 included, falls back to "m".
        // The numeric size is passed on unchanged.
        String name = size == 1 ? "s" : size == 2 ? "l" : size == 3 ? "xl" : "m";
        applyFontSize(name, size);
    }

    private void showCommentHintDialog(int type) {
        int stringId = 0;
        switch (type) {
            case 0: // feed
                stringId = ResourcesId.inst().getId("string", "jrtt_hint_interactive_feed_comment");
                break;
            case 1: // detail
                stringId = ResourcesId.inst().getId("string", "jrtt_hint_interactive_detail_comment");
                break;
            default:
                break;
        }

        // Types other than 0 and 1 show no dialog.
        if (stringId == 0) {
            return;
        }

        AlertDialog.Builder builder = settings.createDialogBuilder(this);
        builder.setTitle(ResourcesId.inst().getId("string", "jrtt_tip"));
        builder.setMessage(stringId);
        builder.setNegativeButton(ResourcesId.inst().getId("string", "jrtt_disable"), new CommentHintDisableListener(this));
        builder.setPositiveButton(ResourcesId.inst().getId("string", "jrtt_enable"), new CommentHintEnableListener(this));
        builder.setCancelable(true);
        builder.show();

    }

    private void scrollToPosition(boolean smooth, int position, boolean forceReWriteIntent) {
        if (isDestroyed2()) {
            return;
        }
        DetailViews views = mViews;
        if (views == null) {
            return;
        }
        int headerCount = views.listView.getHeaderViewsCount();
        int offset = 0;
        boolean natant = false;
        Article article = this.getArticle();
        natant = (article != null) && (article.isNatant());
        // For natant articles, a forced rewrite always scrolls to the hot section, whatever
        // position was asked for.
        if (natant && forceReWriteIntent) {
            position = 2;
        }
        // The target row is the header count plus the section's offset. With 3 headers and a hot
        // count of 5, position 2 selects row 8. Position 4 ignores the real header count and uses
        // 1.
        switch (position) {
            case 1:
                offset = views.articleAdapter.getFriendCount();
                break;
            case 2:
                offset = views.articleAdapter.getHotCount();
                break;
            case 4:
                headerCount = 1;
                break;
            default:
                break;
        }

        // Errors from refreshing or selecting are swallowed, so the scroll-state updates below
        // still run.
        try {
            views.articleAdapter.notifyDataSetChanged();
            views.listView.setSelection(headerCount + offset);
        } catch (Exception e) {
        }
        if (views.articleAdapter.commentsReady) {
            views.articleAdapter.commentsReady = false;
        }

        // A smooth scroll restores the saved scroll position. Otherwise the read check runs at
        // once.
        if (smooth) {
            views.scrollView.restoreScroll();
        } else {
            checkScrollRead();
        }
    }

    void checkScrollRead() {
        if (isDestroyed2()) {
            return;
        }

        DetailViews views = mViews;
        if (views == null) {
            return;
        }
        if (views.articleAdapter.commentsReady) {
            views.articleAdapter.commentsReady = false;
        }

        // isReady makes this fire once. Only the first overscroll while the scroll view is visible
        // updates the scroll-over state.
        if (views.scrollView.getVisibility() == View.VISIBLE
                && views.scrollView.isOverscrolled()
                && !views.isReady) {
            views.isReady = true;
            if (views.articleAdapter.hasData() && views.article != null) {
                updateScrollOverState(views, views.article);
            }
        }
    }

    private void reportAdShow(AdUtils ad) {
        if (ad != null && ad.isValid()) {
            JSONObject extraObj;
            try {
                extraObj = new JSONObject();
                extraObj.put("log_extra", ad.logExtra);
            } catch (Exception e) {
                // If building the extras fails, the show event is still sent, with null extras.
                extraObj = null;
            }
            UmengTracker.onUmengEventWithParams(mContext, "detail_ad", "show", ad.id, 0L, extraObj);
            ImageDownloader.download(ad.imageUrl, mContext);
        }
    }

    private void trackAdVisibility(DetailViews views) {
        // isLoading works as a once-only flag here. It is set after the ads are reported, so the
        // five ad slots are reported at most once per DetailViews.
        if (views == null || views.isLoading) {
            return;
        }

        if (views.articleLayout == null
                || views.articleLayout.detailState == null
                || !views.articleLayout.isLaidOut()) {
            return;
        }

        // The allowed range runs from screen top 0 to the scroll view's bottom edge. With the
        // scroll view at y=100 and 1500 high, the info block's top must lie within 0..1600 on
        // screen.
        int infoDisplayHeight = 0;
        int[] loc = new int[2];
        views.scrollView.getLocationOnScreen(loc);
        infoDisplayHeight = loc[1];
        int webviewHeight = views.scrollView.getHeight();
        infoDisplayHeight += webviewHeight;
        views.articleLayout.infoBlock.getLocationOnScreen(loc);
        if (loc[1] < 0 || loc[1] > infoDisplayHeight) {
            return;
        }

        reportAdShow(views.articleLayout.detailState.adTop);
        reportAdShow(views.articleLayout.detailState.adMiddle);
        reportAdShow(views.articleLayout.detailState.adBottom);
        reportAdShow(views.articleLayout.detailState.adRelated);
        reportAdShow(views.articleLayout.detailState.adFloating);


        views.isLoading = true;
    }


    private void trackAdCommentVisibility(DetailViews views) {
        if (views == null || views.isAdShown
                || views.articleLayout == null
                || views.articleLayout.detailState == null
                || !views.articleLayout.detailState.hasAd
                || views.articleLayout.commentBlock == null
                ) {
            return;
        }
        final int LOCATION_DISPLAY_Y = 0;
        final int LOCATION_DISPLAY_HEIGHT = 1;
        int locationScrollYAndHeight[] = new int[LOCATION_DISPLAY_HEIGHT + 1];
        views.scrollView.getLocationOnScreen(locationScrollYAndHeight);
        int minDisplayY = locationScrollYAndHeight[LOCATION_DISPLAY_Y];
        int maxDisplayY = minDisplayY + views.scrollView.getHeight();
        views.articleLayout.commentBlock.getLocationOnScreen(locationScrollYAndHeight);
        // The comment block's top must lie inside the scroll view itself, from its top edge to its
        // top edge plus its height. isAdShown then limits this to one report.
        if (locationScrollYAndHeight[LOCATION_DISPLAY_Y] < minDisplayY
                || locationScrollYAndHeight[LOCATION_DISPLAY_Y] > maxDisplayY) {
            return;
        }
        reportAdShow(views.articleLayout.detailState);
        views.isAdShown = true;
    }


    private void updateScrollOverState(DetailViews target, Article a) {
        DetailViews views = mViews;
        if (views == null) {
            return;
        }

        // Natant articles disable scroll-over. All others, a null article included, enable it.
        if (a != null && a.isNatant()) {
            views.scrollView.setDisableScrollOver(true);
        } else {
            views.scrollView.setDisableScrollOver(false);
        }
    }

    private void recordVisitedUrl(String s) {
        String url = normalizeUrl(s);
        if (url == null) {
            return;
        }

        // Recording a new url first stops the loader keyed for it and cancels any comment fetch in
        // progress.
        stopLoaderForKey(prepareLoader(url));
        ArticleFetcher fetcher = commentItem;
        if (fetcher != null) {
            fetcher.cancel();
        }

        // A revisited url keeps its entry and its index. Only its max scroll height restarts at 0.
        PageStats pageStats = mPageStatsMap.get(url);
        if (pageStats != null) {
            pageStats.maxScrollHeight = 0;
            return;
        }
        pageStats = new PageStats();
        pageStats.url = url;
        // eventCount is the map size before insertion, which follows the order in which urls were
        // first recorded. The first url gets 0 and the second gets 1.
        pageStats.eventCount = mPageStatsMap.size();
        mPageStatsMap.put(url, pageStats);
    }

    /**
     * Strips the font fragment and, for token urls, the token parameter.
     */
    public String normalizeUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        int index = url.indexOf('#');
        if (index > 0) {
            int index2 = url.indexOf("tt_font=", index);
            if (index2 == (index + 1)) {
                url = url.substring(0, index);
            } else if (index2 > index) {
                index2 = url.indexOf("&tt_font=", index);
                if (index2 > index) {
                    url = url.substring(0, index2);
                }
            }
        }

        // The token parameter and everything after it are cut only from urls that start with the
        // enter-from prefix. Other urls keep their tokens.
        if (url.startsWith(getEnterFrom())) {
            index = url.indexOf("&token=");
            if (index > 0) {
                url = url.substring(0, index);
            }
        }
        return url;
    }

    /**
     * Statistics of the current page.
     */
    final PageStats getOrCreatePageStats() {
        // Returns null when there is no current page url. Otherwise the entry is created on first
        // use, numbered the same way as in recordVisitedUrl.
        String url = currentPageUrl();
        if (url == null) {
            return null;
        }

        PageStats ps = mPageStatsMap.get(url);
        if (ps == null) {
            ps = new PageStats();
            ps.url = url;
            ps.eventCount = mPageStatsMap.size();
            mPageStatsMap.put(url, ps);
        }
        return ps;
    }

    @Override
    public long getGroupId() {
        return mAdId;
    }

    public void updateTitleBar() {
        Article a = getArticle();
        if (a == null) {
            return;
        }

        boolean night = settings.isNightMode();

        int id = getTitleBarIconRes();
        mRightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, NightModeManager.getResId(id, night), 0);

        // For every display type, the right button is shown only when the fullscreen setting is
        // on.
        mRightButton.setVisibility(settings.isFullscreen() ? View.VISIBLE : View.GONE);

        // Type 0 shows the full toolbar and leaves favorite and comment bar to the presenter. Type
        // 1 drops favorite, comment bar and extra button. Types 2 and 3 hide the toolbar. Other
        // values leave the bars as they were.
        switch (getArticleDisplayType()) {
            case 0:
                mRightButton.setOnClickListener(new NormalMenuClickListener(this));
                toolbar.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(adManager.isFavorEnabled() ? View.VISIBLE : View.GONE);
                if (adManager.isCommentEnabled()) {
                    commentBar.setVisibility(View.VISIBLE);
                } else {
                    commentBar.setVisibility(View.GONE);
                }
                extraButton.setVisibility(View.VISIBLE);
                commentButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                break;

            case 1:
                mRightButton.setOnClickListener(new NoCommentMenuClickListener(this));
                toolbar.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.GONE);
                commentBar.setVisibility(View.GONE);
                extraButton.setVisibility(View.GONE);
                commentButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                break;

            case 2:
                mRightButton.setOnClickListener(new ArticleMenuClickListener(this, a));
                toolbar.setVisibility(View.GONE);
                break;
            case 3:
                mRightButton.setOnClickListener(new SimpleMenuClickListener(this));
                toolbar.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        reportDisplayMode();
    }

    /**
     * Returns the icon resource of the title bar's right button for the article's display type.
     *
     * @return resource id of the icon, 0 if none
     */
    private int getTitleBarIconRes() {
        switch (getArticleDisplayType()) {
            case 0:
            case 1:
                return ResourcesId.inst().getId("drawable", "jrtt_btn_detail_title_settings");
            case 2:
            case 3:
                return ResourcesId.inst().getId("drawable", "jrtt_btn_more_title_detail");
            default:
                return 0;
        }
    }

    public void updateCommentCount() {
        SpipeItem a = getArticle();
        if (a == null) {
            return;
        }

        // Only types 0 and 1 show the favorite button, so only they reflect the repin state.
        switch (getArticleDisplayType()) {
            case 0:
            case 1:
                favoriteButton.setSelected(a.mUserRepin);
                break;
        }

        int count = a.mCommentCount;
        boolean enableComment = !a.mBanComment;

        if (count > 0) {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(String.valueOf(count));
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout when the count is 0
            // or below.
            commentCountView.setVisibility(View.INVISIBLE);
        }

        // Banning comments hides the bar, but allowing them does not show it again here.
        commentBar.setEnabled(enableComment);
        if (!enableComment) {
            commentBar.setVisibility(View.GONE);
        }
    }

    private void openUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);
            ActivityLauncher.startActivity(this, intent);
        } catch (Exception e) {
            // A launch failure is only printed, and no message reaches the user.
            e.printStackTrace();
        }
    }

    private void copyLink(String url) {
        // An empty url copies nothing and shows no toast.
        if (StringUtils.isEmpty(url)) {
            return;
        }

        ClipboardUtils.copyText(this, "", url);
        showToast(ResourcesId.inst().getId("string", "jrtt_toast_copylink_success"));
    }

    public int getToolbarHeight() {
        return (toolbar != null && toolbar.getVisibility() == View.VISIBLE) ? toolbar.getHeight() : 0;
    }

    public int getBottomBarHeight() {
        // This measures topBar when it is visible, else titleBar when it is visible, else returns
        // 0.
        int height = 0;

        if (topBar != null && topBar.getVisibility() == View.VISIBLE) {
            height = topBar.getHeight();
        } else {
            View bar = titleBar;
            if (bar != null && bar.getVisibility() == View.VISIBLE) {
                height = titleBar.getHeight();
            }
        }

        return height;
    }

    public int getStatusBarHeight() {
        return ViewUtils.getStatusBarHeight(mContext);
    }

    public int getWebViewHeight() {
        int toolHeight = getToolbarHeight();
        int bottomBarHeight = getBottomBarHeight();
        int statusBarHeight = getStatusBarHeight();
        // Example: screen 1920, status bar 60, title bar 144 and toolbar 132 give 1920 - 60 - 144
        // - 132 = 1584. Bars that are not visible count as 0.
        return screenHeight - statusBarHeight - bottomBarHeight - toolHeight;
    }

    public int getWebContentHeight() {
        if (mViews == null || mViews.webView == null) {
            return 0;
        }
        // Content height is scaled by the WebView zoom, so 3000 at scale 2.0 gives 6000.
        return (int) (WebViewUtils.getScale(mViews.webView) *
                mViews.webView.getContentHeight());
    }

    public void onReportClick() {
        if (getArticle() == null) {
            return;
        }
        logEvent("report_button");
        logEvent("report");
        shareArticle();
    }

    public void reportDisplayMode() {
        Article a = getArticle();

        // The flag is set before the mode is known, so a type with no report key still uses up the
        // one report for this activity. The article must be non-null, because it is dereferenced
        // without a check.
        if (hasReportedMode) { // report only once
            return;
        }
        hasReportedMode = true;

        String modeKey = "";
        switch (a.getDisplayType()) {
            case 2:
                modeKey = "hide_mode";
                break;
            case 3:
                modeKey = "simple_mode";
                break;
            case 1:
                modeKey = "no_comments_mode";
                break;
        }

        if (StringUtils.isEmpty(modeKey)) {
            return;
        }

        logEventWithArticle(modeKey, a);
    }

    public void handleFavorClick(View v) {
        Article a = article;
        if (a == null) {
            return;
        }

        long groupId = mAdId;
        a.mUserRepin = !a.mUserRepin;

        if (a.mUserRepin) {
            logEventWithArticle("favorite_button", a);
        } else {
            logEventWithArticle("unfavorite_button", a);
        }
        bindArticle(a);

        boolean night = settings.isNightMode();
        // action 4 favors, action 5 removes the favor
        int repinAction = 5;
        if (a.mUserRepin) {
            showPopup(NightModeManager.getResId(ResourcesId.inst().getId("drawable", "jrtt_doneicon_popup_textpage"), night),
                    ResourcesId.inst().getId("string", "jrtt_toast_favor"));
            a.mRepinCount++;
            adManager.onFavor(a);
            repinAction = 4;
        } else {
            showPopup(0, ResourcesId.inst().getId("string", "jrtt_toast_unfavor"));
            a.mRepinCount--;
            // The repin count never drops below 0.
            if (a.mRepinCount < 0) {
                a.mRepinCount = 0;
            }
            adManager.onUnfavor(a);
        }

        settings.setLastNotifyTime(System.currentTimeMillis());

        List<ActionUser> actionUserListNotice = mAccountManager.getActionUsers();

        // Favoring shares to the account's action users only when share-on-favor is on and the
        // list is not empty. Otherwise a plain action is sent and the repin is announced.
        // Unfavoring always sends only the plain action.
        if (a.mUserRepin) {
            if (settings.isShareWhenFavor() && !actionUserListNotice.isEmpty()) {
                mActionLogger.sendAction(repinAction, a, groupId, actionUserListNotice);
            } else {
                mActionLogger.sendAction(repinAction, a, groupId);
                articleHelper.notifyRepin(a, groupId);
            }
        } else {
            mActionLogger.sendAction(repinAction, a, groupId);
        }
    }

    void onWriteClick() {
        // The event is logged even when no article is loaded.
        logEvent("write_button");
        SpipeItem item = getArticle();
        if (item == null) {
            return;
        }

        // A banned article disables and hides the comment bar instead of opening the dialog.
        if (item.mBanComment) {
            commentBar.setEnabled(false);
            commentBar.setVisibility(View.GONE);
            return;
        }

        DetailPresenter presenter = adManager;
        if (presenter != null) {
            presenter.showCommentDialog("", 0L, true);
            // The offset is reset only when a dialog is requested.
            commentOffset = 0;
        }

    }

    public String getArticleUrl(Article a) {
        if (a == null) {
            return "";
        }
        // The display url wins over the source url, which wins over the article url. A null
        // article gives "".
        return !TextUtils.isEmpty(a.mDisplayUrl) ? a.mDisplayUrl
                : !TextUtils.isEmpty(a.mSrcUrl) ? a.mSrcUrl
                : a.mArticleUrl;
    }
}
