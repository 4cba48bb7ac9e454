/*
 * Holds process-wide app settings and session state: an instance is built from an AppContext,
 * registered once through setAppData, then read anywhere through getAppData. The initialize call
 * loads the "app_setting" preferences and hooks crash and config logging. Activity resume and
 * pause calls track time in the app and start a settings reload at most hourly. The reload result
 * returns on the main-thread handler, is merged by updateFromJson, and is saved when anything
 * changed. The stored lists answer URL questions (interception, download white lists), while item,
 * account and feature hooks return defaults that subclasses can override.
 */
package com.ss.android.sdk.article.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.common.app.ActivityHooks;
import com.ss.android.common.event.type.EventType;
import com.ss.android.common.util.BoundedIdList;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.ListenerList;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.EditorCompat;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.applog.AppLog;
import com.ss.android.sdk.applog.CrashAppLog;
import com.ss.android.sdk.applog.base.BaseAppLog;
import com.ss.android.sdk.article.base.account.AccountRefreshListener;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.AccountItem;
import com.ss.android.sdk.article.base.account.model.ArticleItem;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.BaseSdkActivity;
import com.ss.android.sdk.article.base.activity.CommentActivity;
import com.ss.android.sdk.article.base.app.BrowserFragment;
import com.ss.android.sdk.article.base.app.JsBridge;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.item.ItemActionHandler;
import com.ss.android.sdk.article.base.app.comment.CommentSet;
import com.ss.android.sdk.article.base.app.comment.CommentSetListener;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.article.base.report.AppSettingsLoader;
import com.ss.android.sdk.article.base.report.WhiteListLoader;
import com.ss.android.sdk.app.AppContext;
import com.ss.android.sdk.location.core.LocationHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the lifecycle hook, handler callback, app-log config listener and account listener at
 * once, so one object receives every callback that changes the shared state below.
 */
public class SdkAppData
  implements ActivityHooks.LifecycleHook, MessageHandler.MessageCallback, BaseAppLog.ConfigUpdateListener, AccountRefreshListener
{
  /**
   * Bytes counted since the last full cache scan; getTotalCacheSize adds this to the scanned size
   * and CacheSizeThread resets it to zero after each scan.
   */
  public static final AtomicLong sessionBytes = new AtomicLong();
  private static ArticleImageHelper imageHelper;
  private static int nextId = 0;
  /**
   * Static initialisers run in order, so this event takes id 0 and leaves nextId at 1.
   */
  public static final EventType accountRefreshEvent = new EventType(nextId++);
  protected static SdkAppData instance;
  protected static final ColorFilter grayscaleFilter = new ColorMatrixColorFilter(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, -90.0F, 0.0F, 1.0F, 0.0F, 0.0F, -90.0F, 0.0F, 0.0F, 1.0F, 0.0F, -90.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F });
  protected static PorterDuffColorFilter porterDuffFilter;
  public static boolean enabled = false;
  private String whiteListFileContent;
  private long whiteListFileTime;
  private String whiteListFileUrl;
  private String whiteListFileMd5;
  private final Object cacheLock = new Object();
  private final ListenerList<SdkAppData.ProgressListener> progressListeners = new ListenerList();
  private final ListenerList<SdkAppData.TickListener> tickListeners = new ListenerList();
  private final AtomicLong cacheSize = new AtomicLong(0L);
  private WeakReference<ArticleImageHelper> helperRef;
  private String lastLoginMobile;
  protected final Context context;
  /**
   * Bound to the main looper, so handleMsg and any runnable posted here (such as cacheSizeUpdater
   * from CacheSizeThread) run on the UI thread whatever thread sent them.
   */
  protected MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);
  protected ListenerList<CommentSetListener> feedListeners = new ListenerList();
  protected long totalTime = 0L;
  protected long sessionTime = 0L;
  /**
   * Written on the UI thread by the lifecycle hooks and read when computing elapsed time, hence
   * volatile.
   */
  protected volatile long resumeTime = 0L;
  protected volatile long pauseTime = 0L;
  protected boolean firstLoad = false;
  /**
   * Time the last settings result arrived, successful or not; tryRefreshOnResume waits an hour
   * after it.
   */
  protected long lastLoadTime = 0L;
  protected long lastCheckTime = 0L;
  /**
   * True from the start of a settings load until a 10008 message arrives, so only one
   * AppSettingsLoader runs at a time.
   */
  protected boolean busy = false;
  protected boolean initialized = false;
  /**
   * Set when a value could not be written at once; the next onActivityPaused writes all settings
   * and clears it.
   */
  protected boolean needSave = false;
  /**
   * JSON array text as stored in preferences; interceptList holds its parsed, non-empty entries
   * and both are replaced together.
   */
  protected String interceptUrls = "";
  protected List<String> interceptList = new ArrayList();
  protected String downloadWhiteListJson = "";
  protected List<String> downloadWhiteList = new ArrayList();
  /**
   * Guards fetchDownloadWhiteList so only one WhiteListLoader runs; cleared by message 106 or 107.
   */
  protected boolean fetching = false;
  protected List<String> customWhiteList = new ArrayList();
  protected boolean notifyEnabled = true;
  protected BoundedIdList notifyIds = new BoundedIdList(10);
  protected long clearCacheTime = 0L;
  protected boolean nightMode = false;
  protected boolean htmlVideoAllowed = true;
  protected String httpReferer = null;
  protected final AppContext appContext;
  protected boolean shareFavorShowed = false;
  protected boolean shareFavor = false;
  protected boolean shareDiggBuryShowed = false;
  protected boolean shareDiggBury = false;
  protected boolean loginDlgShown = false;
  protected int impressionPolicy = -1;
  protected int jsPermission = -1;
  protected boolean commentHintShown = false;
  protected boolean commentHintSaved = false;
  protected WeakReference<Activity> activityRef;
  protected long wapLimitWifi = -1L;
  protected long wapLimitMobile = -1L;
  /**
   * Starts at -1 and changes only through setMode.
   */
  protected int mode = -1;
  /**
   * Assigned in the constructor rather than inline; listeners are added and removed through
   * addItemListener and removeItemListener.
   */
  public final ListenerList<SdkAppData.ItemListener> itemEventListeners;
  private boolean ready = true;
  private int keepNotifyCount = 0;
  private int maxNotifyCount = 0;
  private int notifyFreshPeriod = 0;
  private int cacheVersion = 0;
  private int lastCacheVersion = 0;
  private final Runnable cacheSizeUpdater = new CacheSizeUpdateRunnable(this);
  private boolean cacheSizeReady = false;
  private int webviewDestroyMode = 1;
  private long installAppsInterval = 0L;
  private long recentAppsInterval = 0L;
  private String pendingToken = null;
  private String pendingSource = null;

  public static void setImageHelper(ArticleImageHelper paramImageHelper)
  {
    imageHelper = paramImageHelper;
  }

  /**
   * The first non-null instance wins; later calls are accepted without error but leave the
   * registered instance unchanged, and a null argument throws.
   */
  public static void setAppData(SdkAppData paramSdkAppData)
  {
    if (paramSdkAppData == null)
      throw new IllegalArgumentException("SdkAppData can not be null");
    if (instance == null)
      instance = paramSdkAppData;
    if ((Logger.debug()) && (Logger.debug()))
    {
      Logger.d("Process", " AppData = " + instance + " pid = " + String.valueOf(android.os.Process.myPid()));
    }
  }

  private static com.ss.android.sdk.article.base.download.DownloadCallback downloadCallback;

  public static void setDownloadCallback(com.ss.android.sdk.article.base.download.DownloadCallback paramCallback)
  {
    downloadCallback = paramCallback;
  }

  public static com.ss.android.sdk.article.base.download.DownloadCallback getDownloadCallback()
  {
    return downloadCallback;
  }

  /** Comment lists follow the day/night theme of the app. */
  public boolean isCommentThemeEnabled()
  {
    return true;
  }

  /**
   * Throws rather than returning null, so callers must run after setAppData; typically this means
   * the application has started before any screen calls it.
   */
  public static SdkAppData getAppData()
  {
    if (instance == null)
      throw new IllegalStateException("SdkAppData not init");
    return instance;
  }

  public static ColorFilter getGrayscaleFilter()
  {
    return grayscaleFilter;
  }

  public static PorterDuffColorFilter getFilter()
  {
    return porterDuffFilter;
  }

  // Always yields -1, whatever the input.
  public static long parseLongSafe(String paramString)
  {
    if (StringUtils.isEmpty(paramString))
    {
    }
    return -1L;
  }

  public boolean isReady()
  {
    return this.ready;
  }

  public void setReady(boolean paramBoolean)
  {
    this.ready = paramBoolean;
  }

  /**
   * Reads the Context from the given AppContext right away, so the argument must be non-null.
   */
  public SdkAppData(AppContext paramAppContext)
  {
    this.appContext = paramAppContext;
    this.context = paramAppContext.getContext();
    this.itemEventListeners = new ListenerList();
  }

  /**
   * Runs only once per instance. Preferences are read before the app log is hooked, so config
   * callbacks see the stored values.
   */
  public void initialize(Context paramContext)
  {
    if (!this.initialized)
    {
      this.initialized = true;
      loadPreferences(paramContext);
      initAppLog(paramContext);
    }
  }

  protected void loadPreferences(Context paramContext)
  {
    // Loads this object's own fields first, then the account data kept by SpipeData.
    readPreferences(paramContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE));
    SpipeData.getInstance().loadPreferences(paramContext);
  }

  /**
   * Reads every stored setting, using the same keys that writePreferences writes. Absent keys fall
   * back to the same defaults the fields start with, so a fresh install sees the initial values.
   */
  protected void readPreferences(SharedPreferences paramSharedPreferences)
  {
    this.notifyEnabled = paramSharedPreferences.getBoolean("notify_enabled", true);
    // The notification id list is kept as one serialized string and rebuilt here.
    this.notifyIds.restore(paramSharedPreferences.getString("notify_message_ids", ""));
    this.keepNotifyCount = paramSharedPreferences.getInt("keep_notify_count", 0);
    this.maxNotifyCount = paramSharedPreferences.getInt("max_notify_count", 0);
    this.notifyFreshPeriod = paramSharedPreferences.getInt("notify_fresh_period", 0);
    this.clearCacheTime = paramSharedPreferences.getLong("clear_cache_time", this.clearCacheTime);
    this.nightMode = paramSharedPreferences.getBoolean("night_mode_toggled", false);
    this.htmlVideoAllowed = paramSharedPreferences.getBoolean("allow_html_video", true);
    this.interceptUrls = paramSharedPreferences.getString("intercept_urls", "");
    // If the stored JSON is malformed, the list stays cleared (or partly filled) and the error is
    // dropped, so a bad value never stops the rest of the load.
    try
    {
      this.interceptList.clear();
      if (this.interceptUrls.length() > 0)
        fillList(new JSONArray(this.interceptUrls), this.interceptList);
    }
    catch (Exception localException1)
    {
    }
    this.httpReferer = paramSharedPreferences.getString("http_referer", null);
    this.webviewDestroyMode = paramSharedPreferences.getInt("webview_destroy_mode", 1);
    this.downloadWhiteListJson = paramSharedPreferences.getString("download_white_list", "");
    // Guards against a null stored under the key, since length() is called on it next.
    if (this.downloadWhiteListJson == null)
      this.downloadWhiteListJson = "";
    try
    {
      this.downloadWhiteList.clear();
      if (this.downloadWhiteListJson.length() > 0)
        fillList(new JSONArray(this.downloadWhiteListJson), this.downloadWhiteList);
    }
    catch (Exception localException2)
    {
    }
    this.installAppsInterval = paramSharedPreferences.getLong("send_install_apps_interval", 0L);
    this.recentAppsInterval = paramSharedPreferences.getLong("send_recent_apps_interval", 0L);
    this.shareFavor = paramSharedPreferences.getBoolean("share_when_favor", false);
    this.shareFavorShowed = paramSharedPreferences.getBoolean("share_when_favor_showed", false);
    this.shareDiggBury = paramSharedPreferences.getBoolean("share_when_digg_bury", false);
    this.shareDiggBuryShowed = paramSharedPreferences.getBoolean("share_when_digg_bury_showed", false);
    this.loginDlgShown = paramSharedPreferences.getBoolean("has_show_login_dlg_when_favor", false);
    this.impressionPolicy = paramSharedPreferences.getInt("impression_policy", -1);
    this.jsPermission = paramSharedPreferences.getInt("force_js_permission", -1);
    this.commentHintShown = paramSharedPreferences.getBoolean("comment_hint_showed", false);
    // Marks the loaded value as the one on disk, so saveCommentHintShown writes only real changes.
    this.commentHintSaved = this.commentHintShown;
    this.wapLimitWifi = paramSharedPreferences.getLong("wap_load_time_limit_wifi", -1L);
    this.wapLimitMobile = paramSharedPreferences.getLong("wap_load_time_limit_mobile", -1L);
    this.whiteListFileUrl = paramSharedPreferences.getString("download_white_list_file_url", "");
    this.whiteListFileMd5 = paramSharedPreferences.getString("download_white_list_file_md5", "");
    this.whiteListFileContent = paramSharedPreferences.getString("download_white_list_file_str", "");
    this.whiteListFileTime = paramSharedPreferences.getLong("download_white_list_file_time", 0L);
    // Rebuilds customWhiteList from the cached white-list file text loaded just above.
    parseWhiteListString();
  }

  /**
   * Clears needSave before writing, so a save triggered elsewhere also satisfies a pending
   * deferred save. The write goes through EditorCompat.applyEditor.
   */
  public void savePreferences(Context paramContext)
  {
    this.needSave = false;
    SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
    writePreferences(localEditor);
    EditorCompat.applyEditor(localEditor);
  }

  /**
   * Writes the same keys readPreferences reads, apart from the comment hint flag, which
   * saveCommentHintShown stores on its own.
   */
  protected void writePreferences(SharedPreferences.Editor paramEditor)
  {
    paramEditor.putBoolean("notify_enabled", this.notifyEnabled);
    paramEditor.putString("notify_message_ids", this.notifyIds.serialize());
    paramEditor.putInt("keep_notify_count", this.keepNotifyCount);
    paramEditor.putInt("max_notify_count", this.maxNotifyCount);
    paramEditor.putInt("notify_fresh_period", this.notifyFreshPeriod);
    paramEditor.putLong("clear_cache_time", this.clearCacheTime);
    paramEditor.putBoolean("night_mode_toggled", this.nightMode);
    paramEditor.putBoolean("allow_html_video", this.htmlVideoAllowed);
    paramEditor.putString("intercept_urls", this.interceptUrls);
    paramEditor.putString("http_referer", this.httpReferer);
    paramEditor.putInt("webview_destroy_mode", this.webviewDestroyMode);
    paramEditor.putString("download_white_list", this.downloadWhiteListJson);
    paramEditor.putLong("send_install_apps_interval", this.installAppsInterval);
    paramEditor.putLong("send_recent_apps_interval", this.recentAppsInterval);
    paramEditor.putBoolean("share_when_favor", this.shareFavor);
    paramEditor.putBoolean("share_when_favor_showed", this.shareFavorShowed);
    paramEditor.putBoolean("share_when_digg_bury", this.shareDiggBury);
    paramEditor.putBoolean("share_when_digg_bury_showed", this.shareDiggBuryShowed);
    paramEditor.putBoolean("has_show_login_dlg_when_favor", this.loginDlgShown);
    paramEditor.putInt("impression_policy", this.impressionPolicy);
    paramEditor.putInt("force_js_permission", this.jsPermission);
    paramEditor.putLong("wap_load_time_limit_wifi", this.wapLimitWifi);
    paramEditor.putLong("wap_load_time_limit_mobile", this.wapLimitMobile);
    paramEditor.putString("download_white_list_file_url", this.whiteListFileUrl);
    // The md5 key is written only when file content exists; otherwise whatever md5 is already
    // stored under that key is left as it is.
    if (!StringUtils.isEmpty(this.whiteListFileContent))
      paramEditor.putString("download_white_list_file_md5", this.whiteListFileMd5);
    paramEditor.putString("download_white_list_file_str", this.whiteListFileContent);
    paramEditor.putLong("download_white_list_file_time", this.whiteListFileTime);
  }

  /**
   * Merges a server settings object into the fields and reports whether any field changed, so the
   * caller can decide whether to save. Each key has its own acceptance rule, and keys read through
   * getIntOption or getLongOption take -1 when absent. As a result a missing impression_policy,
   * force_js_permission or wap limit resets that field to -1 and counts as a change.
   */
  protected boolean updateFromJson(JSONObject settings)
  {
    boolean changed = false;
    int i = getIntOption(settings, "max_notify_count");
    // Only positive counts are taken, so 0 or a missing key (-1) keeps the current value; for
    // example a stored 5 stays 5 when the key is absent.
    if ((i > 0) && (i != this.maxNotifyCount))
    {
      this.maxNotifyCount = i;
      changed = true;
    }
    i = getIntOption(settings, "notify_fresh_period");
    if ((i > 0) && (i != this.notifyFreshPeriod))
    {
      this.notifyFreshPeriod = i;
      changed = true;
    }
    try
    {
      JSONArray interceptArray = settings.optJSONArray("intercept_urls");
      String interceptJson = "";
      // A missing array gives "", which differs from any stored list, so the stored intercept list
      // is emptied; fillList does nothing for a null array.
      if (interceptArray != null)
        interceptJson = interceptArray.toString();
      if (!interceptJson.equals(this.interceptUrls))
      {
        try
        {
          this.interceptList.clear();
          this.interceptUrls = interceptJson;
          fillList(interceptArray, this.interceptList);
        }
        catch (Exception localException1)
        {
        }
        changed = true;
      }
    }
    catch (Exception localException2)
    {
    }
    // A missing value (-1) counts as allowed.
    boolean allowHtmlVideo = getIntOption(settings, "allow_html_video") != 0;
    if (allowHtmlVideo != this.htmlVideoAllowed)
    {
      this.htmlVideoAllowed = allowHtmlVideo;
      changed = true;
    }
    String referer = settings.optString("http_referer", null);
    if (!StringUtils.equal(referer, this.httpReferer))
    {
      this.httpReferer = referer;
      changed = true;
    }
    i = getIntOption(settings, "webview_destroy_mode");
    // Zero is accepted here, unlike the notify values; a missing key (-1) keeps the current mode.
    if ((i >= 0) && (i != this.webviewDestroyMode))
    {
      this.webviewDestroyMode = i;
      changed = true;
    }
    try
    {
      JSONArray whiteListArray = settings.optJSONArray("download_white_list");
      String whiteListJson = "";
      if (whiteListArray != null)
        whiteListJson = whiteListArray.toString();
      if (!whiteListJson.equals(this.downloadWhiteListJson))
      {
        try
        {
          this.downloadWhiteList.clear();
          this.downloadWhiteListJson = whiteListJson;
          fillList(whiteListArray, this.downloadWhiteList);
        }
        catch (Exception localException3)
        {
        }
        changed = true;
      }
    }
    catch (Exception localException4)
    {
    }
    // optLong defaults to 0 when the key is absent, which passes the >= 0 check, so a missing key
    // resets a non-zero interval to 0.
    long installInterval = settings.optLong("send_install_apps_interval", 0L);
    if ((installInterval >= 0L) && (installInterval != this.installAppsInterval))
    {
      this.installAppsInterval = installInterval;
      changed = true;
    }
    long recentInterval = settings.optLong("send_recent_apps_interval", 0L);
    if ((recentInterval >= 0L) && (recentInterval != this.recentAppsInterval))
    {
      this.recentAppsInterval = recentInterval;
      changed = true;
    }
    i = getIntOption(settings, "repost_favor");
    // This flag can only be switched on by settings, never off; for example a value of 0 leaves an
    // enabled flag enabled.
    if ((!this.shareFavor) && (i == 1))
    {
      this.shareFavor = true;
      changed = true;
    }
    i = getIntOption(settings, "impression_policy");
    if (i != this.impressionPolicy)
    {
      this.impressionPolicy = i;
      changed = true;
    }
    i = getIntOption(settings, "force_js_permission");
    if (i != this.jsPermission)
    {
      this.jsPermission = i;
      changed = true;
    }
    long wapLimit = getLongOption(settings, "wap_load_time_limit_wifi");
    if (wapLimit != this.wapLimitWifi)
    {
      this.wapLimitWifi = wapLimit;
      changed = true;
    }
    wapLimit = getLongOption(settings, "wap_load_time_limit_mobile");
    if (wapLimit != this.wapLimitMobile)
    {
      this.wapLimitMobile = wapLimit;
      changed = true;
    }
    // optString gives "" for a missing key, so an absent URL replaces the stored one with "".
    String fileUrl = getStringOption(settings, "download_white_list_file_url");
    if (!StringUtils.equal(fileUrl, this.whiteListFileUrl))
    {
      this.whiteListFileUrl = fileUrl;
      changed = true;
    }
    String fileMd5 = getStringOption(settings, "download_white_list_file_md5");
    long now = System.currentTimeMillis();
    // A changed md5 triggers a new download at most once a day.
    if ((!StringUtils.equal(fileMd5, this.whiteListFileMd5)) && (now - this.whiteListFileTime > 86400000L))
    {
      // The new md5 is kept even if fetchDownloadWhiteList returns early because a fetch is
      // running or the URL is empty. A new md5 that arrives inside the day window is not stored,
      // so it is compared again on the next settings load.
      this.whiteListFileMd5 = fileMd5;
      fetchDownloadWhiteList();
      changed = true;
    }
    return changed;
  }

  /**
   * Returns -1 when the key is absent or its value is not numeric; callers treat -1 as "not set".
   */
  protected int getIntOption(JSONObject paramJSONObject, String paramString)
  {
    return paramJSONObject.optInt(paramString, -1);
  }

  protected String getStringOption(JSONObject paramJSONObject, String paramString)
  {
    return paramJSONObject.optString(paramString);
  }

  protected long getLongOption(JSONObject paramJSONObject, String paramString)
  {
    return paramJSONObject.optLong(paramString, -1L);
  }

  /**
   * Appends the non-empty string entries of the array to the list without clearing it, so callers
   * clear first. A null array adds nothing.
   */
  private void fillList(JSONArray paramJSONArray, List<String> paramList)
  {
    if (paramJSONArray != null)
    {
      int i = paramJSONArray.length();
      for (int j = 0; j < i; j++)
      {
        String str = paramJSONArray.optString(j);
        if ((str != null) && (str.length() > 0))
          paramList.add(str);
      }
    }
  }

  /**
   * Registers this object as the app-log config listener, so onConfigUpdate is called when that
   * config changes.
   */
  protected void initAppLog(Context paramContext)
  {
    CrashAppLog.install(paramContext);
    BaseAppLog.setConfigUpdateListener(this);
  }

  @Override
  public void onConfigUpdate()
  {
    // Only posts a message, so the work in handleMsg case 102 runs on the main thread whatever
    // thread reports the change.
    this.handler.sendEmptyMessage(102);
  }

  /**
   * Dispatches main-thread messages: 102 follows a config update, 10008 carries a settings result,
   * and 106 and 107 end a white-list fetch.
   */
  @Override
  public void handleMsg(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 102:
      WeakReference<Activity> localWeakReference = this.activityRef;
      Activity localActivity1 = null;
      if (localWeakReference != null)
        localActivity1 = localWeakReference.get();
      // Only refresh while the app is in the foreground or was just left.
      if ((localActivity1 != null) || (System.currentTimeMillis() - this.pauseTime < 20000L))
      {
        // The app log sends what it keeps now that its config changed.
        AppLog log = AppLog.getInstance(this.context);
        if (log != null)
          log.trySendLog("config_update");
      }
      // Tick listeners are notified after every config update, whether or not logs were sent.
      notifyTickListeners();
      break;
    case 10008:
      // Cleared before the type check, so a result of the wrong type still allows the next load.
      this.busy = false;
      if ((paramMessage.obj instanceof AppSettingsLoader.Result))
        onSettingsLoaded((AppSettingsLoader.Result)paramMessage.obj);
      break;
    case 106:
      this.fetching = false;
      if ((paramMessage.obj instanceof String))
      {
        // A String payload is the new white-list file text; it is parsed, stamped with the current
        // time and written at once with a synchronous commit. Writing here does not wait for
        // savePreferences, and the stamp sets the start of the one-day wait used in
        // updateFromJson.
        this.whiteListFileContent = ((String)paramMessage.obj);
        parseWhiteListString();
        this.whiteListFileTime = System.currentTimeMillis();
        SharedPreferences.Editor localEditor = getPrefs(this.context).edit();
        localEditor.putString("download_white_list_file_str", this.whiteListFileContent);
        localEditor.putLong("download_white_list_file_time", this.whiteListFileTime);
        localEditor.commit();
      }
      break;
    case 107:
      // Only ends the fetch, leaving the old content and time in place, so the next changed md5
      // after the day window starts a new fetch.
      this.fetching = false;
      break;
    default:
      break;
    }
  }

  /**
   * Starts a settings load only when no load is running, the last result is over an hour old and
   * the last attempt over two minutes old. For example, a result 61 minutes ago with an attempt 5
   * minutes ago loads, while a result 30 minutes ago does not. The attempt time is recorded even
   * when there is no network, so offline resumes retry at most every two minutes.
   */
  public void tryRefreshOnResume(Activity paramActivity)
  {
    long l = System.currentTimeMillis();
    if ((paramActivity != null) && (!this.busy) && (l - this.lastLoadTime > 3600000L) && (l - this.lastCheckTime > 120000L))
    {
      this.lastCheckTime = l;
      if (NetworkUtils.isNetworkAvailable(paramActivity))
      {
        this.busy = true;
        // The last flag stays true until the first successful load has been recorded.
        new AppSettingsLoader(this.context, this.handler, !this.firstLoad).execute();
      }
    }
  }

  /**
   * Saves preferences when this is the first successful result or when the settings changed any
   * field; otherwise nothing is written.
   */
  protected void onSettingsLoaded(AppSettingsLoader.Result paramResult)
  {
    this.lastLoadTime = System.currentTimeMillis();
    int i;
    if ((paramResult.success) && (!this.firstLoad))
    {
      this.firstLoad = true;
      i = 1;
    }
    else
    {
      i = 0;
    }
    if ((paramResult.settings != null) && (updateFromJson(paramResult.settings)))
      i = 1;
    if (i != 0)
      savePreferences(this.context);
  }

  public String getLastLoginMobile()
  {
    return this.lastLoginMobile;
  }

  /**
   * Written straight to preferences, but readPreferences never reads this key, so after a restart
   * the field stays null until set again.
   */
  public void setLastLoginMobile(String paramString)
  {
    this.lastLoginMobile = paramString;
    SharedPreferences.Editor localEditor = getPrefs(this.context).edit();
    localEditor.putString("last_login_mobile", this.lastLoginMobile);
    EditorCompat.applyEditor(localEditor);
  }

  /**
   * A pause of over three minutes starts a new session, so sessionTime restarts; for example 200
   * seconds away resets it and 60 seconds does not. The activity is held only weakly, so a
   * finished screen can be collected. The settings refresh, location refresh and app log then see
   * this resume.
   */
  @Override
  public void onActivityResumed(Activity paramActivity)
  {
    long l = System.currentTimeMillis();
    this.activityRef = new WeakReference(paramActivity);
    this.resumeTime = l;
    if (l - this.pauseTime > 180000L)
      this.sessionTime = 0L;
    if (Logger.debug())
      Logger.i("LocationHelper", "BaseAppData onActivityResumed tryRefreshLocation()");
    tryRefreshOnResume(paramActivity);
    LocationHelper.getInstance(paramActivity).tryRefreshLocation();
    AppLog.onActivityResumed(paramActivity);
  }

  /**
   * Adds the visible time to the total and session counters and records the pause time used by
   * case 102 and the next resume. It then flushes any deferred preference write.
   */
  @Override
  public void onActivityPaused(Activity paramActivity)
  {
    long now = System.currentTimeMillis();
    Activity localActivity = null;
    if (this.activityRef != null)
      localActivity = (Activity)this.activityRef.get();
    // Seconds spent in the activity; fixed values when that can't be measured.
    long seconds = 5L;
    if ((localActivity != null) && (localActivity == paramActivity))
    {
      // For example, a resume 7.5 seconds earlier gives 7. A resume 0.4 seconds earlier gives 0,
      // which becomes 2.
      seconds = (now - this.resumeTime) / 1000L;
      if (seconds <= 0L)
        seconds = 2L;
    }
    this.totalTime += seconds;
    this.sessionTime += seconds;
    this.pauseTime = now;
    AppLog.onActivityPaused(paramActivity);
    // Clears the weak reference so getCurrentActivity returns null until the next resume.
    if (this.activityRef != null)
      this.activityRef.clear();
    if (this.needSave)
    {
      savePreferences(paramActivity);
      this.needSave = false;
    }
  }

  public Activity getCurrentActivity()
  {
    Activity localActivity = null;
    if (this.activityRef != null)
      localActivity = (Activity)this.activityRef.get();
    return localActivity;
  }

  public int getMode()
  {
    return this.mode;
  }

  public void setMode(int paramInt)
  {
    this.mode = paramInt;
  }

  /**
   * The last scanned size plus bytes counted since that scan.
   */
  public long getTotalCacheSize()
  {
    return this.cacheSize.get() + sessionBytes.get();
  }

  /**
   * Null entries are skipped.
   */
  void notifyTickListeners()
  {
    Iterator localIterator = this.tickListeners.iterator();
    while (localIterator.hasNext())
    {
      SdkAppData.TickListener localTickListener = (SdkAppData.TickListener)localIterator.next();
      if (localTickListener != null)
        localTickListener.onTick();
    }
  }

  /**
   * Reports the current total to each progress listener, then, under cacheLock, starts a
   * background scan when lastCacheVersion differs from cacheVersion. Returning inside the
   * synchronized block releases the lock; if no helper is reachable, no scan starts.
   */
  void updateCacheSize()
  {
    long totalSize = getTotalCacheSize();
    Iterator localIterator = this.progressListeners.iterator();
    while (localIterator.hasNext())
    {
      SdkAppData.ProgressListener localProgressListener = (SdkAppData.ProgressListener)localIterator.next();
      if (localProgressListener != null)
        localProgressListener.onCacheSizeChanged(this.cacheVersion, totalSize);
    }
    synchronized (this.cacheLock)
    {
      if (this.lastCacheVersion != this.cacheVersion)
      {
        this.cacheVersion = this.lastCacheVersion;
        ArticleImageHelper localImageHelper = null;
        if (this.helperRef != null)
          localImageHelper = (ArticleImageHelper)this.helperRef.get();
        if (localImageHelper == null)
          return;
        new CacheSizeThread(localImageHelper).start();
      }
    }
  }

  /**
   * With isAdEnabled returning true here, the themed builder that follows night mode is used.
   * Subclasses that return false get a plain AlertDialog.Builder.
   */
  public AlertDialog.Builder createDialogBuilder(Context paramContext)
  {
    if (!isAdEnabled())
      return new AlertDialog.Builder(paramContext);
    return ImageDownloader.createDialogBuilder(paramContext, this.nightMode);
  }

  public boolean isNightMode()
  {
    return this.nightMode;
  }

  /**
   * The field and the listeners change even if the write fails; a failed write sets needSave, so
   * the whole settings set is written on the next pause.
   */
  public void setNightMode(boolean paramBoolean)
  {
    this.nightMode = paramBoolean;
    try
    {
      SharedPreferences.Editor localEditor = this.context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
      localEditor.putBoolean("night_mode_toggled", this.nightMode);
      EditorCompat.applyEditor(localEditor);
    }
    catch (Throwable localThrowable)
    {
      this.needSave = true;
    }
    NightModeManager.dispatchNightChange(paramBoolean);
  }

  public AppContext requireAppContext()
  {
    if (this.appContext == null)
    {
      Logger.e("AppData", "appContxt not init");
      throw new IllegalStateException("appContxt not init");
    }
    return this.appContext;
  }

  public boolean isHtmlVideoAllowed()
  {
    return this.htmlVideoAllowed;
  }

  public JsBridge createDetailHelper(Context paramContext)
  {
    return new JsBridge(this, paramContext);
  }

  /**
   * Leaves the WebView's agent unchanged when buildUserAgent returns an empty string.
   */
  public void applyUserAgent(WebView paramWebView)
  {
    if (paramWebView != null)
    {
      String str = buildUserAgent(paramWebView.getContext(), paramWebView);
      if (!StringUtils.isEmpty(str))
        paramWebView.getSettings().setUserAgentString(str);
    }
  }

  public String buildUserAgent(Context paramContext, WebView paramWebView)
  {
    String str = ImageDownloader.getUserAgent(paramContext, paramWebView);
    if (str == null)
      str = "";
    return str;
  }

  /**
   * Prefix match: an entry "abc" matches "abcdef" but not "xabc". URLs excluded by ImageDownloader
   * are never intercepted, even when a prefix matches.
   */
  public boolean shouldIntercept(String paramString)
  {
    if (paramString == null)
      return false;
    if (ImageDownloader.isExcludedUrl(paramString))
      return false;
    Iterator localIterator = this.interceptList.iterator();
    while (localIterator.hasNext())
    {
      String str = (String)localIterator.next();
      if (paramString.startsWith(str))
        return true;
    }
    return false;
  }

  public String getHttpReferer()
  {
    if (this.httpReferer == null)
      return "http://nativeapp.example";
    return this.httpReferer;
  }

  /**
   * Only modes 0, 1 and 2 are passed through; any other stored value, such as 5, reads as the
   * default 1.
   */
  public int getWebviewDestroyMode()
  {
    if ((this.webviewDestroyMode == 1) || (this.webviewDestroyMode == 0) || (2 == this.webviewDestroyMode))
      return this.webviewDestroyMode;
    return 1;
  }

  /**
   * Substring match against the settings list. An empty URL counts as allowed, while an empty list
   * allows nothing, the reverse of matchesCustomWhiteList.
   */
  public boolean isInDownloadWhiteList(String paramString)
  {
    if (StringUtils.isEmpty(paramString))
      return true;
    if (this.downloadWhiteList.isEmpty())
      return false;
    Iterator localIterator = this.downloadWhiteList.iterator();
    while (localIterator.hasNext())
    {
      if (paramString.indexOf((String)localIterator.next()) >= 0)
        return true;
    }
    return false;
  }

  public BrowserFragment createBrowserFragment()
  {
    return new BrowserFragment();
  }

  /**
   * Gives 1 only for destroy mode 2 and 0 for modes 0 and 1.
   */
  public int getDestroyModeFlag()
  {
    if (getWebviewDestroyMode() == 2)
      return 1;
    return 0;
  }

  protected SharedPreferences getPrefs(Context paramContext)
  {
    return paramContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
  }

  public long getInstallAppsInterval()
  {
    return this.installAppsInterval;
  }

  public long getRecentAppsInterval()
  {
    return this.recentAppsInterval;
  }

  /**
   * Actions 18 and 19 first reach the onItemChanged hook. The item must be non-null because its
   * type picks the handler. Since getItemHandler returns null in this class, nothing more happens
   * unless a subclass supplies a handler.
   */
  public void dispatchEvent(int paramInt, long paramLong, SpipeItem paramSpipeItem)
  {
    if ((paramInt == 18) || (paramInt == 19))
      onItemChanged(paramInt, paramSpipeItem);
    ItemActionHandler localHelper = getItemHandler(paramSpipeItem.mItemType);
    if (localHelper != null)
      localHelper.onItemAction(paramInt, paramLong, paramSpipeItem);
  }

  /**
   * Same routing as dispatchEvent, with the extra flag passed through to the handler.
   */
  public void dispatchEventWithFlag(int paramInt, long paramLong, SpipeItem paramSpipeItem, boolean paramBoolean)
  {
    if ((paramInt == 18) || (paramInt == 19))
      onItemChanged(paramInt, paramSpipeItem);
    ItemActionHandler localHelper = getItemHandler(paramSpipeItem.mItemType);
    if (localHelper != null)
      localHelper.onItemAction(paramInt, paramLong, paramSpipeItem, paramBoolean);
  }

  /**
   * Account events are not tied to an item type, so the handler is looked up with a null type.
   */
  public void onAccountEvent(AccountItem paramAccountItem)
  {
    ItemActionHandler localHelper = getItemHandler(null);
    if (localHelper != null)
      localHelper.onAccountEvent(paramAccountItem);
  }

  public void onAccountItemEvent(AccountItem paramAccountItem, SpipeItem paramSpipeItem)
  {
    ItemActionHandler localHelper = getItemHandler(null);
    if (localHelper != null)
      localHelper.onAccountItemEvent(paramAccountItem, paramSpipeItem);
  }

  public void onAccountRemoved(AccountItem paramAccountItem)
  {
    ItemActionHandler localHelper = getItemHandler(null);
    if (localHelper != null)
      localHelper.onAccountRemoved(paramAccountItem);
  }

  @Override
  public void onAccountRefresh(boolean paramBoolean, int paramInt)
  {
  }

  public boolean shouldHandleUrl(int paramInt, String paramString)
  {
    return true;
  }

  public CommentActivity.CommentFactory createCommentFactory(Activity paramActivity)
  {
    return null;
  }

  public boolean isBackPressEnabled()
  {
    return true;
  }

  public WebViewClient createWebViewClient()
  {
    return null;
  }

  public boolean isShareWhenDiggBury()
  {
    return this.shareDiggBury;
  }

  public boolean isShareWhenFavor()
  {
    return this.shareFavor;
  }

  public boolean isShareWhenFavorShowed()
  {
    return this.shareFavorShowed;
  }

  public void setShareWhenFavorShowed(Context paramContext, boolean paramBoolean)
  {
    this.shareFavorShowed = paramBoolean;
    SharedPreferences.Editor localEditor = getPrefs(paramContext).edit();
    localEditor.putBoolean("share_when_favor_showed", this.shareFavorShowed);
    EditorCompat.applyEditor(localEditor);
  }

  public boolean isLoginDlgShownWhenFavor()
  {
    return this.loginDlgShown;
  }

  public void setLoginDlgShownWhenFavor(boolean paramBoolean)
  {
    this.loginDlgShown = paramBoolean;
    SharedPreferences.Editor localEditor = getPrefs(this.context).edit();
    localEditor.putBoolean("has_show_login_dlg_when_favor", this.loginDlgShown);
    EditorCompat.applyEditor(localEditor);
  }

  public String getCustomTitle()
  {
    return null;
  }

  public String getPendingToken()
  {
    return this.pendingToken;
  }

  public void setPendingToken(String paramString)
  {
    this.pendingToken = paramString;
  }

  public String getPendingSource()
  {
    return this.pendingSource;
  }

  public void setPendingSource(String paramString)
  {
    this.pendingSource = paramString;
  }

  /**
   * Set only from the force_js_permission setting; -1 (absent) and 0 both read as not forced.
   */
  public boolean isJsPermissionForced()
  {
    return this.jsPermission > 0;
  }

  public boolean isCacheEnabled()
  {
    return true;
  }

  public boolean isFavorSupported()
  {
    return false;
  }

  public boolean isDiggSupported()
  {
    return false;
  }

  public boolean isCommentSupported()
  {
    return true;
  }

  public boolean isAutoPlayEnabled()
  {
    return true;
  }

  public boolean isPrefetchEnabled()
  {
    return false;
  }

  protected boolean isAdEnabled()
  {
    return true;
  }

  public Class<? extends BaseSdkActivity> getDefaultActivityClass()
  {
    return null;
  }

  public long getWapLimitWifi()
  {
    return this.wapLimitWifi;
  }

  public long getWapLimitMobile()
  {
    return this.wapLimitMobile;
  }

  public ItemActionHandler getItemHandler(ItemType paramItemType)
  {
    return null;
  }

  public SpipeItem getSpipeItem(ArticleItem paramArticleItem, ItemType paramItemType)
  {
    return null;
  }

  public void addItemListener(SdkAppData.ItemListener paramItemListener)
  {
    this.itemEventListeners.add(paramItemListener);
  }

  public void removeItemListener(SdkAppData.ItemListener paramItemListener)
  {
    this.itemEventListeners.remove(paramItemListener);
  }

  protected void onItemChanged(int paramInt, SpipeItem paramSpipeItem)
  {
  }

  public boolean isCommentHintShown()
  {
    return this.commentHintShown;
  }

  /**
   * Only marks the change for the next deferred save.
   */
  public void setCommentHintShown(boolean paramBoolean)
  {
    this.commentHintShown = paramBoolean;
    this.needSave = true;
  }

  /**
   * Updates the field every time but writes only when the value differs from the last one written,
   * so repeated calls with the same value cost no disk write.
   */
  public void saveCommentHintShown(Context paramContext, boolean paramBoolean)
  {
    this.commentHintShown = paramBoolean;
    if (paramBoolean == this.commentHintSaved)
      return;
    this.commentHintSaved = paramBoolean;
    SharedPreferences.Editor localEditor = getPrefs(paramContext).edit();
    localEditor.putBoolean("comment_hint_showed", this.commentHintSaved);
    EditorCompat.applyEditor(localEditor);
  }

  /**
   * Passes the comment set to every registered feed listener, skipping null entries.
   */
  public void dispatchItemExtra(SpipeItem paramSpipeItem, CommentSet paramCommentSet)
  {
    Iterator localIterator = this.feedListeners.iterator();
    while (localIterator.hasNext())
    {
      CommentSetListener localListener = (CommentSetListener)localIterator.next();
      if (localListener != null)
        localListener.onCommentSetUpdate(paramSpipeItem, paramCommentSet);
    }
  }

  /**
   * Asks each feed listener in turn and returns the first non-null set; it returns null when the
   * item is null or no listener has one.
   */
  public CommentSet getCachedComments(SpipeItem paramSpipeItem)
  {
    if (paramSpipeItem == null)
      return null;
    Iterator localIterator = this.feedListeners.iterator();
    while (localIterator.hasNext())
    {
      CommentSetListener localListener = (CommentSetListener)localIterator.next();
      if (localListener != null)
      {
        CommentSet localCommentSet = localListener.findCommentSet(paramSpipeItem);
        if (localCommentSet != null)
          return localCommentSet;
      }
    }
    return null;
  }

  /**
   * Does nothing while a fetch runs or when no file URL is known. Otherwise it marks the fetch
   * running and starts a WhiteListLoader that reports back through the main-thread handler.
   */
  public void fetchDownloadWhiteList()
  {
    if ((this.fetching) || (StringUtils.isEmpty(this.whiteListFileUrl)))
      return;
    this.fetching = true;
    new WhiteListLoader(this.context, this.handler, this.whiteListFileUrl).execute();
  }

  /**
   * Replaces customWhiteList only when the text parses as a non-empty JSON array. Malformed text
   * or "[]" keeps the previous list.
   */
  private void parseWhiteListString()
  {
    if (!StringUtils.isEmpty(this.whiteListFileContent))
    {
      try
      {
        JSONArray localJSONArray = new JSONArray(this.whiteListFileContent);
        int i = localJSONArray.length();
        if (i > 0)
        {
          this.customWhiteList.clear();
          fillList(localJSONArray, this.customWhiteList);
        }
      }
      catch (Exception localException)
      {
      }
    }
  }

  /**
   * Allows everything when no custom list is loaded or the URL is empty; otherwise a URL passes if
   * it contains any entry.
   */
  public boolean matchesCustomWhiteList(String paramString)
  {
    if ((this.customWhiteList == null) || (this.customWhiteList.isEmpty()))
      return true;
    if (StringUtils.isEmpty(paramString))
      return true;
    Iterator localIterator = this.customWhiteList.iterator();
    while (localIterator.hasNext())
    {
      if (paramString.indexOf((String)localIterator.next()) >= 0)
        return true;
    }
    return false;
  }

  public String transformUrl(String paramString)
  {
    return paramString;
  }

  /**
   * Computes the cache size off the main thread and hands the result back through the handler.
   */
  class CacheSizeThread extends Thread
  {
    final ArticleImageHelper target;

    public CacheSizeThread(ArticleImageHelper paramArticleImageHelper)
    {
      super("CacheSizeThread");
      this.target = paramArticleImageHelper;
    }

    @Override
    public void run()
    {
      long start = System.currentTimeMillis();
      long size = this.target.calculateCacheSize();
      Logger.d("SdkAppData", "calculate cache size time: " + (System.currentTimeMillis() - start));
      // The new size replaces the old and the per-session byte count restarts at zero, so
      // getTotalCacheSize does not count those bytes twice.
      SdkAppData.this.cacheSizeReady = true;
      SdkAppData.this.cacheSize.set(size);
      SdkAppData.sessionBytes.set(0L);
      // Posting to the main-looper handler runs the update on the UI thread.
      SdkAppData.this.handler.post(SdkAppData.this.cacheSizeUpdater);
    }
  }

  public static abstract interface TickListener
  {
    public abstract void onTick();
  }

  public static abstract interface ItemListener
  {
    public abstract void onItemUpdated(SpipeItem paramSpipeItem);

    public abstract void onItemDeleted(SpipeItem paramSpipeItem);

    public abstract void removeItemById(long paramLong);
  }

  /**
   * Receives the cache version and the total of scanned plus session bytes on each updateCacheSize
   * call.
   */
  public static abstract interface ProgressListener
  {
    public abstract void onCacheSizeChanged(int paramInt, long paramLong);
  }
}
