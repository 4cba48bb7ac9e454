/*
 * Holds the SDK's app-wide settings and in-memory caches for the feed and detail pages, on top of
 * SdkAppData's preference and message handling. readPreferences loads stored values with range
 * checks and defaults. updateFromJson merges a server settings object and returns whether anything
 * changed, and writePreferences stores the fields back, while several setters write their own key
 * at once. Messages 20 to 24 on the shared handler update the article cache and notify listeners
 * on that handler's thread. Two AsyncTask chains run off the main thread: category tip requests,
 * one at a time from a pending queue, and the detail page script download, gated by fetchingJs and
 * a 15 minute spacing.
 */
package com.ss.android.sdk.minusscreen.common.category;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ss.android.common.util.EditorCompat;
import com.ss.android.common.util.ForumCache;
import com.ss.android.common.util.HexMd5Util;
import com.ss.android.common.util.ListenerList;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.app.AppContext;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.account.AccountConfig;
import com.ss.android.sdk.article.base.account.model.ArticleItem;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.activity.BaseActivity;
import com.ss.android.sdk.article.base.app.impression.CellDataCache;
import com.ss.android.sdk.article.base.app.impression.CellItem;
import com.ss.android.sdk.article.base.app.item.ItemActionHandler;
import com.ss.android.sdk.minusscreen.app.AdsAppActivity;
import com.ss.android.sdk.minusscreen.app.CategorySwitcher;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.control.DataControl;
import com.ss.android.sdk.minusscreen.common.control.PreferenceStore;
import com.ss.android.sdk.minusscreen.common.control.article.ArticleQueryThread;
import com.ss.android.sdk.minusscreen.common.control.article.CategoryTipParams;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;
import com.ss.android.sdk.minusscreen.common.model.feed.EssayImageListData;
import com.ss.android.sdk.minusscreen.common.model.content.PageState;
import com.ss.android.sdk.minusscreen.common.model.feed.IdentifiedItem;
import com.ss.android.sdk.minusscreen.common.ui.ArticleClickListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppData extends SdkAppData {
    /**
     * Fixed at 135; nothing in this class assigns it again, and only the static getter reads it.
     */
    private static int largeScreenWidth = 135;
    /**
     * Static, so the flag is shared by every instance and set without one.
     */
    private static boolean sTestMode;
    protected String repostInputHint;
    /**
     * Version and md5 of the script copy already on disk, as last recorded by
     * JsFetchTask.onFetched. They differ from jsVersion and jsMd5, which describe the configured
     * script.
     */
    protected int savedJsVersion;
    protected String savedJsMd5;
    /**
     * Parsed report options, built lazily by the getters from the matching Json string below. Null
     * means the next getter call parses again, and updateFromJson sets a list back to null when
     * its JSON changes.
     */
    protected List<IdentifiedItem> reportOptions;
    protected List<IdentifiedItem> reportUserOptions;
    protected List<IdentifiedItem> reportCommentOptions;
    protected List<IdentifiedItem> essayReportOptions;
    /**
     * Raw JSON array text of each option list, stored and persisted as received so it can be
     * compared for changes and parsed on demand.
     */
    protected String reportOptionsJson;
    protected String reportUserOptionsJson;
    protected String reportCommentOptionsJson;
    protected String essayReportOptionsJson;
    /**
     * File URI of the local base directory, always ending in a slash once set by setFileBaseUrl;
     * null until then.
     */
    protected String baseUrlPrefix;
    protected String baseUrlPrefixMd5;
    /**
     * Preload counts; readPreferences defaults them to 10, 5 and 3, and updateFromJson accepts
     * only positive values.
     */
    protected int preloadCountMax;
    protected int preloadCountNormal;
    protected int preloadCountMin;
    /**
     * Raw seconds from settings; getCategoryTipDuration maps 0 or less to 15 and caps the value at
     * 86400.
     */
    protected int categoryTipDuration;
    /**
     * Configured detail page script: its version, expected md5 (lowercased by updateFromJson) and
     * download URL.
     */
    protected int jsVersion;
    protected String jsMd5;
    protected String jsUrl;
    private PreferenceStore preferenceStore;
    /**
     * Created once with this object and handed out as is by getDataControl.
     */
    private final DataControl dataControl = new DataControl();
    /**
     * Weak references, so this long-lived object does not keep the switcher or fragment host
     * alive; the getter returns null once the referent is collected.
     */
    private WeakReference<CategorySwitcher> categorySwitcherRef;
    private WeakReference<FragmentHost> fragmentHostRef;
    protected ArticleClickListener articleClickListener;
    private FeedItem currentFeedItem;
    private ItemType itemType;
    private String extraParam;
    private String currentCityName;
    private int commentMaxTextLength;
    private String commentTooLongTips;
    /**
     * Read and written only through getPendingTime and setPendingTime.
     */
    private long savedTime = 0L;
    protected String localCityName = "";
    protected boolean firstOffline = true;
    protected long readTime = 0L;
    protected int lastReadRefresh = 0;
    protected boolean hasShownDislikeDialog = false;
    protected int dislikeDialogTryCount = 0;
    /**
     * Kept in 0 to 2 by readPreferences, which resets any other stored value to 0. With 2, images
     * load only on Wi-Fi (isImageLoadAllowed, loadImageFlags).
     */
    protected int loadImagePref = 0;
    /**
     * Kept in 0 to 3 by readPreferences; its default there depends on the screen class.
     */
    protected int fontSizePref = 0;
    /**
     * Kept in 0 to 2 by readPreferences.
     */
    protected int listCommentPref = 0;
    /**
     * Above 0 means digg counts show in lists. updateFromJson skips only -1, so other negative
     * values are stored and read as off.
     */
    protected int showListDigg = 1;
    protected boolean showAbstract = false;
    protected int sendEveryItemShow = 0;
    protected String articleHostList = "";
    protected String articleContentHostList = "";
    /**
     * Category timings in seconds. 0 means unset, and the getters then substitute their defaults.
     */
    protected int categoryRefreshInterval = 0;
    protected int categoryTipInterval = 0;
    protected int categoryForceStreamInterval = 0;
    protected boolean interactiveEnabled = false;
    /**
     * Stays -1 until the settings send a type of 0 or more.
     */
    private int detailReportType = -1;
    private String detailReportText = "";
    private int essayReportType = -1;
    private String essayReportText = "";
    private int essayCommentDetailEnabled = 0;
    protected boolean disableArticleInfoLayer = false;
    /**
     * The field starts at 0, but readPreferences uses 600 when the key is absent, and
     * updateFromJson caps it at 3600.
     */
    protected int articleExpireSeconds = 0;
    protected boolean hackWebcoreHandler = false;
    protected boolean hackWebcoreHandlerZte = false;
    protected boolean hackWebcoreHandlerAll = false;
    /**
     * True from tryFetchJs until JsFetchTask.onFetched, so only one script download runs at a
     * time.
     */
    protected boolean fetchingJs = false;
    /**
     * Start time in ms of the last script download attempt; updateFromJson resets it to 0 when the
     * script settings change.
     */
    protected long lastJsFetchTime = 0L;
    /**
     * Built lazily by getJsFilePath and reused afterwards.
     */
    protected String jsFilePath = null;
    protected File jsFile = null;
    /**
     * getJsFilePath checks for the file on disk only when more than 20 000 ms have passed since
     * this time.
     */
    protected long jsFileCheckTime = 0L;
    private int lazyLoadPolicy = 0;
    protected int clickShowLargeImageBtn = 0;
    /**
     * writePreferences clamps it to the current time before storing it.
     */
    private long lastSyncEntryGroupListTime = 0L;
    /**
     * 86400 seconds is one day.
     */
    private int syncIntervalSeconds = 86400;
    private boolean extraFlag = false;
    private int videoStatisticsFlag = 0;
    /**
     * Video retry settings; updateFromJson stores whatever value it reads for these, with no range
     * check.
     */
    private int videoPlayRetryInterval = 15;
    private int videoPlayRetryPolicy = 1;
    private int showVideoSeekbar = 1;
    private int searchWapMode = 1;
    private boolean syncActionEnabled = false;
    /**
     * Session state only: never written to preferences, so it starts false on each new instance.
     */
    private boolean inVideoMode = false;
    private boolean backgroundPlayFlag = false;
    /**
     * Both auto-stop values are persisted; updateFromJson accepts 0 and up.
     */
    private int autoStopSetting = 0;
    private int autoStopDelay = 0;
    /** Ask before a sign-in code is sent by text message. */
    public boolean confirmSendMessage = false;
    private boolean videoTitleAbove = false;
    private boolean showOptimizeSplash = false;
    private int brightness = -1;
    /**
     * Static filters, each created on first use inside a synchronized getter and then shared.
     */
    private static ColorFilter grayFilter;
    private static ColorFilter nightFilter;
    private static ColorFilter dayFilter;
    /**
     * Caches keyed by item key or group key; filterCellRefs merges three of them into a cell list.
     */
    protected ForumCache<String, Article> articleCache = new ForumCache<>();
    protected ForumCache<String, FeedItem> essayCache = new ForumCache<>();
    protected ForumCache<String, CellRef> subjectCache = new ForumCache<>();
    protected ForumCache<String, FeedItem> essayGroupCache = new ForumCache<>();
    /**
     * Keyed by getPageStateKey. The values are copies made by savePageState, so callers never
     * share them.
     */
    protected HashMap<String, PageState> itemStateCache = new HashMap<>();
    protected HashMap<String, EssayImageListData> essayImageCache = new HashMap<>();
    protected HashMap<String, EssayImageListData> essayImageListCache = new HashMap<>();
    /**
     * One entry per category name. setLastRefreshTime and setLastUpdateTime create entries, while
     * setCategoryTipTime only updates an existing one.
     */
    protected final HashMap<String, CacheEntry> cacheEntries = new HashMap<>();
    private final ListenerList<PageListener> pageListeners = new ListenerList<>();
    /**
     * True while a CacheSaveTask runs. startNextTipTask does nothing while it is set, and
     * onTipResult clears it.
     */
    private boolean tipTaskRunning = false;
    /**
     * Pending tip requests in insertion order. getCategoryTip removes an entry and puts it back,
     * which moves it to the end, and startNextTipTask takes the last one. An entry stays here
     * while its task runs and is removed in onTipFetched.
     */
    LinkedHashMap<String, CategoryTipParams> pendingCaches = new LinkedHashMap<>();
    /**
     * UI switches for the feed; only refresh and header have setters here, so loadMore and feed
     * stay true.
     */
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean feedEnabled = true;
    private boolean headerEnabled = true;
    /**
     * Receivers of sendItemMessage events; separate from SdkAppData's itemEventListeners, which
     * handleMsg notifies for article updates.
     */
    public final ListenerList<ItemListener> itemListeners = new ListenerList<>();

    public AppData(AppContext appContext) {
        // Fields keep their declared defaults until readPreferences overwrites them.
        super(appContext);
    }

    public static int getLargeScreenWidth() {
        return largeScreenWidth;
    }

    public static void setTestMode(boolean testMode) {
        sTestMode = testMode;
    }

    public static boolean isTestMode() {
        return sTestMode;
    }

    public boolean isFeedEnabled() {
        return this.feedEnabled;
    }

    public void setHeaderEnabled(boolean enabled) {
        this.headerEnabled = enabled;
    }

    public boolean isHeaderEnabled() {
        return this.headerEnabled;
    }

    // Options of the detail page, not persisted. The host sets the first two through MinusScreenSdk;
    // the others keep these values.
    private boolean addressEditEnabled = true;
    private boolean brandVisible = false;
    private boolean commentEnabledFlag = true;
    private boolean fullscreenEnabled = true;
    private boolean hwAccelerationDisabled = false;
    private boolean dislikeTipEnabled = false;
    private int windowOption = 0;
    private int detailCacheVersion = 0;
    private String detailPageUrl = "";
    private final List<String> webWhiteList = new ArrayList<>();
    private final List<String> webBlackList = new ArrayList<>();
    private final List<String> webJsList = new ArrayList<>();

    /** Whether the detail page lets the user edit the address bar (the address edit dialog). */
    public boolean isAddressEditEnabled() {
        return this.addressEditEnabled;
    }

    public void setAddressEditEnabled(boolean enabled) {
        this.addressEditEnabled = enabled;
    }

    /** Whether the detail page shows the brand in its title bar. */
    public boolean isBrandVisible() {
        return this.brandVisible;
    }

    public void setBrandVisible(boolean visible) {
        this.brandVisible = visible;
    }

    /** Whether the detail page shows its comment cover. */
    public boolean isCommentEnabledFlag() {
        return this.commentEnabledFlag;
    }

    /** Whether the detail page may go full screen (and shows its full screen button). */
    public boolean isFullscreenEnabled() {
        return this.fullscreenEnabled;
    }

    /** Whether the detail page's web view runs without hardware acceleration. */
    public boolean isHwAccelerationDisabled() {
        return this.hwAccelerationDisabled;
    }

    /** Whether the feed points the user at the dislike button of an item. */
    public boolean isDislikeTipEnabled() {
        return this.dislikeTipEnabled;
    }

    /** The window option of the detail page: non-zero keeps the screen on (see ActivityHelper). */
    public int getWindowOption() {
        return this.windowOption;
    }

    /** The version of the detail page's content cache; a change makes cached content stale. */
    public int getCacheVersion() {
        return this.detailCacheVersion;
    }

    /** The page the detail page names as referer of its requests. */
    public String getDetailPageUrl() {
        return this.detailPageUrl;
    }

    /** Hosts the detail page's web view may open, must not open, and may run scripts on. */
    public List<String> getWebWhiteList() {
        return this.webWhiteList;
    }

    public List<String> getWebBlackList() {
        return this.webBlackList;
    }

    public List<String> getWebJsList() {
        return this.webJsList;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public boolean isRefreshEnabled() {
        return this.refreshEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return this.loadMoreEnabled;
    }

    public long getPendingTime() {
        return this.savedTime;
    }

    public void setPendingTime(long time) {
        this.savedTime = time;
    }

    public FeedItem getCurrentEssay() {
        return this.currentFeedItem;
    }

    public void setCurrentEssay(FeedItem feedItem) {
        this.currentFeedItem = feedItem;
    }

    public void setExtraText(String text) {
        this.extraParam = text;
    }

    public String getExtraText() {
        return this.extraParam;
    }

    public void setCurrentItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public String getBaseUrlPrefix() {
        return this.baseUrlPrefix;
    }

    public void setFileBaseUrl(File file) {
        if (file != null) {
            String uri = Uri.fromFile(file).toString();
            if (!uri.endsWith("/")) {
                uri = uri + "/";
            }
            this.baseUrlPrefix = uri;
        }
    }

    public String getBaseUrlPrefixMd5() {
        return this.baseUrlPrefixMd5;
    }

    /**
     * Persisted at once rather than at the next writePreferences.
     */
    public void setBaseUrlPrefixMd5(String md5) {
        this.baseUrlPrefixMd5 = md5;
        Editor edit = getPrefs(this.context).edit();
        edit.putString("base_url_prefix_md5", this.baseUrlPrefixMd5);
        EditorCompat.applyEditor(edit);
    }

    /** Makes an empty item of the given type for the ids of articleItem. */
    public SpipeItem createItem(ArticleItem articleItem, ItemType itemType) {
        // A null articleItem gives null. ARTICLE and any unlisted type both build an Article with
        // all three ids, while IMAGE and ESSAY build a FeedItem carrying only the group id.
        if (articleItem == null) {
            return null;
        }
        if (itemType == ItemType.ARTICLE) {
            return new Article(articleItem.mGroupId, articleItem.mItemId, articleItem.mAggrType);
        }
        if (itemType == ItemType.IMAGE || itemType == ItemType.ESSAY) {
            return new FeedItem(articleItem.mGroupId, itemType);
        }
        return new Article(articleItem.mGroupId, articleItem.mItemId, articleItem.mAggrType);
    }

    public static AppData getInstance() {
        // instance is the shared singleton of SdkAppData. This throws when it is unset or is a
        // different subclass, so call it only after set-up.
        if (instance instanceof AppData) {
            return (AppData) instance;
        }
        throw new IllegalStateException("AppData not init or invalid");
    }

    @Override
    protected void readPreferences(SharedPreferences sharedPreferences) {
        // The superclass reads its own keys first; each key below then falls back to the same
        // default the field would otherwise have, except where noted.
        super.readPreferences(sharedPreferences);
        this.localCityName = sharedPreferences.getString("local_city_name", "");
        this.currentCityName = sharedPreferences.getString("current_city_name", "");
        this.firstOffline = sharedPreferences.getBoolean("first_offline", true);
        this.repostInputHint = sharedPreferences.getString("repost_input_hint", null);
        this.lastReadRefresh = sharedPreferences.getInt("last_read_refresh", 0);
        this.syncActionEnabled = sharedPreferences.getBoolean("sync_action", false);
        this.confirmSendMessage = sharedPreferences.getBoolean("confirm_send_message", false);
        this.autoStopSetting = sharedPreferences.getInt("video_auto_stop", 0);
        this.autoStopDelay = sharedPreferences.getInt("video_auto_stop_delay", 0);
        this.videoTitleAbove = sharedPreferences.getBoolean("video_title_above", false);
        this.showOptimizeSplash = sharedPreferences.getBoolean("show_optimize_splash", false);
        this.brightness = sharedPreferences.getInt("detail_brightness", -1);
        this.hasShownDislikeDialog = sharedPreferences.getBoolean("has_show_dislike_reading_dlg", false);
        this.dislikeDialogTryCount = sharedPreferences.getInt("try_show_dislike_reading_dlg_count", 0);
        this.loadImagePref = sharedPreferences.getInt("load_image_pref", 0);
        // Out-of-range stored values fall back to 0 rather than being clamped to the nearest
        // bound.
        if (this.loadImagePref < 0 || this.loadImagePref > 2) {
            this.loadImagePref = 0;
        }
        // Default font size: a large-screen device at 300 dpi or more that meets isLargeScreen's
        // pixel minimums gets 3; other large-screen devices get 2; all others get 0. A stored
        // value always takes precedence.
        boolean largeScreen = context.getResources().getBoolean(ResourcesId.inst().getId("bool", "jrtt_is_large_screen"));
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        boolean highDensity = displayMetrics.densityDpi >= 300;
        // default font size depends on the screen class of the device
        this.fontSizePref = sharedPreferences.getInt("font_size_pref", largeScreen ? highDensity ? isLargeScreen(context, displayMetrics.widthPixels, displayMetrics.heightPixels) ? 3 : 2 : 2 : 0);
        if (this.fontSizePref < 0 || this.fontSizePref > 3) {
            this.fontSizePref = 0;
        }
        this.listCommentPref = sharedPreferences.getInt("list_comment_pref", 0);
        if (this.listCommentPref < 0 || this.listCommentPref > 2) {
            this.listCommentPref = 0;
        }
        this.showListDigg = sharedPreferences.getInt("show_list_digg", 1);
        // Read only when the key exists, so a never-written key keeps the field's current value.
        if (sharedPreferences.contains("show_abstract")) {
            this.showAbstract = sharedPreferences.getBoolean("show_abstract", false);
        }
        this.sendEveryItemShow = sharedPreferences.getInt("send_every_item_show", 0);
        this.preloadCountMax = sharedPreferences.getInt("preload_count_max", 10);
        this.preloadCountNormal = sharedPreferences.getInt("preload_count_normal", 5);
        this.preloadCountMin = sharedPreferences.getInt("preload_count_min", 3);
        this.articleHostList = sharedPreferences.getString("article_host_list", "");
        this.articleContentHostList = sharedPreferences.getString("article_content_host_list", "");
        // The host lists are pushed into ArticleQueryThread on every load, so queries use the
        // stored hosts. An empty or unparsable list passes null.
        ArticleQueryThread.setFullHosts(parseHostList(this.articleHostList));
        ArticleQueryThread.setContentHosts(parseHostList(this.articleContentHostList));
        this.categoryRefreshInterval = sharedPreferences.getInt("category_refresh_interval", 0);
        this.categoryTipInterval = sharedPreferences.getInt("category_tip_interval", 0);
        this.categoryTipDuration = sharedPreferences.getInt("category_tip_duration", 0);
        this.categoryForceStreamInterval = sharedPreferences.getInt("category_force_stream_interval", 0);
        this.commentMaxTextLength = sharedPreferences.getInt("article_comment_max_text_length", 2000);
        this.commentTooLongTips = sharedPreferences.getString("article_comment_too_long_tips", "");
        this.interactiveEnabled = sharedPreferences.getBoolean("interactive_enabled", true);
        this.detailReportType = sharedPreferences.getInt("detail_report_type", -1);
        this.detailReportText = sharedPreferences.getString("detail_report_text", "");
        this.essayReportType = sharedPreferences.getInt("essay_report_type", -1);
        this.essayReportText = sharedPreferences.getString("essay_report_text", "");
        this.essayCommentDetailEnabled = sharedPreferences.getInt("essay_comment_detail_enabled", 0);
        this.disableArticleInfoLayer = sharedPreferences.getBoolean("disable_article_info_layer", false);
        // Defaults to 600 here although the field itself starts at 0.
        this.articleExpireSeconds = sharedPreferences.getInt("article_expire_seconds", 600);
        this.hackWebcoreHandler = sharedPreferences.getBoolean("hack_webcore_handler", false);
        this.hackWebcoreHandlerZte = sharedPreferences.getBoolean("hack_webcore_handler_zte", false);
        this.hackWebcoreHandlerAll = sharedPreferences.getBoolean("hack_webcore_handler_all", false);
        this.jsVersion = sharedPreferences.getInt("js_version", 0);
        this.jsMd5 = sharedPreferences.getString("js_md5", "");
        this.jsUrl = sharedPreferences.getString("js_url", "");
        this.savedJsVersion = sharedPreferences.getInt("saved_js_version", 0);
        this.savedJsMd5 = sharedPreferences.getString("saved_js_md5", "");
        this.lazyLoadPolicy = sharedPreferences.getInt("lazy_load_policy", 0);
        this.clickShowLargeImageBtn = sharedPreferences.getInt("click_show_large_image_btn", 0);
        this.lastSyncEntryGroupListTime = sharedPreferences.getLong("last_sync_entry_group_list_time", 0L);
        this.videoStatisticsFlag = sharedPreferences.getInt("video_statistics_flag", 0);
        this.videoPlayRetryInterval = sharedPreferences.getInt("video_play_retry_interval", 15);
        this.videoPlayRetryPolicy = sharedPreferences.getInt("video_play_retry_policy", 1);
        this.showVideoSeekbar = sharedPreferences.getInt("show_video_seekbar", 1);
        this.searchWapMode = sharedPreferences.getInt("search_wap_mode", 1);
        // Option lists stay as raw JSON; the getters parse them on first use.
        this.reportOptionsJson = sharedPreferences.getString("report_options", null);
        this.reportUserOptionsJson = sharedPreferences.getString("report_user_options", null);
        this.essayReportOptionsJson = sharedPreferences.getString("essay_report_options", null);
        this.reportCommentOptionsJson = sharedPreferences.getString("report_comment_options", null);
        this.baseUrlPrefixMd5 = sharedPreferences.getString("base_url_prefix_md5", null);
    }

    @Override
    protected void writePreferences(Editor editor) {
        // Mirrors readPreferences after the superclass writes its keys. The saved script fields,
        // brightness, the dislike-dialog flag and click_show_large_image_btn are stored instead by
        // their own setters or by JsFetchTask.onFetched.
        super.writePreferences(editor);
        editor.putString("local_city_name", this.localCityName);
        editor.putString("current_city_name", this.currentCityName);
        editor.putBoolean("first_offline", this.firstOffline);
        editor.putString("repost_input_hint", this.repostInputHint);
        editor.putInt("last_read_refresh", this.lastReadRefresh);
        editor.putBoolean("sync_action", this.syncActionEnabled);
        editor.putBoolean("confirm_send_message", this.confirmSendMessage);
        editor.putInt("video_auto_stop", this.autoStopSetting);
        editor.putInt("video_auto_stop_delay", this.autoStopDelay);
        editor.putBoolean("video_title_above", this.videoTitleAbove);
        editor.putBoolean("show_optimize_splash", this.showOptimizeSplash);
        editor.putInt("load_image_pref", this.loadImagePref);
        editor.putInt("font_size_pref", this.fontSizePref);
        editor.putInt("list_comment_pref", this.listCommentPref);
        editor.putInt("show_list_digg", this.showListDigg);
        editor.putBoolean("show_abstract", this.showAbstract);
        editor.putInt("send_every_item_show", this.sendEveryItemShow);
        editor.putInt("preload_count_max", this.preloadCountMax);
        editor.putInt("preload_count_normal", this.preloadCountNormal);
        editor.putInt("preload_count_min", this.preloadCountMin);
        editor.putString("article_host_list", this.articleHostList);
        editor.putString("article_content_host_list", this.articleContentHostList);
        editor.putInt("category_refresh_interval", this.categoryRefreshInterval);
        editor.putInt("category_tip_interval", this.categoryTipInterval);
        editor.putInt("category_tip_duration", this.categoryTipDuration);
        editor.putInt("category_force_stream_interval", this.categoryForceStreamInterval);
        editor.putInt("article_comment_max_text_length", this.commentMaxTextLength);
        editor.putString("article_comment_too_long_tips", this.commentTooLongTips);
        editor.putBoolean("interactive_enabled", this.interactiveEnabled);
        editor.putInt("detail_report_type", this.detailReportType);
        editor.putString("detail_report_text", this.detailReportText);
        editor.putInt("essay_report_type", this.essayReportType);
        editor.putString("essay_report_text", this.essayReportText);
        editor.putInt("essay_comment_detail_enabled", this.essayCommentDetailEnabled);
        editor.putBoolean("disable_article_info_layer", this.disableArticleInfoLayer);
        editor.putInt("article_expire_seconds", this.articleExpireSeconds);
        editor.putBoolean("hack_webcore_handler", this.hackWebcoreHandler);
        editor.putBoolean("hack_webcore_handler_zte", this.hackWebcoreHandlerZte);
        editor.putBoolean("hack_webcore_handler_all", this.hackWebcoreHandlerAll);
        editor.putInt("lazy_load_policy", this.lazyLoadPolicy);
        long currentTimeMillis = System.currentTimeMillis();
        // The stored sync time is never later than the moment of writing: a value of now plus one
        // hour is saved as now.
        if (this.lastSyncEntryGroupListTime > currentTimeMillis) {
            this.lastSyncEntryGroupListTime = currentTimeMillis;
        }
        editor.putLong("last_sync_entry_group_list_time", this.lastSyncEntryGroupListTime);
        editor.putInt("video_statistics_flag", this.videoStatisticsFlag);
        editor.putInt("video_play_retry_interval", this.videoPlayRetryInterval);
        editor.putInt("video_play_retry_policy", this.videoPlayRetryPolicy);
        editor.putInt("show_video_seekbar", this.showVideoSeekbar);
        editor.putInt("search_wap_mode", this.searchWapMode);
        editor.putString("report_options", this.reportOptionsJson);
        editor.putString("report_user_options", this.reportUserOptionsJson);
        editor.putString("report_comment_options", this.reportCommentOptionsJson);
        editor.putString("essay_report_options", this.essayReportOptionsJson);
        editor.putString("base_url_prefix_md5", this.baseUrlPrefixMd5);
    }

    @Override
    protected boolean updateFromJson(JSONObject jSONObject) {
        // Starts from the superclass result. Each field below adopts the new value only when it
        // passes its range rule and differs from the current one, and every adoption sets changed.
        boolean changed = super.updateFromJson(jSONObject);
        String stringOption = getStringOption(jSONObject, "repost_input_hint");
        // String options are compared with StringUtils.equal, so whatever getStringOption returns
        // replaces the old value whenever the two differ.
        if (!StringUtils.equal(stringOption, this.repostInputHint)) {
            changed = true;
            this.repostInputHint = stringOption;
        }
        int settingFlag = getIntOption(jSONObject, "sync_action");
        // Integer read as a flag: a negative value leaves the flag unchanged, 0 clears it and any
        // positive value sets it. With the flag false, a value of 2 sets it and marks changed.
        if (settingFlag >= 0 && (settingFlag > 0) != this.syncActionEnabled) {
            changed = true;
            this.syncActionEnabled = settingFlag > 0;
        }
        settingFlag = getIntOption(jSONObject, "video_title_above");
        if (settingFlag >= 0 && (settingFlag > 0) != this.videoTitleAbove) {
            changed = true;
            this.videoTitleAbove = settingFlag > 0;
        }
        settingFlag = getIntOption(jSONObject, "confirm_send_message");
        if (settingFlag >= 0 && (settingFlag > 0) != this.confirmSendMessage) {
            changed = true;
            this.confirmSendMessage = settingFlag > 0;
        }
        settingFlag = getIntOption(jSONObject, "video_auto_stop");
        if (settingFlag >= 0 && settingFlag != this.autoStopSetting) {
            changed = true;
            this.autoStopSetting = settingFlag;
        }
        settingFlag = getIntOption(jSONObject, "video_auto_stop_delay");
        if (settingFlag >= 0 && settingFlag != this.autoStopDelay) {
            changed = true;
            this.autoStopDelay = settingFlag;
        }
        settingFlag = getIntOption(jSONObject, "show_optimize_splash");
        if (settingFlag >= 0 && (settingFlag > 0) != this.showOptimizeSplash) {
            changed = true;
            this.showOptimizeSplash = settingFlag > 0;
        }
        int intOption = getIntOption(jSONObject, "last_read_refresh");
        // Accepts 0 and up, so the server can reset it to 0, which hasLastReadRefresh reads as
        // false.
        if (!(intOption == this.lastReadRefresh || intOption < 0)) {
            changed = true;
            this.lastReadRefresh = intOption;
        }
        intOption = getIntOption(jSONObject, "show_list_digg");
        if (!(intOption == -1 || intOption == this.showListDigg)) {
            changed = true;
            this.showListDigg = intOption;
        }
        intOption = getIntOption(jSONObject, "send_every_item_show");
        if (!(intOption == this.sendEveryItemShow || intOption < 0)) {
            changed = true;
            this.sendEveryItemShow = intOption;
        }
        intOption = getIntOption(jSONObject, "preload_count_max");
        // Preload counts must be positive; 0 or less keeps the current count.
        if (!(intOption == this.preloadCountMax || intOption <= 0)) {
            changed = true;
            this.preloadCountMax = intOption;
        }
        intOption = getIntOption(jSONObject, "preload_count_normal");
        if (!(intOption == this.preloadCountNormal || intOption <= 0)) {
            changed = true;
            this.preloadCountNormal = intOption;
        }
        intOption = getIntOption(jSONObject, "preload_count_min");
        if (!(intOption == this.preloadCountMin || intOption <= 0)) {
            changed = true;
            this.preloadCountMin = intOption;
        }
        String hostList = getStringOption(jSONObject, "article_host_list");
        // A changed host list is handed to ArticleQueryThread at once, not only at the next
        // readPreferences.
        if (!StringUtils.equal(hostList, this.articleHostList)) {
            this.articleHostList = hostList;
            ArticleQueryThread.setFullHosts(parseHostList(hostList));
            changed = true;
        }
        hostList = getStringOption(jSONObject, "article_content_host_list");
        if (!StringUtils.equal(hostList, this.articleContentHostList)) {
            this.articleContentHostList = hostList;
            ArticleQueryThread.setContentHosts(parseHostList(hostList));
            changed = true;
        }
        intOption = getIntOption(jSONObject, "category_refresh_interval");
        // Category timings accept only positive values, so this path can never set them back to 0;
        // the getters apply their defaults only to stored 0 or less.
        if (intOption != this.categoryRefreshInterval && intOption > 0) {
            changed = true;
            this.categoryRefreshInterval = intOption;
        }
        intOption = getIntOption(jSONObject, "category_tip_interval");
        if (intOption != this.categoryTipInterval && intOption > 0) {
            changed = true;
            this.categoryTipInterval = intOption;
        }
        intOption = getIntOption(jSONObject, "category_tip_duration");
        if (intOption != this.categoryTipDuration && intOption > 0) {
            changed = true;
            this.categoryTipDuration = intOption;
        }
        intOption = getIntOption(jSONObject, "category_force_stream_interval");
        if (intOption != this.categoryForceStreamInterval && intOption > 0) {
            changed = true;
            this.categoryForceStreamInterval = intOption;
        }
        intOption = getIntOption(jSONObject, "article_comment_max_text_length");
        // Accepts 0, unlike the timings above.
        if (intOption > -1 && intOption != this.commentMaxTextLength) {
            changed = true;
            this.commentMaxTextLength = intOption;
        }
        stringOption = getStringOption(jSONObject, "article_comment_too_long_tips");
        if (!StringUtils.equal(stringOption, this.commentTooLongTips)) {
            changed = true;
            this.commentTooLongTips = stringOption;
        }
        intOption = getIntOption(jSONObject, "detail_report_type");
        // The text is taken only together with a new type and only when non-empty. A new text with
        // the same type, or an empty text, leaves detailReportText as it was.
        if (intOption >= 0 && intOption != this.detailReportType) {
            this.detailReportType = intOption;
            String reportText = getStringOption(jSONObject, "detail_report_text");
            if (!StringUtils.isEmpty(reportText)) {
                this.detailReportText = reportText;
            }
            changed = true;
        }
        intOption = getIntOption(jSONObject, "essay_report_type");
        // Unlike the detail report, the essay text follows the settings even when the type is
        // unchanged, and an empty text replaces the old one.
        if (intOption >= 0) {
            String reportText = getStringOption(jSONObject, "essay_report_text");
            if (intOption != this.essayReportType) {
                this.essayReportType = intOption;
                this.essayReportText = reportText;
                changed = true;
            } else if (!StringUtils.equal(reportText, this.essayReportText)) {
                this.essayReportText = reportText;
                changed = true;
            }
        }
        intOption = getIntOption(jSONObject, "essay_comment_detail_enabled");
        if (intOption != this.essayCommentDetailEnabled && intOption >= 0) {
            changed = true;
            this.essayCommentDetailEnabled = intOption;
        }
        // Read as a flag where 0 or less clears it, so any value that is not positive turns the
        // info layer back on.
        boolean flag = getIntOption(jSONObject, "disable_article_info_layer") > 0;
        if (flag != this.disableArticleInfoLayer) {
            this.disableArticleInfoLayer = flag;
            changed = true;
        }
        intOption = getIntOption(jSONObject, "article_expire_seconds");
        if (intOption != this.articleExpireSeconds && intOption > 0) {
            // Values above an hour are capped: 7200 is stored as 3600. Values of 0 or less are
            // ignored.
            this.articleExpireSeconds = intOption > 3600 ? 3600 : intOption;
            changed = true;
        }
        flag = getIntOption(jSONObject, "hack_webcore_handler") > 0;
        if (flag != this.hackWebcoreHandler) {
            this.hackWebcoreHandler = flag;
            changed = true;
        }
        flag = getIntOption(jSONObject, "hack_webcore_handler_zte") > 0;
        if (flag != this.hackWebcoreHandlerZte) {
            this.hackWebcoreHandlerZte = flag;
            changed = true;
        }
        flag = getIntOption(jSONObject, "hack_webcore_handler_all") > 0;
        if (flag != this.hackWebcoreHandlerAll) {
            this.hackWebcoreHandlerAll = flag;
            changed = true;
        }
        intOption = getIntOption(jSONObject, "lazy_load_policy");
        if (intOption >= 0 && intOption != this.lazyLoadPolicy) {
            this.lazyLoadPolicy = intOption;
            changed = true;
        }
        intOption = getIntOption(jSONObject, "video_statistics_flag");
        // These video values are taken as read, negative ones included.
        if (intOption != this.videoStatisticsFlag) {
            this.videoStatisticsFlag = intOption;
            changed = true;
        }
        intOption = getIntOption(jSONObject, "video_play_retry_interval");
        if (intOption != this.videoPlayRetryInterval) {
            this.videoPlayRetryInterval = intOption;
            changed = true;
        }
        intOption = getIntOption(jSONObject, "video_play_retry_policy");
        if (intOption != this.videoPlayRetryPolicy) {
            this.videoPlayRetryPolicy = intOption;
            changed = true;
        }
        intOption = getIntOption(jSONObject, "show_video_seekbar");
        if (intOption != this.showVideoSeekbar) {
            this.showVideoSeekbar = intOption;
            changed = true;
        }
        intOption = getIntOption(jSONObject, "search_wap_mode");
        // Only values of 0 or more are adopted.
        if (intOption != this.searchWapMode && intOption >= 0) {
            this.searchWapMode = intOption;
            changed = true;
        }
        // One-element out-parameter. updateJsonOption resets it to false on every call, so it is
        // checked right after each call.
        boolean[] optionChanged = new boolean[1];
        // Lists are compared by their JSON text, so reordered or reformatted arrays count as
        // changes. Nulling the parsed list makes the next getter parse the new JSON.
        this.reportOptionsJson = updateJsonOption(optionChanged, jSONObject, "report_options", this.reportOptionsJson);
        if (optionChanged[0]) {
            this.reportOptions = null;
            changed = true;
        }
        this.reportUserOptionsJson = updateJsonOption(optionChanged, jSONObject, "report_user_options", this.reportUserOptionsJson);
        if (optionChanged[0]) {
            this.reportUserOptions = null;
            changed = true;
        }
        this.reportCommentOptionsJson = updateJsonOption(optionChanged, jSONObject, "report_comment_options", this.reportCommentOptionsJson);
        if (optionChanged[0]) {
            this.reportCommentOptions = null;
            changed = true;
        }
        boolean hasEssayOptions;
        try {
            // Essay options are handled here directly. When the key holds no array, or reading it
            // throws, the stored JSON and parsed list are both cleared.
            JSONArray jSONArray = jSONObject.optJSONArray("essay_report_options");
            if (jSONArray != null) {
                String essayOptions = jSONArray.toString();
                if (!StringUtils.equal(this.essayReportOptionsJson, essayOptions)) {
                    this.essayReportOptionsJson = essayOptions;
                    this.essayReportOptions = null;
                    changed = true;
                }
                hasEssayOptions = true;
            } else {
                hasEssayOptions = false;
            }
        } catch (Exception e) {
            hasEssayOptions = false;
        }
        if (!hasEssayOptions) {
            this.essayReportOptionsJson = null;
            this.essayReportOptions = null;
        }
        // any change of the js settings allows an immediate new download attempt
        boolean jsChanged = false;
        intOption = getIntOption(jSONObject, "js_version");
        // Only a positive version that differs from the current one is taken.
        if (intOption > 0 && intOption != this.jsVersion) {
            this.jsVersion = intOption;
            changed = true;
            jsChanged = true;
        }
        String md5 = getStringOption(jSONObject, "js_md5");
        // Lowercased with the default locale before comparing, so only a different hash counts as
        // a change, not a difference in letter case.
        if (md5 != null) {
            md5 = md5.toLowerCase(Locale.getDefault());
        }
        if (!StringUtils.equal(this.jsMd5, md5)) {
            this.jsMd5 = md5;
            changed = true;
            jsChanged = true;
        }
        String url = getStringOption(jSONObject, "js_url");
        if (!StringUtils.equal(this.jsUrl, url)) {
            this.jsUrl = url;
            changed = true;
            jsChanged = true;
        }
        if (jsChanged) {
            this.lastJsFetchTime = 0L;
        }
        if (changed) {
            // Runs on any settings change, not only a script change; tryFetchJs applies its own
            // version, in-flight and 15 minute checks.
            tryFetchJs();
        }
        return changed;
    }

    private List<String> parseHostList(String json) {
        // Returns null for empty text, text that is not a JSON array, an empty array, or any parse
        // error. Empty entries are skipped: ["a","","b"] gives [a, b], and [""] gives an empty
        // list rather than null.
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray jSONArray = new JSONArray(json);
            int length = jSONArray.length();
            if (length <= 0) {
                return null;
            }
            List<String> arrayList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                String string = jSONArray.getString(i);
                if (!StringUtils.isEmpty(string)) {
                    arrayList.add(string);
                }
            }
            return arrayList;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The list is cached before parsing, so this never returns null. After a failed parse the
     * partial list stays cached until updateFromJson resets it.
     */
    public List<IdentifiedItem> getReportOptions() {
        List<IdentifiedItem> reportOptions = this.reportOptions;
        if (reportOptions != null) {
            return reportOptions;
        }
        ArrayList<IdentifiedItem> list = new ArrayList<>();
        this.reportOptions = list;
        parseReportOptions(this.reportOptionsJson, list);
        return this.reportOptions;
    }

    public List<IdentifiedItem> getReportUserOptions() {
        // Same lazy caching as getReportOptions, over reportUserOptionsJson.
        List<IdentifiedItem> reportUserOptions = this.reportUserOptions;
        if (reportUserOptions != null) {
            return reportUserOptions;
        }
        ArrayList<IdentifiedItem> list = new ArrayList<>();
        this.reportUserOptions = list;
        parseReportOptions(this.reportUserOptionsJson, list);
        return this.reportUserOptions;
    }

    public List<IdentifiedItem> getEssayReportOptions() {
        // Same lazy caching, over essayReportOptionsJson; updateFromJson nulls the list when that
        // JSON changes or is cleared.
        List<IdentifiedItem> essayReportOptions = this.essayReportOptions;
        if (essayReportOptions != null) {
            return essayReportOptions;
        }
        ArrayList<IdentifiedItem> list = new ArrayList<>();
        this.essayReportOptions = list;
        parseReportOptions(this.essayReportOptionsJson, list);
        return this.essayReportOptions;
    }

    /**
     * Returns the JSON array stored under the key as a string; changedOut[0] tells whether it differs from oldValue.
     */
    private String updateJsonOption(boolean[] changedOut, JSONObject jSONObject, String key, String oldValue) {
        // Cleared first, so a stale true from an earlier call never leaks into this one.
        changedOut[0] = false;
        String newValue = null;
        // A missing key, a non-array value or an exception all leave newValue null. With an old
        // value of "[1]", that returns null and reports a change.
        try {
            JSONArray jSONArray = jSONObject.optJSONArray(key);
            if (jSONArray != null) {
                newValue = jSONArray.toString();
            }
        } catch (Exception e) {
        }
        if (!StringUtils.equal(newValue, oldValue)) {
            changedOut[0] = true;
            oldValue = newValue;
        }
        return oldValue;
    }

    protected void parseReportOptions(String json, List<IdentifiedItem> list) {
        // Each element must be an object with an int "type" and a string "text". The first
        // malformed element ends parsing and keeps the items before it: [{type 1, text a}, {text
        // b}, {type 3, text c}] yields only the first. Items that fail isValid are skipped without
        // stopping the loop.
        if (StringUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray jSONArray = new JSONArray(json);
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                IdentifiedItem item = new IdentifiedItem();
                // The numeric type goes into sortOrder and the text into key.
                item.sortOrder = jSONObject.getInt("type");
                item.key = jSONObject.getString("text");
                if (item.isValid()) {
                    list.add(item);
                }
            }
        } catch (Exception e) {
        }
    }

    public int getSearchWapMode() {
        return this.searchWapMode;
    }

    public int getVideoStatisticsFlag() {
        return this.videoStatisticsFlag;
    }

    public int getVideoPlayRetryInterval() {
        return this.videoPlayRetryInterval;
    }

    public int getVideoPlayRetryPolicy() {
        return this.videoPlayRetryPolicy;
    }

    public boolean isExtraFlag() {
        return this.extraFlag;
    }

    public void setExtraFlag(boolean flag) {
        this.extraFlag = flag;
    }

    public boolean hasLastReadRefresh() {
        // True only for a positive value; 0 or a negative value both read as false.
        return this.lastReadRefresh > 0;
    }

    public void putIntPref(String key, int value) {
        // Negative values, an empty key and a missing context are ignored silently. The write is
        // applied through EditorCompat.applyEditor.
        if (!(this.context == null || StringUtils.isEmpty(key) || value < 0)) {
            Editor edit = getPrefs(this.context).edit();
            edit.putInt(key, value);
            EditorCompat.applyEditor(edit);
        }
    }

    public int getIntPref(String key) {
        // Returns 0 both for a missing key and when there is no context.
        if (this.context == null || StringUtils.isEmpty(key)) {
            return 0;
        }
        return getPrefs(this.context).getInt(key, 0);
    }

    public void addItemListener(ItemListener itemListener) {
        // Null is not filtered here; dispatchItemChange skips null entries.
        this.itemListeners.add(itemListener);
    }

    /**
     * Ids of 0 or less and empty keys are ignored. With disliked set, the database cell keyed id-key is
     * removed (42 and "abc" give "42-abc") and listeners get onItemAdded; without it they get
     * onItemRemoved. Listeners are called later on the handler thread, not on the caller's thread.
     */
    public void sendItemMessage(long id, String category, boolean disliked) {
        if (id > 0 && !StringUtils.isEmpty(category)) {
            ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(this.context);
            if (disliked && dbHelper != null) {
                // The database removal runs on the caller's thread, before the listener message is
                // queued.
                dbHelper.removeCell(25, id + "-" + category, category);
            }
            // Message 23 reaches handleMsg, which calls dispatchItemChange with arg1 == 0 as its
            // added flag, so the inversion here maps disliked to onItemAdded.
            Message obtainMessage = this.handler.obtainMessage(23);
            obtainMessage.obj = id;
            obtainMessage.arg1 = !disliked ? 1 : 0;
            this.handler.sendMessage(obtainMessage);
        }
    }

    private void dispatchItemChange(long id, boolean added) {
        // Repeats the id check, since handleMsg passes whatever id the message carries.
        if (id <= 0) {
            return;
        }
        for (ItemListener itemListener : this.itemListeners) {
            if (itemListener != null) {
                if (added) {
                    itemListener.onItemAdded(id);
                } else {
                    itemListener.onItemRemoved(id);
                }
            }
        }
    }

    private void updateArticleCache(Article article, boolean removed, boolean z2) {
        // With removed set, the item is dropped from articleCache and every non-null
        // itemEventListener gets onItemDeleted; reached from message 22.
        if (article == null) {
            return;
        }
        if (removed) {
            this.articleCache.remove(article.getItemKey());
            for (SdkAppData.ItemListener listener : this.itemEventListeners) {
                if (listener != null) {
                    listener.onItemDeleted(article);
                }
            }
            return;
        }
        if (!z2) {
            this.articleCache.get(article.getItemKey());
        }
    }

    private void notifyFeedChanged(long id) {
        // Reached from message 24; every non-null listener is asked to remove the item with this
        // id.
        for (SdkAppData.ItemListener listener : this.itemEventListeners) {
            if (listener != null) {
                listener.removeItemById(id);
            }
        }
    }

    public void setLastNotifyTime(long time) {
        // Stores into readTime, which nothing else in this class reads.
        this.readTime = time;
    }

    public boolean shouldShowDislikeDialog() {
        // Needs at least four recorded tries and no earlier showing: a count of 3 gives false, 4
        // gives true. The count comes from preferences and is not incremented here.
        return !this.hasShownDislikeDialog && this.dislikeDialogTryCount >= 4;
    }

    public void setHasShowDislikeDlg(boolean shown) {
        // Written to preferences at once, so the flag survives even without a later
        // writePreferences.
        this.hasShownDislikeDialog = shown;
        Editor edit = getPrefs(this.context).edit();
        edit.putBoolean("has_show_dislike_reading_dlg", this.hasShownDislikeDialog);
        EditorCompat.applyEditor(edit);
    }

    public void recordCell(CellRef cellRef) {
        // Removes the cell from the in-memory subject cache and from the database by type, group
        // key and category; a null cell or empty groupKey does nothing.
        if (cellRef != null && !StringUtils.isEmpty(cellRef.groupKey)) {
            ForumCache<String, CellRef> subjectCache = this.subjectCache;
            if (subjectCache != null && !subjectCache.isEmpty()) {
                this.subjectCache.remove(cellRef.groupKey);
            }
            ArticleDbHelper.getInstance(this.context).removeCell(cellRef.cellType, cellRef.groupKey, cellRef.category);
        }
    }

    public boolean isImageLoadAllowed(Context context) {
        // False only when the preference is 2 and the device is not on Wi-Fi.
        return this.loadImagePref != 2 || NetworkUtils.isWifi(context);
    }

    public int getLoadImagePref() {
        return this.loadImagePref;
    }

    public void setLoadImagePref(int pref) {
        // No range check here; a stored value outside 0 to 2 is reset to 0 by the next
        // readPreferences.
        this.loadImagePref = pref;
        Editor edit = getPrefs(this.context).edit();
        edit.putInt("load_image_pref", pref);
        EditorCompat.applyEditor(edit);
    }

    public int getFontSizePref() {
        return this.fontSizePref;
    }

    /**
     * Unlike the other setters, this one writes nothing at once; it only marks the data for the
     * next writePreferences.
     */
    public void setFontSizePref(int pref) {
        this.fontSizePref = pref;
        this.needSave = true;
    }

    public void setCategorySwitcher(CategorySwitcher categorySwitcher) {
        this.categorySwitcherRef = new WeakReference<>(categorySwitcher);
    }

    public CategorySwitcher getCategorySwitcher() {
        WeakReference<CategorySwitcher> categorySwitcherRef = this.categorySwitcherRef;
        // Null both before any switcher is set and after the weakly held one is collected.
        return categorySwitcherRef == null ? null : categorySwitcherRef.get();
    }

    public boolean isShowListDigg() {
        return this.showListDigg > 0;
    }

    public boolean isShowAbstract() {
        return this.showAbstract;
    }

    public int getPreloadCountMax() {
        return this.preloadCountMax;
    }

    public int getPreloadCountNormal() {
        return this.preloadCountNormal;
    }

    public int getPreloadCountMin() {
        return this.preloadCountMin;
    }

    public int getArticleCommentMaxTextLength() {
        return this.commentMaxTextLength;
    }

    public String getArticleCommentTooLongTips() {
        return this.commentTooLongTips;
    }

    public void setInteractiveEnabled(Context context, Boolean bool) {
        // bool is unboxed and so must not be null. The value is stored through this.context, while
        // the tracker event uses the context argument.
        this.interactiveEnabled = bool;
        Editor edit = getPrefs(this.context).edit();
        edit.putBoolean("interactive_enabled", this.interactiveEnabled);
        EditorCompat.applyEditor(edit);
        UmengTracker.onLabelEvent(context, "more_tab", bool.booleanValue() ? "interactive_on" : "interactive_off");
    }

    public boolean isInteractiveEnabled() {
        return this.interactiveEnabled;
    }

    public int getDetailReportType() {
        return this.detailReportType;
    }

    public String getDetailReportText() {
        return this.detailReportText;
    }

    public int getEssayReportType() {
        return this.essayReportType;
    }

    public String getEssayReportText() {
        return this.essayReportText;
    }

    public boolean isEssayCommentDetailEnabled() {
        // Read as a flag: only values above 0 enable it.
        return this.essayCommentDetailEnabled > 0;
    }

    public int getArticleExpireSeconds() {
        return this.articleExpireSeconds;
    }

    public boolean isHackWebcoreHandler() {
        return this.hackWebcoreHandler;
    }

    public boolean isHackWebcoreHandlerZte() {
        return this.hackWebcoreHandlerZte;
    }

    public boolean isHackWebcoreHandlerAll() {
        return this.hackWebcoreHandlerAll;
    }

    public boolean isArticleInfoLayerDisabled() {
        return this.disableArticleInfoLayer;
    }

    public int getLazyLoadPolicy() {
        return this.lazyLoadPolicy;
    }

    public int getClickShowLargeImageBtn() {
        return this.clickShowLargeImageBtn;
    }

    public void setClickShowLargeImageBtn(int value) {
        // Written to preferences at once, since writePreferences does not store this key.
        this.clickShowLargeImageBtn = value;
        Editor edit = getPrefs(this.context).edit();
        edit.putInt("click_show_large_image_btn", this.clickShowLargeImageBtn);
        EditorCompat.applyEditor(edit);
    }

    /**
     * Starts a download of the detail page script when a newer version is configured,
     * at most once every 15 minutes and only while connected.
     */
    private void tryFetchJs() {
        // All four must hold: a version above 4860, no download in flight, and a non-empty md5 and
        // URL.
        if (4860 < this.jsVersion && !this.fetchingJs && !StringUtils.isEmpty(this.jsMd5) && !StringUtils.isEmpty(this.jsUrl)) {
            long currentTimeMillis = System.currentTimeMillis();
            // 900000 ms is 15 minutes between attempts. updateFromJson resets lastJsFetchTime
            // to 0 when the script settings change.
            if (currentTimeMillis - this.lastJsFetchTime < 900000L) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(this.context)) {
                return;
            }
            // Both are set before the task starts, so a second call while it runs returns early.
            // Because lastJsFetchTime is stamped even if the download later fails, a failure also
            // waits 15 minutes.
            this.fetchingJs = true;
            this.lastJsFetchTime = currentTimeMillis;
            new JsFetchTask().execute(new Void[0]);
        }
    }

    public String getJsFilePath() {
        // No path while the saved script version is 4860 or less, even if a file exists on disk.
        if (4860 >= this.savedJsVersion) {
            return null;
        }
        long currentTimeMillis = System.currentTimeMillis();
        try {
            // Built once in the files dir; later calls reuse the same File and path.
            if (this.jsFilePath == null) {
                File filesDir = this.context.getFilesDir();
                this.jsFile = new File(filesDir, "android.js");
                this.jsFilePath = this.jsFile.getPath();
            }
            if (currentTimeMillis - this.jsFileCheckTime > 20000L && !this.jsFile.exists()) {
                return null;
            }
            return this.jsFilePath;
        } catch (Exception e) {
            return null;
        }
    }

    public void addListener(PageListener pageListener) {
        // Null listeners are ignored on both add and remove.
        if (pageListener != null) {
            this.pageListeners.add(pageListener);
        }
    }

    public void removeListener(PageListener pageListener) {
        if (pageListener != null) {
            this.pageListeners.remove(pageListener);
        }
    }

    /**
     * Type 1 keys by category; types 2 to 4 share one key each and ignore category. Other types give null
     * and are neither stored nor read. (1, "news") gives "_recent_news".
     */
    private static String getPageStateKey(int listType, String category) {
        switch (listType) {
            case 1:
                return "_recent_" + category;
            case 2:
                return "_favor_";
            case 3:
                return "_search_";
            case 4:
                return "_pgc_";
            default:
                return null;
        }
    }

    public void savePageState(PageState pageState, int listType, String category) {
        // Nothing is stored for list types without a key.
        String key = getPageStateKey(listType, category);
        if (key == null) {
            return;
        }
        // Stores a new PageState built from the given one, so later changes by the caller do not
        // reach the cache. A null state is stored as null, which getPageState treats as missing.
        PageState copy = pageState != null ? new PageState(pageState) : pageState;
        this.itemStateCache.put(key, copy);
    }

    public PageState getPageState(int listType, String category) {
        String key = getPageStateKey(listType, category);
        if (key == null) {
            return null;
        }
        // Returns a new object on every call, so callers may modify it freely. A missing entry
        // gives a fresh default state.
        PageState cached = this.itemStateCache.get(key);
        PageState pageState;
        if (cached != null) {
            pageState = new PageState(cached);
        } else {
            pageState = new PageState();
        }
        // Only recent lists keep hasMoreItems: a favourites state saved with it true comes back
        // false.
        if (listType != 1) {
            pageState.hasMoreItems = false;
        }
        return pageState;
    }

    public void clearPageState() {
        // Clears page states and essay image caches only; the article, essay and subject caches
        // are left as they are.
        this.essayImageCache.clear();
        this.essayImageListCache.clear();
        this.itemStateCache.clear();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // Each resume retries the script download, still subject to tryFetchJs's checks.
        tryFetchJs();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
    }

    @Override
    public void handleMsg(Message message) {
        if (message.what == 20) {
            if (message.obj == null) {
                return;
            }
            try {
                // Message 20 carries a list of articles. Any other element type throws
                // ClassCastException, which is caught and ignored.
                List list = (List) message.obj;
                if (list.isEmpty()) {
                    return;
                }
                for (Article article : (List<Article>) list) {
                    // Only incoming repinned articles matter, and only cached copies not yet
                    // repinned are updated. The time moves forward only: cached 100 and incoming
                    // 200 gives 200, while incoming 50 leaves 100.
                    if (!article.mUserRepin) {
                        continue;
                    }
                    String itemKey = article.getItemKey();
                    Article cachedArticle = this.articleCache.get(itemKey);
                    if (cachedArticle != null && !cachedArticle.mUserRepin) {
                        cachedArticle.mUserRepin = true;
                        if (cachedArticle.mUserRepinTime < article.mUserRepinTime) {
                            cachedArticle.mUserRepinTime = article.mUserRepinTime;
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else if (message.what == 21) {
            Article a = message.obj instanceof Article ? (Article) message.obj : null;
            // Message 21 needs an Article with a positive group id.
            if (a == null || a.mGroupId <= 0) {
                return;
            }
            String itemKey = a.getItemKey();
            Article cachedArticle = this.articleCache.get(itemKey);
            if (cachedArticle != null) {
                // The cached instance is updated in place and passed to listeners, so they see the
                // object the cache shares.
                cachedArticle.updateItemFields(a);
                a = cachedArticle;
            }
            for (SdkAppData.ItemListener listener : this.itemEventListeners) {
                if (listener != null) {
                    listener.onItemUpdated(a);
                }
            }
        } else if (message.what == 22) {
            if (message.obj instanceof SpipeItem) {
                try {
                    // arg1 == 0 means removed. A SpipeItem that is not an Article fails the cast,
                    // and that is caught and logged.
                    updateArticleCache((Article) message.obj, message.arg1 == 0, message.arg2 == 1);
                } catch (Exception e) {
                    Logger.e("AppData", "exception in handlemsg : " + e.toString());
                }
            }
        } else if (message.what == 24) {
            if (message.obj instanceof Long) {
                try {
                    notifyFeedChanged(((Long) message.obj).longValue());
                } catch (Exception e) {
                    Logger.e("AppData", "exception in handlemsg : " + e.toString());
                }
            }
        } else if (message.what == 23) {
            try {
                // Message 23 must carry a Long from sendItemMessage; any other object throws
                // inside the try and is logged.
                dispatchItemChange(((Long) message.obj).longValue(), message.arg1 == 0);
            } catch (Exception e) {
                Logger.e("AppData", "exception in handlemsg : " + e.toString());
            }
        } else {
            super.handleMsg(message);
        }
    }

    @Override
    public ItemActionHandler getItemHandler(ItemType itemType) {
        // The item type is ignored; every type uses the article database helper.
        return ArticleDbHelper.getInstance(this.context);
    }

    @Override
    public String getCustomTitle() {
        return this.repostInputHint;
    }

    @Override
    protected void onItemChanged(int i, SpipeItem spipeItem) {
        // Only Articles handled by ArticleDbHelper are saved. The like state is merged into the
        // extra JSON: an empty mExtJson becomes {"user_like":..,"like_count":..}. Malformed
        // existing JSON throws and the save is skipped.
        if (spipeItem == null) {
            return;
        }
        ItemActionHandler itemHandler = getItemHandler(spipeItem.mItemType);
        if (itemHandler != null && itemHandler instanceof ArticleDbHelper && spipeItem instanceof Article) {
            Article article = (Article) spipeItem;
            try {
                JSONObject jSONObject;
                if (StringUtils.isEmpty(article.mExtJson)) {
                    jSONObject = new JSONObject();
                } else {
                    jSONObject = new JSONObject(article.mExtJson);
                }
                jSONObject.put("user_like", article.mUserLike);
                jSONObject.put("like_count", article.mLikeCount);
                article.mExtJson = jSONObject.toString();
                ((ArticleDbHelper) itemHandler).recordArticle(article);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean shouldHandleUrl(int listType, String category) {
        // impressionPolicy is a bit mask: negative allows everything and 0 allows nothing. Bit 1
        // covers recent lists, 2 recent subject_ categories, 4 type 2, 8 type 3 "dongtai", 16
        // other type 3, 32 type 4 and 64 type 5; unlisted types are allowed. With policy 5, type 1
        // "news" gives true, type 1 "subject_9" false, type 2 true and type 3 false.
        int policy = this.impressionPolicy;
        if (policy < 0) {
            return true;
        }
        if (policy == 0) {
            return false;
        }
        switch (listType) {
            case 1:
                if (category != null && category.startsWith("subject_")) {
                    return (policy & 2) > 0;
                }
                return (policy & 1) > 0;
            case 2:
                return (policy & 4) > 0;
            case 3:
                if ("dongtai".equals(category)) {
                    return (policy & 8) > 0;
                }
                return (policy & 16) > 0;
            case 4:
                return (policy & 32) > 0;
            case 5:
                return (policy & 64) > 0;
            default:
                return true;
        }
    }

    @Override
    public String transformUrl(String url) {
        return UrlDayModeHelper.appendDayModeIfAbsent(url, isNightMode());
    }

    @Override
    public Class<? extends BaseActivity> getDefaultActivityClass() {
        return AdsAppActivity.class;
    }

    public List<CellRef> filterCellRefs(List<CellRef> list) {
        // Merges the given cells against the subject, article and essay caches through ListMerger.
        return ListMerger.mergeItems(this.subjectCache, this.articleCache, this.essayCache, list);
    }

    public Article getArticleByKey(String key) {
        ForumCache<String, Article> articleCache = this.articleCache;
        return articleCache != null ? articleCache.get(key) : null;
    }

    public DataControl getDataControl() {
        return this.dataControl;
    }

    public PreferenceStore getReadRecordManager() {
        // Created lazily over the same SharedPreferences as the rest of this class and reused
        // afterwards.
        if (this.preferenceStore == null) {
            this.preferenceStore = PreferenceStore.create(getPrefs(this.context));
        }
        return this.preferenceStore;
    }

    public int getListCommentPref() {
        return this.listCommentPref;
    }

    public static boolean isLargeScreen(Context context, int width, int height) {
        // Both the width and the height, in pixels, must reach the resource minimums.
        Resources resources = context.getResources();
        int minWidth = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_large_pad_min_width"));
        int minHeight = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_large_pad_min_height"));
        return width >= minWidth && height >= minHeight;
    }

    public void loadImageFlags(NetworkMonitor networkMonitor, boolean[] flags) {
        // Arrays shorter than two, or a null monitor, are left untouched.
        if (networkMonitor != null && flags != null && flags.length >= 2) {
            boolean isWifi = networkMonitor.isWifi();
            boolean isConnected = networkMonitor.isConnected();
            int loadImagePref = getLoadImagePref();
            boolean largeImages;
            boolean rightImage;
            // Both flags always match. They are false only off Wi-Fi when the device is
            // disconnected or the preference is 2: on mobile data with preference 0 both are true,
            // and with preference 2 both are false.
            if (!isWifi && (!isConnected || loadImagePref == 2)) {
                largeImages = false;
                rightImage = false;
            } else {
                largeImages = true;
                rightImage = true;
            }
            flags[0] = largeImages;
            flags[1] = rightImage;
        }
    }

    /**
     * Both ids must be positive. The first event id is itemId when positive and groupId otherwise: (groupId 10,
     * itemId 0) sends "10", and (10, 7) sends "7".
     */
    public void sendSubjectStatistics(long subjectId, long groupId, long itemId, int aggrType) {
        if (subjectId > 0 && groupId > 0) {
            String key = "subject_" + subjectId;
            // The cell is looked up under type 1 and key "subject_" plus the id; when no such cell
            // is cached, nothing is sent.
            CellItem cellItem = CellDataCache.getInstance().getCell(1, key);
            if (cellItem != null) {
                cellItem.sendEvent(1, String.valueOf(itemId > 0 ? itemId : groupId), String.valueOf(groupId), "item_id", itemId, "aggr_type", aggrType);
            }
        }
    }

    public boolean isSendEveryItemShow() {
        return this.sendEveryItemShow > 0;
    }

    public void setLastRefreshTime(String category, long time) {
        // Creates the entry on first use. lastLoadTime drives hasRecentRefresh and counts toward
        // the tip clock in getCategoryTip.
        if (!StringUtils.isEmpty(category)) {
            CacheEntry cacheEntry = this.cacheEntries.get(category);
            if (cacheEntry == null) {
                cacheEntry = new CacheEntry(category);
                this.cacheEntries.put(category, cacheEntry);
            }
            cacheEntry.lastLoadTime = time;
        }
    }

    /**
     * Only an existing entry is touched. forcedTime counts as the latest load time in
     * getCategoryTip and delays the next fetch by one tip interval.
     */
    public void setCategoryTipTime(String category, long time) {
        if (!StringUtils.isEmpty(category)) {
            CacheEntry cacheEntry = this.cacheEntries.get(category);
            if (cacheEntry != null) {
                cacheEntry.cachedText = null;
                cacheEntry.cachedExtra = null;
                cacheEntry.forcedTime = time;
            }
        }
    }

    /**
     * When the expected version changes, the cached text and both fetch times are cleared, so the
     * next getCategoryTip call can fetch at once instead of waiting out the interval.
     */
    public void setLastUpdateTime(String category, long time) {
        if (!StringUtils.isEmpty(category)) {
            CacheEntry cacheEntry = this.cacheEntries.get(category);
            if (cacheEntry == null) {
                cacheEntry = new CacheEntry(category);
                // A new entry gets only the version; its fetch times stay 0.
                cacheEntry.expectedVersion = time;
                this.cacheEntries.put(category, cacheEntry);
            } else if (cacheEntry.expectedVersion != time) {
                cacheEntry.expectedVersion = time;
                cacheEntry.cachedText = null;
                cacheEntry.cachedExtra = null;
                cacheEntry.lastSuccessTime = 0;
                cacheEntry.lastAttemptTime = 0;
            }
        }
    }

    public boolean hasRecentRefresh(String category) {
        boolean fresh = false;
        if (StringUtils.isEmpty(category)) {
            return false;
        }
        CacheEntry cacheEntry = this.cacheEntries.get(category);
        long categoryRefreshSeconds = getAutoRefreshInterval();
        long currentTimeMillis = System.currentTimeMillis();
        // With the default interval of 43200 s, a category loaded less than 12 hours ago is fresh.
        // The multiplication is done in long arithmetic, so it does not overflow. A category
        // without an entry is never fresh.
        if (cacheEntry != null && currentTimeMillis - cacheEntry.lastLoadTime < 1000 * categoryRefreshSeconds) {
            fresh = true;
        }
        return fresh;
    }

    public long getAutoRefreshInterval() {
        // 0 or less gives 43200 s (12 hours); larger values are capped at 86400: 100000 gives
        // 86400.
        int i = this.categoryRefreshInterval;
        if (i <= 0) {
            return 43200;
        }
        return i > 86400 ? 86400 : i;
    }

    public long getCategoryTipDuration() {
        // 0 or less gives 15; values are capped at 86400.
        int i = this.categoryTipDuration;
        if (i <= 0) {
            return 15;
        }
        return i > 86400 ? 86400 : i;
    }

    public long getCategoryTipIntervalSeconds() {
        // 0 or less gives 900 s (15 minutes); values are capped at 86400.
        int i = this.categoryTipInterval;
        if (i <= 0) {
            return 900;
        }
        return i > 86400 ? 86400 : i;
    }

    /**
     * Returns the cached tip text of a category; with {@code fetchIfStale} set, a refresh is queued once the entry is stale.
     */
    public String getCategoryTip(String category, boolean fetchIfStale) {
        if (StringUtils.isEmpty(category)) {
            return null;
        }
        CacheEntry cacheEntry = this.cacheEntries.get(category);
        String cachedText = cacheEntry != null ? cacheEntry.cachedText : null;
        // Fetching needs an entry whose expected version is positive, which only setLastUpdateTime
        // with a positive time provides.
        if (fetchIfStale && cacheEntry != null && cacheEntry.expectedVersion > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            // The refresh clock starts from the newest of lastLoadTime, lastSuccessTime and
            // forcedTime, so a setCategoryTipTime call also postpones the next fetch.
            long newestTime = cacheEntry.lastLoadTime;
            if (cacheEntry.lastSuccessTime > newestTime) {
                newestTime = cacheEntry.lastSuccessTime;
            }
            if (cacheEntry.forcedTime > newestTime) {
                newestTime = cacheEntry.forcedTime;
            }
            // Three gates return the cached text without a fetch: the tip interval since the
            // newest time has not passed, a failed attempt was under 20 s ago, or there is no
            // network. With a 900 s interval and the newest time 10 minutes old, no fetch is
            // queued.
            if (currentTimeMillis - newestTime <= 1000 * getCategoryTipIntervalSeconds() || currentTimeMillis - cacheEntry.lastAttemptTime <= 20000 || !NetworkUtils.isNetworkAvailable(this.context)) {
                return cachedText;
            }
            // An existing request for the category is reused only if it targets the current
            // version. Removing and re-adding it moves it to the end of the queue, so it is taken
            // next.
            CategoryTipParams categoryTipParams = this.pendingCaches.get(category);
            if (categoryTipParams != null) {
                this.pendingCaches.remove(category);
                if (categoryTipParams.version != cacheEntry.expectedVersion) {
                    categoryTipParams = null;
                }
            }
            if (categoryTipParams == null) {
                categoryTipParams = new CategoryTipParams(category, cacheEntry.expectedVersion, this.localCityName);
            }
            this.pendingCaches.put(category, categoryTipParams);
            startNextTipTask();
        }
        return cachedText;
    }

    void onTipFetched(CategoryTipParams categoryTipParams) {
        if (categoryTipParams != null) {
            // The request is dropped from the queue only if it is the same object; a newer request
            // queued for the category meanwhile stays pending.
            if (categoryTipParams == this.pendingCaches.get(categoryTipParams.category)) {
                this.pendingCaches.remove(categoryTipParams.category);
            }
            if (categoryTipParams.version > 0) {
                CacheEntry cacheEntry = this.cacheEntries.get(categoryTipParams.category);
                // A result is applied only while the entry still expects the version the request
                // was made for; results for a superseded version are dropped. Success stores the
                // text; failure only stamps lastAttemptTime, which starts the 20 s back-off in
                // getCategoryTip.
                if (cacheEntry != null && cacheEntry.expectedVersion == categoryTipParams.version) {
                    if (categoryTipParams.success) {
                        cacheEntry.cachedText = categoryTipParams.tip;
                        cacheEntry.cachedExtra = categoryTipParams.badge;
                        cacheEntry.lastSuccessTime = System.currentTimeMillis();
                    } else {
                        cacheEntry.lastAttemptTime = System.currentTimeMillis();
                    }
                }
                // The next queued request starts only while the network is up; otherwise the queue
                // waits for the next getCategoryTip call.
                if (NetworkUtils.isNetworkAvailable(this.context)) {
                    startNextTipTask();
                }
            }
        }
    }

    // runs one pending request at a time, taking the most recently queued one
    private void startNextTipTask() {
        if (!this.tipTaskRunning) {
            CategoryTipParams categoryTipParams;
            String lastCategory = null;
            // LinkedHashMap offers no direct last key here, so the whole key set is walked to
            // reach the newest entry.
            for (String category : this.pendingCaches.keySet()) {
                lastCategory = category;
            }
            if (lastCategory != null) {
                categoryTipParams = this.pendingCaches.get(lastCategory);
            } else {
                categoryTipParams = null;
            }
            if (categoryTipParams != null) {
                this.tipTaskRunning = true;
                new CacheSaveTask().execute(new CategoryTipParams[]{categoryTipParams});
            }
        }
    }

    public void setListenerRef(FragmentHost fragmentHost) {
        // Held weakly, like the category switcher.
        this.fragmentHostRef = new WeakReference<>(fragmentHost);
    }

    public void setUi(ArticleClickListener articleClickListener) {
        // Held strongly, unlike the switcher and fragment host references.
        this.articleClickListener = articleClickListener;
    }

    /** Opens a news detail link (sslocal:// or localsdk://detail?groupid=...) through the UI listener. */
    public boolean interceptUrl(String url) {
        if (TextUtils.isEmpty(url) || this.articleClickListener == null) {
            return false;
        }
        // The URL is normalised by convertLocalUrl first; only the local scheme with host "detail"
        // is intercepted.
        Uri uri = Uri.parse(ActivityLauncher.convertLocalUrl(url));
        if (!ActivityLauncher.LOCAL_SCHEME.equals(uri.getScheme()) || !"detail".equals(uri.getHost())) {
            return false;
        }
        long groupId = parseLongSafe(uri.getQueryParameter("groupid"));
        // A link whose groupid is not positive is left for the caller to handle.
        if (groupId <= 0) {
            return false;
        }
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("view_single_id", true);
        extras.put("group_id", groupId);
        // item_id and aggr_type are optional query parameters, each run through parseLongSafe;
        // aggr_type is narrowed to int.
        extras.put("item_id", parseLongSafe(uri.getQueryParameter("item_id")));
        extras.put("aggr_type", (int) parseLongSafe(uri.getQueryParameter("aggr_type")));
        this.articleClickListener.openDetail(this.context, extras, null, true);
        return true;
    }

    public boolean isSyncActionEnabled() {
        return this.syncActionEnabled;
    }

    public boolean isVideoTitleAbove() {
        return this.videoTitleAbove;
    }

    public boolean isShowOptimizeSplash() {
        return this.showOptimizeSplash;
    }

    /** The reading brightness the user set, 0 to 100, or -1 to follow the system. */
    public int getBrightness() {
        return this.brightness;
    }

    public void setBrightness(int value) {
        // No range check here; the value is written to preferences at once.
        this.brightness = value;
        Editor edit = getPrefs(this.context).edit();
        edit.putInt("detail_brightness", value);
        EditorCompat.applyEditor(edit);
    }

    /** The user agreed to play videos over the mobile network in this session. */
    public void setNetAlertConfirmed(boolean confirmed) {
        // Writes the same field as setInVideoMode.
        this.inVideoMode = confirmed;
    }

    /** A filter that turns an image gray. */
    public static ColorFilter createGrayFilter() {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 removes all colour. Each call returns a new filter; getColorFilter shares
        // one.
        matrix.setSaturation(0f);
        return new ColorMatrixColorFilter(matrix);
    }

    /** The shared gray filter, for avatars of blocked or absent users. */
    public static synchronized ColorFilter getColorFilter() {
        if (grayFilter == null) {
            grayFilter = createGrayFilter();
        }
        return grayFilter;
    }

    /** Darkens images in night mode. */
    public static synchronized ColorFilter getNightColorFilter() {
        if (nightFilter == null) {
            nightFilter = new PorterDuffColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
        }
        return nightFilter;
    }

    /** Leaves images as they are in day mode. */
    public static synchronized ColorFilter getDayColorFilter() {
        if (dayFilter == null) {
            // An identity matrix leaves colours as they are.
            dayFilter = new ColorMatrixColorFilter(new ColorMatrix());
        }
        return dayFilter;
    }

    /** The SDK's app id on the news server. */
    public static int getAid() {
        // Parses the app source string and narrows it to int.
        return (int) parseLongSafe(AccountConfig.getAppSource());
    }

    public static int getAppId() {
        // Alias of getAid.
        return getAid();
    }

    /** The user let videos play over the mobile network in this session. */
    public boolean isInVideoMode() {
        return this.inVideoMode;
    }

    public void setInVideoMode(boolean inVideoMode) {
        this.inVideoMode = inVideoMode;
    }

    /** Whether a video keeps playing when its screen goes to the background. */
    public boolean isBackgroundPlayFlag() {
        return this.backgroundPlayFlag;
    }

    public void setBackgroundPlayFlag(boolean flag) {
        this.backgroundPlayFlag = flag;
    }

    /** Above 0, an auto-played video stops after getAutoStopDelay seconds. */
    public int getAutoStopSetting() {
        return this.autoStopSetting;
    }

    public int getAutoStopDelay() {
        return this.autoStopDelay;
    }

    /** The mobile number last signed in with, to fill the sign-in form. */
    public String getLastMobile() {
        // Read from preferences on each call, with "" when nothing has been saved.
        return getPrefs(this.context).getString("last_mobile", "");
    }

    public void saveLastMobile(String mobile) {
        // Written at once through EditorCompat.applyEditor.
        Editor edit = getPrefs(this.context).edit();
        edit.putString("last_mobile", mobile);
        EditorCompat.applyEditor(edit);
    }

    public ArticleClickListener getUi() {
        return this.articleClickListener;
    }

    public static String getVersionName() {
        return "4.8.6";
    }

    public static int getVersionCode() {
        return 486;
    }

    @Override
    public boolean isDiggSupported() {
        return true;
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so queue state
     * is only changed after each fetch completes.
     */
    class CacheSaveTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchTip((CategoryTipParams[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onTipResult((CategoryTipParams) result);
        }

        protected CategoryTipParams fetchTip(CategoryTipParams... params) {
            CategoryTipParams categoryTipParams;
            // With no params, null is returned and onTipFetched ignores it.
            if (params != null && params.length > 0) {
                categoryTipParams = params[0];
            } else {
                categoryTipParams = null;
            }
            if (categoryTipParams == null) {
                return null;
            }
            try {
                // fetchCategoryTip fills the params object in place. Any Throwable is swallowed,
                // so the same object still returns and the queue keeps moving.
                ArticleQueryThread.fetchCategoryTip(AppData.this.context, categoryTipParams);
            } catch (Throwable t) {
            }
            return categoryTipParams;
        }

        protected void onTipResult(CategoryTipParams categoryTipParams) {
            // Cleared before onTipFetched, since its call to startNextTipTask would do nothing
            // while the flag is set.
            AppData.this.tipTaskRunning = false;
            AppData.this.onTipFetched(categoryTipParams);
        }
    }

    /**
     * Empty marker type; addListener and removeListener only keep instances in pageListeners.
     */
    public interface PageListener {
    }

    /**
     * Downloads the detail page script into the files dir and records the saved version once the md5 matches.
     */
    private class JsFetchTask extends AsyncTask {
        /**
         * The settings are snapshotted when the task is constructed, so the background run works
         * on one consistent version, md5 and url even if updateFromJson changes them
         * meanwhile.
         */
        boolean resetSaved = false;
        final int jsVersion = AppData.this.jsVersion;
        final String jsMd5 = AppData.this.jsMd5;
        final String jsUrl = AppData.this.jsUrl;
        final int savedVersion = AppData.this.savedJsVersion;
        final String savedMd5 = AppData.this.savedJsMd5;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetch((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onFetched((Boolean) result);
        }

        public JsFetchTask() {
        }

        protected Boolean fetch(Void... params) {
            // Flow: check the network, ensure the files dir exists, accept an existing file whose
            // md5 matches the saved one, otherwise download to android.js.tmp, check its md5
            // against jsMd5, and rename it over android.js. Every other path returns false.
            int version = jsVersion;
            Boolean result = false;
            if (version > 0 && !StringUtils.isEmpty(jsMd5) && !StringUtils.isEmpty(jsUrl)) {
                if (!NetworkUtils.isNetworkAvailable(AppData.this.context)) {
                    return result;
                }
                try {
                    Logger.d("AppData", "try fetch js:" + jsVersion + " " + savedVersion);
                    File filesDir = AppData.this.context.getFilesDir();
                    if (!filesDir.exists()) {
                        filesDir.mkdirs();
                    }
                    if (!filesDir.isDirectory()) {
                        Logger.w("AppData", "files dir not exists");
                        return result;
                    }
                    String path = filesDir.getPath();
                    File targetFile = new File(filesDir, "android.js");
                    // When the saved version matches, an intact file ends the task without
                    // downloading. A hash mismatch, or an error while hashing, marks the saved
                    // record for reset and falls through to a new download.
                    if (savedVersion == jsVersion) {
                        try {
                            String md5 = HexMd5Util.md5OfFile(targetFile);
                            if (md5 != null && md5.equals(savedMd5)) {
                                return true;
                            }
                        } catch (Exception e) {
                        }
                        resetSaved = true;
                    }
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept-Encoding", "gzip");
                    // The download goes to a temporary name with gzip accepted, so the live
                    // android.js is untouched until its hash has been verified.
                    if (NetworkUtils.httpRequest(102400, jsUrl, path, null, "android.js.tmp", null, null, null, headers, null, null)) {
                        File tmpFile = new File(filesDir, "android.js.tmp");
                        if (!tmpFile.isFile()) {
                            return result;
                        }
                        long length = tmpFile.length();
                        String md5 = HexMd5Util.md5OfFile(tmpFile);
                        // A download with the wrong hash is discarded without touching android.js.
                        if (!jsMd5.equals(md5)) {
                            return result;
                        }
                        // Set before the rename, because once the rename is attempted the old file
                        // may already be replaced.
                        resetSaved = true;
                        // The length check confirms the renamed file is the full download.
                        if (tmpFile.renameTo(targetFile) && length == targetFile.length()) {
                            return true;
                        }
                        // A failed rename removes the target, so getJsFilePath finds no file once
                        // it checks again.
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                    }
                } catch (Exception e) {
                    Logger.w("AppData", "fetch js exception: " + e);
                }
            }
            return result;
        }

        protected void onFetched(Boolean result) {
            // Runs on the main thread; clearing the flag lets the next tryFetchJs start a new
            // download.
            AppData.this.fetchingJs = false;
            boolean success = result != null ? result : false;
            boolean reset = !success && resetSaved;
            Logger.i("AppData", "fetch js result: " + success + " " + reset + " " + AppData.this.jsVersion + " " + AppData.this.savedJsVersion);
            if (success) {
                // A success that matches the saved record returns without writing preferences.
                // Otherwise, saved 4900 with a successful download of 4910 records 4910 and its
                // md5.
                if (jsVersion == AppData.this.savedJsVersion && jsMd5.equals(AppData.this.savedJsMd5)) {
                    return;
                }
                AppData.this.savedJsVersion = jsVersion;
                AppData.this.savedJsMd5 = jsMd5;
            }
            if (reset) {
                // Only a failure after resetSaved was set clears the record, so getJsFilePath then
                // returns null until a later download succeeds.
                AppData.this.savedJsVersion = 0;
                AppData.this.savedJsMd5 = null;
            }
            try {
                Editor editor = AppData.this.getPrefs(AppData.this.context).edit();
                editor.putInt("saved_js_version", AppData.this.savedJsVersion);
                editor.putString("saved_js_md5", AppData.this.savedJsMd5);
                EditorCompat.applyEditor(editor);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called through dispatchItemChange on the handler thread, with the id from sendItemMessage.
     */
    public interface ItemListener {
        void onItemAdded(long id);

        void onItemRemoved(long id);
    }

    /**
     * Per-category state: times in ms from System.currentTimeMillis, the version last given to
     * setLastUpdateTime, and the last fetched tip text with its badge.
     */
    private static class CacheEntry {
        public long lastLoadTime;
        public long expectedVersion;
        public long lastSuccessTime;
        public long lastAttemptTime;
        public long forcedTime;
        public String cachedText;
        public String cachedExtra;
        public final String key;

        public CacheEntry(String key) {
            this.key = key;
        }
    }
}
