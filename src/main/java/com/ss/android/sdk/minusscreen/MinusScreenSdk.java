/*
 * Process-wide singleton that sets up the news SDK for a host app. initSdk builds the instance
 * either inline or through InitTask. The constructor wires in a fixed order: request params,
 * categories, bundled article assets, FeedSdk, DetailSdk and night-mode listening.
 * notifyInitComplete then tells the host callback and DetailSdk that init has finished. Most other
 * static members pass straight through to FeedSdk, DetailSdk, MinusScreenAppData or
 * NightModeManager, and a few call getInstance first, so they throw before init.
 */
package com.ss.android.sdk.minusscreen;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.ss.android.common.util.AsyncTaskUtils;
import com.ss.android.common.util.FileUtils;
import com.ss.android.common.util.HexMd5Util;
import com.ss.android.common.util.Logger;
import com.ss.android.sdk.applog.AppLog;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.article.base.AppInfoProvider;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.account.AccountConfig;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.app.INightChange;
import com.ss.android.sdk.article.base.app.LoginCallBack;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.download.DownloadCallback;
import com.ss.android.sdk.minusscreen.app.MinusScreenAppData;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.category.CategoryManager;
import com.ss.android.sdk.minusscreen.common.category.DimenHolder;
import com.ss.android.sdk.minusscreen.common.control.ArticleShareHelper;
import com.ss.android.sdk.minusscreen.common.control.ShareCallBack;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.CategoryItem;
import com.ss.android.sdk.minusscreen.detail.DetailNavigator;
import com.ss.android.sdk.minusscreen.detail.DetailSdk;
import com.ss.android.sdk.minusscreen.detail.ISsNewsSdkCallback;
import com.ss.android.sdk.minusscreen.detail.article.FavoriteCallBack;
import com.ss.android.sdk.minusscreen.feed.FeedSdk;
import com.ss.android.sdk.minusscreen.feed.ISsFeedCallback;
import com.ss.android.sdk.minusscreen.feed.SdkInitCallback;
import com.ss.android.sdk.minusscreen.feed.control.ArticleListQueryCallBack;
import com.ss.android.sdk.minusscreen.user.activity.MobileActivity;

import java.io.File;
import java.util.Map;

/**
 * Minus Screen Main Module Entry
 */
public class MinusScreenSdk extends AppInfoProvider {

    /**
     * Set once by createInstance under the class lock and cleared nowhere in this class. A later
     * init keeps this first instance and its callback, and only repeats notifyInitComplete.
     */
    protected static MinusScreenSdk instance;
    /**
     * The host callback given at construction; notifyInitComplete reports through it.
     */
    private ISsNewsSdkCallback callback;
    /**
     * The last async init task; initSdk starts no other while this one has not FINISHED.
     */
    protected static AsyncTask<Void, Void, Void> initTask;
    /**
     * Adapter given to FeedSdk in place of the host callback.
     */
    private SdkInitCallback feedCallback;
    /**
     * Taken from DetailSdk.getInstance() near the end of the constructor; notifyInitComplete and
     * getDetailArticle both check it for null.
     */
    private DetailSdk detailManager;
    /**
     * Built in the constructor from the callback's category map and the multiCategory flag.
     */
    protected static CategoryManager categoryManager;
    /** Whether the feed shows all its categories (the callback's needMultiCategory), as CategoryManager got it. */
    protected static boolean multiCategory;

    /**
     * reinit the sdk
     *
     * @param context context
     */
    public static void reinit(Context context) {
        // If an instance already exists, createInstance keeps it, so the null callback goes unused
        // and notifyInitComplete reports through the first init's callback.
        reinitWithCallback(context, null);
    }

    /**
     * reinit the sdk with callback
     *
     * @param context context
     * @param callback callback with sdk
     */
    public static void reinitWithCallback(Context context, ISsNewsSdkCallback callback) {
        // A null context makes the whole call a no-op.
        if (context == null)
            return;
        Log.d("MinusScreenSdk", "re init");
        // Recomputed on every reinit, but createInstance ignores it once an instance exists.
        String appId = readAppId(context);
        // Always synchronous: any missing instance is built and notified on the calling thread.
        initSdk(context, appId, callback, false);

    }


    /** The app id a reinit uses: the SDK's name in the host, as FeedSdk's reinit takes it. */
    private static String readAppId(Context context) {
        return getSdkName(context);
    }

    /**
     * init the sdk with appId and callback
     *
     * @param context  context
     * @param appId    appId
     * @param callback callback with sdk
     * @param isAsync async mode
     */
    public static void initSdk(Context context, String appId, ISsNewsSdkCallback callback,
                                  boolean isAsync) {
        // Async mode hands construction to InitTask and returns at once; sync mode builds the
        // instance and notifies before returning.
        if (isAsync) {
            long time1 = System.currentTimeMillis();
            // An earlier task still PENDING or RUNNING makes this call return, so its callback is
            // dropped; a FINISHED task is replaced.
            if (null != initTask) {
                if (initTask.getStatus() != AsyncTask.Status.FINISHED) {
                    return;
                }
            }
            long time2 = System.currentTimeMillis();
            if (Logger.isDebug()) Logger.debug("MinusScreenSdk", "init start costTime = " + (time2 - time1) + "ms");
            // time1 becomes the task's start time, so the task's logs include the time spent here.
            initTask = new InitTask(time1, context, appId, callback);
            AsyncTaskUtils.execute(initTask);
        } else {
            // Does nothing if an instance exists, yet notifyInitComplete below still fires again.
            createInstance(context, appId, callback);
            getInstance().notifyInitComplete();
        }
    }


    /**
     * create instance of minus sdk
     *
     * @param context   context
     * @param appId     appId
     * @param callback  callback
     */
    static void createInstance(Context context, String appId, ISsNewsSdkCallback callback) {
        // Double-checked creation: the outer check skips the lock once the instance is built, and
        // the inner check stops two threads from both constructing it.
        if (null == instance) {
            synchronized (MinusScreenSdk.class) {
                if (null == instance) {
                    instance = new MinusScreenSdk(context, appId, null, callback);
                }
            }
        }
    }

    public static MinusScreenSdk getInstance() {
        // Every method that calls this first fails with IllegalArgumentException until
        // createInstance has run.
        if (null == instance) {
            throw new IllegalArgumentException("MinusScreenSdk not init");
        }
        return instance;
    }

    @Override
    public int getAppId() {
        return AppData.getAid();
    }

    @Override
    public String getVersionName() {
        return AppData.getVersionName();
    }

    @Override
    public int getVersionCode() {
        return AppData.getVersionCode();
    }

    @Override
    public String getLogTag() {
        return "open_news";
    }

    @Override
    protected SdkAppData createAppData() {
        return new MinusScreenAppData(this);
    }

    protected MinusScreenSdk(Context context, String appId, String channelId, ISsNewsSdkCallback callback) {
        // The callback must be non-null, because its resource callback is read before anything
        // else.
        super(context, appId, channelId, callback.getResourceCallBack());
        long startTime = System.currentTimeMillis();
        // Every SDK request carries the app log's common params (device id, install id, user id).
        BaseNetworkUtils.setParamsAppender(new BaseNetworkUtils.ParamsAppender() {
            @Override
            public void addParams(Map<String, String> params, boolean post, boolean encrypt) {
                AppLog.addCommonParams(params);
            }
        });
        this.callback = callback;
        // Read once; both the static flag and the category manager keep this value.
        multiCategory = callback.needMultiCategory();
        // init category manager
        categoryManager = CategoryManager.init(context, callback.getCategoryMap(), multiCategory);

        ActivityLauncher.setApplication(callback.getApplication());

        // Copies only when ActivityLauncher reports a host; its failures are caught inside and do
        // not stop construction.
        copyArticleAssets(context);

        long copyAssetsTime = System.currentTimeMillis();
        if (Logger.isDebug())
            Logger.debug("MinusScreenSdk", "MinusScreenSdk create copy assets costTime = " + (copyAssetsTime - startTime) + "ms");

        DimenHolder.initDimens(context);
        // create feed callback
        feedCallback = new FeedCallbackAdapter(this, callback);
        // init sdk
        FeedSdk.setInitEnabled(false);
        // FeedSdk gets the adapter rather than the host callback, so its init-complete and
        // night-change notices go nowhere.
        FeedSdk.initSdk(context, appId, feedCallback, false);
        // init detail manager
        DetailSdk.setAutoInit(false);
        // DetailSdk, by contrast, gets the host callback directly.
        DetailSdk.initSdk(context, appId, callback, null, false);

        // If night mode is already on, the night listener is built and registered here on the
        // calling thread. Otherwise PostInitTask does this in the background and also dispatches
        // the current night state.
        if(MinusScreenAppData.parseWhiteListString().isNightMode()) {
            NightChangeHolder.init();
            NightModeManager.addNightChangeListener(NightChangeHolder.get());
        } else {
            AsyncTaskUtils.execute(new PostInitTask(this));
        }

        long endTime = System.currentTimeMillis();
        if (Logger.isDebug())
            Logger.debug("MinusScreenSdk", "MinusScreenSdk create init Res costTime = " + (endTime - startTime) + "ms");

        AccountConfig.setAppSource("34");

        endTime = System.currentTimeMillis();
        if (Logger.isDebug())
            Logger.debug("MinusScreenSdk", "sdkInitCompleteMinusScreenSdk create end costTime = " + (endTime - startTime) + "ms");
        // Runs right after FeedSdk.initSdk above, and installs a fresh DetailNavigator as the
        // feed's article listener.
        FeedSdk.getInstance().setArticleListener(new DetailNavigator());
        // Taken after DetailSdk.initSdk, so notifyInitComplete can reach DetailSdk's init
        // callbacks.
        detailManager = DetailSdk.getInstance();

        // set account enable default
        setAccountEnable(true);

    }

    /**
     * Decides whether asset copying happens at all.
     */
    private static boolean hasActivityHost() {
        return ActivityLauncher.getHost() != null;
    }


    /**
     * copy article to file dir
     *
     * @param context
     */
    private void copyArticleAssets(Context context) {
        if (context == null)
            return;
        // With no launcher host, nothing is copied and no file base URL is recorded.
        if (!hasActivityHost()) {
            return;
        }
        long startTime = System.currentTimeMillis();
        try {
            // Target folder ss_article under filesDir; its tree hash is compared with the hash
            // saved after an earlier copy.
            File fileBaseUrl = new File(context.getFilesDir(), "ss_article");

            // read current dir MD5
            String destDirMd5 = HexMd5Util.md5OfFileTree(fileBaseUrl);
            long copyAssetsTime = System.currentTimeMillis();
            if (Logger.isDebug())
                Logger.debug("MinusScreenSdk", "MinusScreenSdk copy assets md5Hex costTime = " + (copyAssetsTime - startTime) + "ms");

            // Hash stored by an earlier run.
            String baseUrlPrefixMd5 = MinusScreenAppData.parseWhiteListString().getBaseUrlPrefixMd5();
            if (Logger.isDebug()) {
                Logger.debug("MinusScreenSdk", "destDirMd5 = " + destDirMd5);
                Logger.debug("MinusScreenSdk", "baseUrlPrefixMd5 = " + baseUrlPrefixMd5);
            }

            // Copies when the folder is missing, or when a hash was computed and differs from the
            // stored one. An existing folder whose hash is null is not copied, and equal hashes
            // keep the files as they are.
            if (!fileBaseUrl.exists() || ((destDirMd5 != null) && !destDirMd5.equals(baseUrlPrefixMd5))) {
                FileUtils.copyAssets(context,
                        "article", fileBaseUrl.getAbsolutePath(), ApiConstants.ARTICLE_ASSETS);
                copyAssetsTime = System.currentTimeMillis();
                if (Logger.isDebug())
                    Logger.debug("MinusScreenSdk", "MinusScreenSdk copy assets copy costTime = " + (copyAssetsTime - startTime) + "ms");

                // set version
                if (destDirMd5 == null) {
                    // A missing folder leaves the hash null, so it is computed from the freshly
                    // copied tree; otherwise the value taken before the copy is what gets stored.
                    destDirMd5 = HexMd5Util.md5OfFileTree(fileBaseUrl);
                }
                MinusScreenAppData.parseWhiteListString().setBaseUrlPrefixMd5(destDirMd5);
            }
            // Recorded whether or not a copy happened, provided nothing above threw.
            MinusScreenAppData.parseWhiteListString().setFileBaseUrl(fileBaseUrl);
            long copyAssetsEndTime = System.currentTimeMillis();
            if (Logger.isDebug())
                Logger.debug("MinusScreenSdk", "MinusScreenSdk copy assets end costTime = " + (copyAssetsEndTime - startTime) + "ms");
        } catch (Throwable e) {
            // Any Throwable is only printed. If it came before setFileBaseUrl, construction
            // continues without a recorded file base URL.
            e.printStackTrace();
        }

    }


    /**
     * create the news fragment
     *
     * @param callback news fragment callback
     * @return news fragment
     */
    static Fragment createNewsFragment(ISsFeedCallback callback, CategoryItem... categoryItems) {
        // Called only to check init: throws IllegalArgumentException when no instance exists.
        getInstance();
        // A null or empty array gives the multi-category fragment; one or more items go to
        // FeedSdk.createFeedFragment.
        if (categoryItems == null || categoryItems.length == 0) {
            return createMultiCategoryFragment(callback);
        } else {
            return FeedSdk.createFeedFragment(callback, categoryItems);
        }
    }

    private static MultiCategoryFragment createMultiCategoryFragment(ISsFeedCallback callback) {
        MultiCategoryFragment fragment = new MultiCategoryFragment();
        fragment.setSsFeedCallback(callback);
        return fragment;
    }


    /**
     * query article list
     *
     * @param context
     * @param actionType actionType
     */
    public static void queryArticleList(Context context, ArticleListQueryCallBack callBack, int actionType) {
        // Same init check as createNewsFragment; the query itself runs in FeedSdk.
        getInstance();
        FeedSdk.queryArticleList(context, callBack, actionType);
    }

    /**
     * open the news detail page
     *
     * @param context context
     * @param article article
     */
    static void openDetailPage(Context context, Article article) {
        DetailSdk.openArticle(context, article);
    }

    /**
     * set share call back to share
     *
     * @param shareCallBack callback
     */
    static void setShareCallBack(ShareCallBack shareCallBack) {
        ArticleShareHelper.setShareCallBack(shareCallBack);
    }


    /**
     * append the sdk neccessary params to url, this should be used when loading url
     *
     * @param url url
     * @return url
     */
    static String appendSdkParams(String url) {
        // Needs no instance; it returns the url with BaseNetworkUtils' common params appended
        // through a StringBuilder.
        return BaseNetworkUtils.appendCommonParams(new StringBuilder(url));
    }

    protected void notifyInitComplete() {
        // The host callback hears first and DetailSdk's init callbacks second; a repeated call
        // repeats both.
        MinusScreenSdk.getInstance().callback.sdkInitComplete();
        if(detailManager != null) {
            detailManager.notifyInitCallbacks();
        }
    }

    /**
     * set night mode to app data
     *
     * @param isNightMode isNightMode
     */
    static void setNightMode(boolean isNightMode) {
        MinusScreenAppData.parseWhiteListString().setNightMode(isNightMode);
    }

    static boolean getNightMode() {
        // Reads the same stored flag the constructor checks when it chooses how to register the
        // night listener.
        return MinusScreenAppData.parseWhiteListString().isNightMode();
    }

    static void addNightChangeClient(INightChange receiver) {
        NightModeManager.addNightChangeListener(receiver);
    }

    static void removeNightChangeClient(INightChange receiver) {
        NightModeManager.removeNightChangeListener(receiver);
    }

    Article getDetailArticle() {
        // Rejects the call if the constructor never captured DetailSdk; the article itself comes
        // from DetailSdk's static getCurrentArticle.
        if(detailManager == null)
            throw new IllegalArgumentException("please init Sdk first");

        return DetailSdk.getCurrentArticle();
    }

    /**
     *  设置登录的callback
     * @param callback
     */
    static void setLoginCallBack(LoginCallBack callback) {
        DetailSdk.setLoginCallBack(callback);
    }

    static void setShowAddrEditDialog(boolean isShowDialog) {
        MinusScreenAppData.parseWhiteListString().setAddressEditEnabled(isShowDialog);
    }

    static void setDownloadCallback(DownloadCallback callback) {
        SdkAppData.setDownloadCallback(callback);
    }


    static void setShowTitleBrand(boolean isShow) {
        MinusScreenAppData.parseWhiteListString().setBrandVisible(isShow);
    }

    static void setFontSizeChangeable(boolean isChangeable) {
        DetailSdk.setOfflineMode(isChangeable);
    }

    static void setFavoriteCallBack(FavoriteCallBack callBack) {
        DetailSdk.setFavoriteCallBack(callBack);
    }

    @Override
    public void startLoginFromFragment(Fragment fragment) {
        // A null fragment is ignored; otherwise MobileActivity.startLogin gets the same value,
        // 100, that the Activity variant passes.
        if(fragment == null)
            return;
        MobileActivity.startLogin(fragment, 100);
    }

    @Override
    public void startLoginFromActivity(Activity activity) {
        // Same null guard and the same value as the fragment variant.
        if(activity == null)
            return;
        MobileActivity.startLogin(activity, 100);
    }


    public static void setAccountEnable(boolean isEnable) {
        // Writes through the static AppData.setTestMode, so it works before init too.
        AppData.setTestMode(isEnable);
    }

}
