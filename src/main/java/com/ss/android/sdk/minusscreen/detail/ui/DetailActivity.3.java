package com.ss.android.sdk.minusscreen.detail.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;
import com.ss.android.common.util.ActivityHelper;
import com.ss.android.common.util.ImageRecycler;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.WebViewCompat;
import com.ss.android.sdk.applog.AppLog;
import com.ss.android.sdk.article.base.ArticleImageHelper;
import com.ss.android.sdk.article.base.account.model.ArticleItem;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.app.ArticleHost;
import com.ss.android.sdk.article.base.app.ArticleListener;
import com.ss.android.sdk.article.base.app.AvatarLoader;
import com.ss.android.sdk.article.base.app.CommentHost;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.LargeImageLoader;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.ToastHelper;
import com.ss.android.sdk.article.base.app.WebViewManager;
import com.ss.android.sdk.article.base.app.comment.BaseCommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentAdapter;
import com.ss.android.sdk.article.base.app.comment.CommentResponse;
import com.ss.android.sdk.minusscreen.app.ImageProvider;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.feed.ArticleDetail;
import com.ss.android.sdk.minusscreen.common.model.feed.FeedData;
import com.ss.android.sdk.minusscreen.detail.action.ArticleFetcher;
import com.ss.android.sdk.minusscreen.detail.action.DetailJsBridge;
import com.ss.android.sdk.minusscreen.detail.action.DetailPresenter;
import com.ss.android.sdk.minusscreen.detail.action.DetailViews;
import com.ss.android.sdk.minusscreen.detail.action.page.PageController;
import com.ss.android.sdk.minusscreen.detail.article.ArticleCommentAdapter;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one article. Every loader and image helper is resumed in onResume, paused in
 * onStop and destroyed in onDestroy, so a new one has to be added to all three.
 */
public class DetailActivity extends SSActivity implements ActivityContext,
        MessageHandler.MessageCallback,
        CommentAdapter.LoadMoreListener,
        BaseCommentDialog.Listener,
        ArticleHost,
        ArticleListener,
        CommentHost,
        ImageProvider.ImageListener,
        DetailPresenter.Listener,
        ArticleCommentAdapter.CommentActionListener {

    /**
     * Posted with a two-minute delay (2 * 60000 = 120000 ms) when the activity pauses without
     * finishing, and removed again in onResume, so it only fires if the screen stays in the
     * background that long.
     */
    public static final int MSG_RELEASE_MEM = 10011;

    /**
     * Shared by every instance. onDestroy clears it only when it still points at this instance's
     * article, so an article cached by another instance is left alone.
     */
    public static WeakReference<Article> cachedArticleRef;

    protected ImageRecycler actionBarHelper;
    private AvatarLoader bannerLoader;
    AsyncLoader<String, Article, SpipeItem, Void, ArticleDetail> articleLoader;
    private final MessageHandler clickHelper;
    TextView commentButton2;
    TextView likeCountView;
    AsyncLoader<String, Article, String, Void, FeedData> infoTask;
    AsyncLoader<
            String,
            Article,
            SpipeItem,
            Void,
            ArticleDetail> articleLoader2;
    AsyncLoader<String, Article, String, Void, ArticleDetail> mArticleLoader;
    private PageController pageController2;
    protected boolean sessionFlag;
    AsyncLoader<Long, CommentResponse, Void, Void, Boolean> commentLoader;
    protected long mGroupId;
    protected String extraJsonText;
    protected boolean fromNotice;
    int fontSizeLevel;
    protected LayoutInflater inflater;
    protected Context mContext;
    AppData settings;
    long itemId;
    long adId;
    int aggrType;
    String pageUrl;
    boolean isFirstResume;
    String adExtra;
    DetailPresenter adManager;
    EditText addressEdit;
    ImageView atIcon;
    long firstReadTime;
    boolean nightMode;
    TextView backButton;
    TextView brandView;
    TextView commentCountView;
    TextView infoBackButton;
    TextView mRightButton;
    View dividerView;
    View dividerView2;
    View errorView;
    View bottomBar;
    View detailDivider;
    View mMaskView;
    ImageView commentIcon;
    ImageView repostIcon;
    ImageView reportIcon;
    Article article;
    long groupId;
    ArticleItem mPendingItem;
    long adId2;
    ToastHelper adHelper;
    private NetworkMonitor adapterHelper;
    InfoLRUCache<FeedData> infoCache;
    SwipeOverlayFrameLayout swipeLayout;
    ArticleDbHelper dbHelper;
    int enterType;
    DetailJsBridge commentManager;
    ArticleFetcher commentItem;
    View rootView;
    DetailPageHolder mViews;
    DetailViews detailState;
    LargeImageLoader actionHelper;
    ImageLoader2 adImageLoader;
    ImageLoader2 backController;
    private ImageLoader2 bottomHelper;
    protected ArticleImageHelper activityCallback;
    private final Map<String, PageStats> mPageStatsMap;
    private boolean hasShareResult;

    class CacheEntry {
        int position;
        ArticleFetcher adapter;
    }

    /**
     * eventCount starts at 0. Only pages whose count is still 0 are eligible for the read_pct
     * event when the activity finishes.
     */
    static class PageStats {
        public String url;
        public int screenCount;
        public int maxScrollHeight;
        public float percentage;
        public int eventCount = 0;

        private PageStats() {}

        @Override
        public String toString() {
            return "url = " + this.url + ", screencount = " + this.screenCount + ", precentage = " + this.percentage + ", maxscrollheight = " + this.maxScrollHeight;
        }
    }

    @Override
    protected void onResume() {
        if (this.adapterHelper != null) {
            this.adapterHelper.refreshNetworkType();
        }
        DetailPageHolder holder = this.mViews;
        if (holder != null) {
            // Drop the pending memory-release message before network loads are turned back on, so
            // it cannot fire after the user has returned.
            this.clickHelper.removeMessages(MSG_RELEASE_MEM);
            holder.webView.getSettings().setBlockNetworkLoads(false);
            // On the first resume the layout has just been set up. Only later resumes call resume
            // on it.
            if (!this.isFirstResume && holder.articleLayout != null) {
                holder.articleLayout.resume();
            }
        }
        super.onResume();
        this.pageUrl = this.settings.getPageUrl();
        // The flag is cleared first, so the enter, notice and go-detail events and refreshDetail
        // run once per instance.
        if (this.isFirstResume) {
            this.isFirstResume = false;
            logEvent("enter");
            if (this.fromNotice) {
                JSONObject eventExtra = new JSONObject();
                try {
                    eventExtra.put("item_id", this.itemId);
                    eventExtra.put("aggr_type", this.aggrType);
                } catch (Exception e) {}
                AppLog.onEvent(this, "apn", "notice", null, this.groupId, 0L, eventExtra);
            }
            refreshDetail();
            long originalAdId = this.adId;
            logGoDetail(new ArticleItem(this.groupId, this.itemId, this.aggrType), originalAdId);
        }
        boolean nightMode = this.settings.isNightMode();
        // The theme is redrawn only when night mode has changed since the last resume.
        if (nightMode != this.nightMode) {
            this.nightMode = nightMode;
            tryRefreshTheme();
        }
        this.fontSizeLevel = this.settings.getFontSizePref();
        if (this.articleLoader2 != null) {
            this.articleLoader2.resume();
        }
        if (this.articleLoader != null) {
            this.articleLoader.resume();
        }
        if (this.mArticleLoader != null) {
            this.mArticleLoader.resume();
        }
        if (this.commentLoader != null) {
            this.commentLoader.resume();
        }
        if (this.infoTask != null) {
            this.infoTask.resume();
        }
        if (this.actionHelper != null) {
            this.actionHelper.resume();
        }
        if (this.backController != null) {
            this.backController.resume();
        }
        if (this.adImageLoader != null) {
            this.adImageLoader.resume();
        }
        if (holder != null) {
            holder.articleAdapter.resume();
            WebViewCompat.resumeWebView(holder.webView);
        }
        if (this.bottomHelper != null) {
            this.bottomHelper.resume();
        }
        Article article = this.article;
        long originalAdId2 = this.adId;
        // The stay timer starts only when an article is bound and its holder is visible. Otherwise
        // all three fields are reset so onPause reports nothing.
        if (article == null || holder == null || !holder.isVisible) {
            this.firstReadTime = 0;
            this.mPendingItem = null;
            this.adId2 = 0;
        } else {
            this.firstReadTime = System.currentTimeMillis();
            this.mPendingItem = new ArticleItem(article.mGroupId, article.mItemId, article.mAggrType);
            this.adId2 = originalAdId2;
        }
        if (article != null) {
            bindArticle(article);
        }
        // Reset on every resume, so a share result counts only within one visible session.
        this.hasShareResult = false;
        if (this.bannerLoader != null) {
            this.bannerLoader.start();
        }
        if (this.commentManager != null) {
            this.commentManager.resume();
        }
        // mContext must be an Activity here, or the cast throws.
        ActivityHelper.applyWindowOption((Activity) this.mContext, this.settings.getWindowOption());
    }

    @Override
    protected void onPause() {
        // Released only once it is prepared. Nulling it means a later pause skips this step.
        if (this.pageController2 != null && this.pageController2.isPrepared()) {
            this.pageController2.reset();
            this.pageController2 = null;
            onPageControllerReleased();
        }
        // Runs before the stay-time report and the read_pct event below, so both see the latest
        // scroll stats.
        updateReadPercent();
        DetailPageHolder holder = this.mViews;
        Article article = this.article;
        // Stay time is reported only when the pending timer belongs to the article still shown. A
        // timer left from an earlier group is dropped.
        if (holder != null && article != null && holder.isVisible && this.mPendingItem != null && article.mGroupId == this.mPendingItem.mGroupId) {
            reportStayTime();
        }
        // Cleared whether or not a report was sent, so the next onResume starts a fresh timer.
        this.firstReadTime = 0;
        this.mPendingItem = null;
        this.adId2 = 0;
        if (isFinishing() && article != null) {
            PageStats qualifiedStats = null;
            // If several pages have eventCount 0, the one visited last in the loop is reported.
            for (PageStats stat : this.mPageStatsMap.values()) {
                if (stat.eventCount == 0) {
                    qualifiedStats = stat;
                }
                if (Logger.isDebug()) {
                    Logger.debug("DetailActivity", "== " + stat.eventCount + " " + stat.url + " " + stat.percentage + " " + stat.screenCount);
                }
            }
            if (qualifiedStats != null && qualifiedStats.url != null) {
                // Only pages under the base URL or at the article's own URL count toward read
                // depth.
                if (qualifiedStats.url.startsWith(getBaseUrl()) || qualifiedStats.url.equals(article.mArticleUrl)) {
                    try {
                        JSONObject params = new JSONObject();
                        // Sent as a whole percent, truncated: 0.737 becomes 73.
                        params.put("pct", (int) (qualifiedStats.percentage * 100.0f));
                        params.put("page_count", qualifiedStats.screenCount);
                        params.put("item_id", article.mItemId);
                        params.put("aggr_type", article.mAggrType);
                        AppLog.onEvent(this, "article", "read_pct", getEnterFrom(), article.mGroupId, this.adId, params);
                    } catch (JSONException e) {
                    }
                }
            }
            if (holder != null && article.isWebType()) {
                holder.bridgeState.saveWebState(holder.webView, article, this.adId);
            }
        }
        if (holder != null) {
            holder.articleAdapter.pause();
            WebViewCompat.pauseWebView(holder.webView);
            WebViewManager.pause(this.mContext, holder.webView);
            // The delayed release is not scheduled when finishing, since onDestroy follows.
            if (!isFinishing()) {
                this.clickHelper.sendEmptyMessageDelayed(MSG_RELEASE_MEM, 2 * 60000);
            }
        }
        super.onPause();
        if (this.commentManager != null) {
            this.commentManager.pause();
        }
        if (this.adHelper != null) {
            this.adHelper.cancel();
        }
    }

    @Override
    protected void onStop() {
        // Loaders paused here are resumed in onResume and destroyed in onDestroy. bannerLoader
        // follows start, pause and stop across the same three callbacks.
        super.onStop();
        if (this.bannerLoader != null) {
            this.bannerLoader.pause();
        }
        if (!(this.mViews == null || this.mViews.articleAdapter == null)) {
            this.mViews.articleAdapter.stop();
        }
        if (this.articleLoader2 != null) {
            this.articleLoader2.pause();
        }
        if (this.articleLoader != null) {
            this.articleLoader.pause();
        }
        if (this.mArticleLoader != null) {
            this.mArticleLoader.pause();
        }
        if (this.commentLoader != null) {
            this.commentLoader.pause();
        }
        if (this.infoTask != null) {
            this.infoTask.pause();
        }
        if (this.actionHelper != null) {
            this.actionHelper.pause();
        }
        if (this.bottomHelper != null) {
            this.bottomHelper.pause();
        }
        if (this.backController != null) {
            this.backController.pause();
        }
        if (this.adImageLoader != null) {
            this.adImageLoader.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Caches and the presenter are released before the WebView and loaders are torn down.
        releaseAllCaches();
        if (this.adManager != null) {
            this.adManager.release();
        }
        DetailPageHolder holder = this.mViews;
        if (this.adHelper != null) {
            this.adHelper.cancel();
        }
        if (this.adapterHelper != null) {
            this.adapterHelper.unregister();
        }
        if (this.bannerLoader != null) {
            this.bannerLoader.stop();
        }
        if (this.actionBarHelper != null) {
            this.actionBarHelper.recycle();
        }
        if (holder != null) {
            holder.articleAdapter.destroy();
            if (this.article != null) {
                // Both bridge reports need an article and must run before the WebView is destroyed
                // below.
                holder.bridgeState.onLeave(this, this.adId);
                holder.bridgeState.reportAdExtra(this, this.adId, this.adExtra);
            }
            WebViewManager.destroy(holder.webView);
        }
        if (this.articleLoader2 != null) {
            this.articleLoader2.destroy();
        }
        if (this.articleLoader != null) {
            this.articleLoader.destroy();
        }
        if (this.mArticleLoader != null) {
            this.mArticleLoader.destroy();
        }
        if (this.commentLoader != null) {
            this.commentLoader.destroy();
        }
        if (this.infoTask != null) {
            this.infoTask.destroy();
        }
        if (this.backController != null) {
            this.backController.destroy();
        }
        if (this.adImageLoader != null) {
            this.adImageLoader.destroy();
        }
        if (this.actionHelper != null) {
            this.actionHelper.stop();
        }
        if (this.bottomHelper != null) {
            this.bottomHelper.destroy();
        }
        ImageProvider.removeListener(this);
        if (this.commentManager != null) {
            this.commentManager.destroy();
        }
        try {
            // Any Throwable from this comparison is swallowed so teardown continues.
            if (!(this.article == null || cachedArticleRef == null || !this.article.equals(cachedArticleRef.get()))) {
                cachedArticleRef.clear();
                cachedArticleRef = null;
            }
        } catch (Throwable th) {
        }
        if (this.detailState != null && this.detailState.isShowing()) {
            this.detailState.dismiss();
        }
        super.onDestroy();
    }

    private void updateReadPercent() {
        prepareLoader("");
        if (this.commentItem != null) {
            this.commentItem.stop();
        }
        int visibleHeight = getWebViewHeight();
        int webViewHeight = getWebContentHeight();
        PageStats stats = getOrCreatePageStats();
        if (stats != null) {
            // Read depth is the bottom of the furthest-scrolled screen over the content height.
            // For example, maxScrollHeight 1200, visible 800 and content 4000 give 0.5. Math.max
            // keeps the deepest value, so scrolling back up never lowers it.
            float percentage = ((float) (stats.maxScrollHeight + visibleHeight)) / ((float) webViewHeight);
            stats.percentage = Math.max(stats.percentage, percentage);
            // Rounds up: content 4000 over visible 800 gives 5 screens, while content 4100 gives
            // 6.
            stats.screenCount = (webViewHeight / visibleHeight) + (webViewHeight % visibleHeight != 0 ? 1 : 0);
        }
    }

    private int getPageCount() {
        int visibleHeight = getWebViewHeight();
        int webViewHeight = getWebContentHeight();
        // Same rounding-up division as screenCount in updateReadPercent.
        return (webViewHeight / visibleHeight) + (webViewHeight % visibleHeight != 0 ? 1 : 0);
    }

    /**
     * Switching to a different group first flushes the previous group's stay time, then starts a
     * new pending item. Within the same group an existing start time is kept, so time keeps adding
     * up.
     */
    void startStay(DetailPageHolder holder) {
        if (holder == null) {
            return;
        }
        Article article = this.article;
        if (isActive() && article != null) {
            ArticleItem pendingItem = this.mPendingItem;
            if (pendingItem == null || pendingItem.mGroupId != article.mGroupId) {
                reportStayTime();
                this.firstReadTime = 0;
                this.mPendingItem = new ArticleItem(article.mGroupId, article.mItemId, article.mAggrType);
            }
            this.adId2 = this.adId;
            if (this.firstReadTime <= 0) {
                this.firstReadTime = System.currentTimeMillis();
            }
        }
    }

    void reportStayTime() {
        // Needs a pending item with a positive group id and a running timer. Visits of 3000 ms or
        // less are not reported.
        if (this.mPendingItem != null && this.mPendingItem.mGroupId > 0 && this.firstReadTime > 0) {
            long stayTime = System.currentTimeMillis() - this.firstReadTime;
            if (stayTime > 3000) {
                JSONObject extraObject = null;
                if (this.adId2 > 0) {
                    try {
                        // Builds an extra object of the form {"ad_id":N}, only for a positive ad
                        // id. If parsing fails, the event is logged without extras.
                        extraObject = new JSONObject("{\"ad_id\":" + this.adId2 + "}");
                    } catch (Exception e) {
                    }
                }
                logItemEvent("stay_page", this.mPendingItem, stayTime, extraObject);
                // The bridge call checks adId, while the log calls check adId2, which is the ad id
                // copied when the timer started.
                if (this.mViews != null && this.adId > 0) {
                    this.mViews.bridgeState.sendStayTime(this, stayTime, this.adId);
                }
                if (this.adId2 > 0) {
                    logEventWithItem("stay_page2", this.mPendingItem, this.adId2);
                }
            }
        }
    }

    @Override
    protected void tryRefreshTheme() {
        // Does nothing unless the activity is active. Night mode is read again from settings, not
        // from the field, so a direct call still uses the current preference.
        if (isActive()) {
            boolean nightMode = this.settings.isNightMode();
            this.adManager.refreshTheme();
            Resources res = getResources();
            this.rootView.setBackgroundResource(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), nightMode));
            this.errorView.setBackgroundColor(res.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_toolbar_bg"), nightMode)));
            this.detailDivider.setBackgroundColor(res.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_divider"), nightMode)));
            this.mMaskView.setBackgroundColor(res.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_toolbar_separator"), nightMode)));
            this.commentButton2.setBackgroundColor(res.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_action_comment_bg"), nightMode)));
            this.commentButton2.setTextColor(res.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_action_comment_text"), nightMode)));
            this.likeCountView.setTextColor(res.getColorStateList(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_action_write_comment_text"), nightMode)));
            this.likeCountView.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_action_write"), nightMode), 0, 0, 0);
            this.commentIcon.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_action_comment"), nightMode));
            this.repostIcon.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_action_repost"), nightMode));
            this.reportIcon.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_action_report"), nightMode));
            ViewUtils.applyDrawable(this.atIcon, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_detail_title_bar_clip"), nightMode));
            // One resolved color is shared by the address field and the comment count.
            int titleTextColor = NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_title_bar_url"), nightMode);
            this.addressEdit.setTextColor(res.getColor(titleTextColor));
            this.brandView.setTextColor(res.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_title_text_color"), nightMode)));
            this.commentCountView.setTextColor(res.getColor(titleTextColor));
            this.infoBackButton.setTextColor(res.getColorStateList(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_btn_detail_title_bar_back"), nightMode)));
            this.dividerView2.setBackgroundResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_detail_bg_titlebar"), nightMode));
            this.dividerView.setBackgroundResource(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_divider"), nightMode));
            int backLogo = NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_btn_back_detail"), nightMode);
            this.backButton.setCompoundDrawablesWithIntrinsicBounds(backLogo, 0, 0, 0);
            // backLogo is reused here for the right button's icon, drawn on the right side instead
            // of the left.
            backLogo = NightModeManager.resolveColor(getTitleBarIconRes(), nightMode);
            this.mRightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, backLogo, 0);
            // The bottom bar uses the same title-bar background as dividerView2.
            int backImage = NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_detail_bg_titlebar"), nightMode);
            this.bottomBar.setBackgroundResource(backImage);
            applyDayMode(nightMode);
        }
    }
}
