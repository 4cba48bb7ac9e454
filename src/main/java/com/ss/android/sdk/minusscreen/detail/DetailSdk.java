/*
 * Bootstraps and holds the process-wide detail SDK instance and opens articles through it. initSdk
 * creates the instance either on the calling thread or in a TimedInitTask, then
 * notifyInitCallbacks fires each queued ISsNewsSdkInitCallback once, on the calling thread or on
 * the main thread after the task. The constructor wires the platform name, navigator and
 * application into shared helpers, copies bundled web assets into the files directory, loads the
 * view color map for night mode and saves the assets path so init2 and reInit can rebuild the
 * instance later. openArticle opens at once when an instance exists; otherwise it queues an
 * InitCompleteCallback that opens the article after initialization.
 */
package com.ss.android.sdk.minusscreen.detail;

import com.ss.android.sdk.minusscreen.feed.DetailViews;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.common.util.AsyncTaskUtils;
import com.ss.android.common.util.FileUtils;
import com.ss.android.common.util.HexMd5Util;
import com.ss.android.common.util.ListenerList;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.AppInfoProvider;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.account.AccountConfig;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.app.LoginCallBack;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.account.model.ActionUser;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.minusscreen.common.ISsNewsSdkInitCallback;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.ui.ArticleClickListener;
import com.ss.android.sdk.minusscreen.detail.action.DetailPresenter;
import com.ss.android.sdk.minusscreen.detail.article.FavoriteCallBack;
import com.ss.android.sdk.minusscreen.detail.ui.DetailActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;

public class DetailSdk extends AppInfoProvider {

    /**
     * Preference key, in the "app_setting" file, under which the assets path passed to the
     * constructor is saved.
     */
    static final String SHARE_KEY_ASSETS_PATH = "assets_path";

    /**
     * When false, the constructor neither queues its callback nor loads the color map.
     */
    private static boolean autoInit = true;

    /** 打开文章时的context */
    private static WeakReference<Context> contextRef;

    /** sdkInit回调 */
    private static ListenerList<ISsNewsSdkInitCallback> initCallbacks = new ListenerList<ISsNewsSdkInitCallback>();

    /**
     * 异步初始化任务
     */
    private static AsyncTask<Void, Void, Void> initTask;

    /**
     * Volatile so the double-checked locking in createInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DetailSdk instance;
    private static boolean ready = false;

    private String assetsDir;
    /**
     * Executed by the constructor only in day mode, to load the color map off the calling thread.
     */
    AsyncTask<Void, Void, Void> initTaskRunner = new InitTask(this);

    protected String logTag = "MinusScreenSdk";

    /**
     * Synchronized on the instance. Each callback is removed right after sdkInitComplete, so it
     * fires once; entries that are not ISsNewsSdkInitCallback, such as a null added by the
     * constructor, stay queued. A throw from any callback ends the loop and leaves the remaining
     * ones for the next call.
     */
    public synchronized void notifyInitCallbacks() {
        try {
            if (initCallbacks != null) {
                final Iterator<ISsNewsSdkInitCallback> iterator = initCallbacks.iterator();
                while (iterator.hasNext()) {
                    final Object object = iterator.next();
                    if (object instanceof ISsNewsSdkInitCallback) {
                        ((ISsNewsSdkInitCallback)object).sdkInitComplete();
                        iterator.remove();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前实例对应的 sdk 的是否准备好了
     *
     * @return 是否准备好
     */
    public static boolean isReady() {
        return ready;
    }

    private DetailSdk(Context context, String platform, String screenModel, ISsNewsSdkCallback ssNewsSdkCallback,
                      String assetsPath)
    {
        super(context, platform, screenModel, ssNewsSdkCallback != null ? ssNewsSdkCallback.getResourceCallBack() : null);

        // The platform name from the string resource is shared by ActionUser and DetailPresenter.
        final String actionPlatName = context.getResources().getString(ResourcesId.inst().getId("string", "jrtt_account_plat_name"));
        ActionUser.setPlatName(actionPlatName);
        DetailPresenter.setPlatformCode(actionPlatName);
        AppData.getInstance().setUi(new DetailNavigator());

        assetsDir = assetsPath;
        ActivityLauncher.setApplication(ssNewsSdkCallback != null ? ssNewsSdkCallback.getApplication() : null);
        // Runs before the "/article" trimming below, so the copy uses the path exactly as passed.
        copyAssets(context);
        if (autoInit) {
            DetailSdk.initCallbacks.add(ssNewsSdkCallback);
            // Night mode loads the color map synchronously on this thread; day mode loads it in
            // InitTask, which also applies the current mode on the main thread.
            if (AppData.getInstance().isNightMode()) {
                DetailViews.load();
                NightModeManager.setColorMap(DetailViews.getColorMap());
            } else {
                AsyncTaskUtils.execute(initTaskRunner, new Void[0]);
            }
        }

        // Keeps only the part before the first "/article": "sdk/article/v2" becomes "sdk".
        if (assetsDir != null && assetsDir.contains("/article")) {
            assetsDir = assetsDir.split("/article")[0];
        }

        AccountConfig.setChannel("13");

        setNavigator(new DetailNavigator());
        // The saved path is the untrimmed argument, not assetsDir.
        if(!TextUtils.isEmpty(assetsPath))
            saveAssetsPath(context,assetsPath);
    }

    /**
     * Synchronous re-initialization from the saved assets path and the platform read from the
     * context; a null context does nothing.
     */
    public static void init2(Context context, ISsNewsSdkCallback callBack) {
        if (context == null) {
            return;
        }
        initSdk(context, readPlatform(context), callBack, getSavedAssetsPath(context), false);
    }

    public static void saveAssetsPath(Context context,String path){
        if(context==null || TextUtils.isEmpty(path))
            return;

        SharedPreferences sp = context.getSharedPreferences("app_setting", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SHARE_KEY_ASSETS_PATH, path);
        editor.commit();
    }

    public static String getSavedAssetsPath(Context context){
        if(context==null)
            return null;
        String path = null;
        SharedPreferences sp =  context.getSharedPreferences("app_setting", context.MODE_PRIVATE);
        // Returns null when no path was ever saved, so callers can tell that case from a stored
        // value.
        if(sp.contains(SHARE_KEY_ASSETS_PATH))
            path = sp.getString("" + SHARE_KEY_ASSETS_PATH, "");
        return path;
    }
    /**
     * 添加init回调
     *
     * @param callback callback
     */
    public static void addInitCallback(ISsNewsSdkInitCallback callback) {
        DetailSdk.initCallbacks.add(callback);
    }

    /**
     * 获取 DetailSdk 实例
     *
     * @return 实例
     */
    public static DetailSdk getInstance() {
        // Throws instead of returning null; isInitialized is the non-throwing check.
        if (DetailSdk.instance == null) {
            throw new IllegalArgumentException("please call init(String platName); to init Sdk first");
        }
        return DetailSdk.instance;
    }

    /**
     * 初始化sdk, async为true时在异步任务中创建实例
     *
     * @param context       context
     * @param platform      platName
     * @param callback      回调函数
     * @param assetsPath    assets目录
     * @param async         是否异步
     */
    public static void initSdk(Context context, String platform, ISsNewsSdkCallback callback, String assetsPath, boolean async) {
        if (async) {
            final long timeStart = System.currentTimeMillis(); // for count time
            // A new task starts only when none exists or the last one finished; a call made while
            // one is pending or running starts nothing, and its callback is not queued.
            if (DetailSdk.initTask == null || DetailSdk.initTask.getStatus() == AsyncTask.Status.FINISHED) {
                final long timeReady = System.currentTimeMillis(); // for count time
                if (Logger.debug()) {
                    Logger.d("MinusScreenSdk", "init start costTime = " + (timeReady - timeStart) + "ms");
                }
                DetailSdk.initTask = new TimedInitTask(timeStart, context, platform, callback, assetsPath);
                AsyncTaskUtils.execute(DetailSdk.initTask, new Void[0]);
            }
        } else {
            // Synchronous path: the instance is built and callbacks fired on the calling thread
            // before returning.
            createInstance(context, platform, callback, assetsPath);
            getInstance().notifyInitCallbacks();
        }
    }

    public static void createInstance(Context context, String platform, ISsNewsSdkCallback callback,
                                     String assetsPath)
    {
        // Double-checked locking; once an instance exists, later calls keep it and ignore their
        // arguments.
        if (DetailSdk.instance == null) {
            synchronized (DetailSdk.class) {
                if (DetailSdk.instance == null) {
                    DetailSdk.instance = new DetailSdk(context, platform, null, callback, assetsPath);
                }
            }
        }
    }

    /**
     * 获取当前文章
     *
     * @return Article 或者为null
     */
    public static Article getCurrentArticle() {
        final Article article = DetailActivity.getCurrentArticle();
        return article;
    }

    /**
     * 设置登录使用的回调函数
     *
     * @param callBack 回调函数
     */
    public static void setLoginCallBack(LoginCallBack callBack) {
        DetailPresenter.setLoginCallBack(callBack);
    }

    /**
     * 打开文章, sdk未初始化时先等待初始化完成
     *
     * @param context 上下文,
     * @param article 文章
     */
    public static void openArticle(Context context, Article article) {
        if (context == null || article == null) {
            return;
        }

        contextRef = new WeakReference<Context>(context);
        if (DetailSdk.isInitialized()) {
            DetailSdk.openArticleInApp(context, article);
        } else {
            ProgressDialog progressDialog = null;
            // A progress dialog is shown only for an Activity context, since a dialog needs a
            // window; the article opens from InitCompleteCallback once notifyInitCallbacks runs.
            if ((context instanceof Activity)) {
                progressDialog = ImageDownloader.createProgressDialog(context, AppData.getInstance().isNightMode());
                progressDialog.setMessage(context.getText(ResourcesId.inst().getId("string", "jrtt_sdk_init_ing")));
                progressDialog.show();
            }
            DetailSdk.addInitCallback(new InitCompleteCallback(progressDialog, context, article));
        }
    }

    public static void openArticleInApp(Context context, Article article) {
        if (context == null || article == null) {
            return;
        }
        try {
            ImageDownloader.openUrl(context, !TextUtils.isEmpty(article.mOpenUrl) ? article.mOpenUrl : (String.format("sslocal://detail?item_id=%s&groupid=%s&gd_label=click_minus_screen&aggr_type=%s", String.valueOf(article.mItemId), String.valueOf(article.mGroupId), String.valueOf(article.mAggrType))));
        } catch (Throwable ignored) {
        }
    }

    @Override
    public int getAppId() {
        return AppData.getAppId();
    }

    @Override
    public String getLogTag() {
        return logTag;
    }

    @Override
    public String getVersionName() {
        return AppData.getVersionName();
    }

    @Override
    public int getVersionCode() {
        return AppData.getVersionCode();
    }

    /**
     * 使用保存的assets目录重新初始化
     *
     * @param context       context
     */
    public static void reInit(Context context) {
        Log.d("DetailSdk", "re init");
        init2(context, null);
    }

    public static boolean isInitialized() {
        return DetailSdk.instance != null;
    }

    /**
     * Logged in here means ActivityLauncher has a host; copyAssets does nothing otherwise.
     */
    public static boolean isLoggedIn() {
        return ActivityLauncher.getHost() != null;
    }

    public static void setAutoInit(boolean autoInit) {
        DetailSdk.autoInit = autoInit;
    }

    public static void setFavoriteCallBack(FavoriteCallBack favoriteCallBack) {
        DetailPresenter.setFavoriteCallBack(favoriteCallBack);
    }

    /**
     * 把assets复制到files目录, 目录不存在或md5与记录不一致时重新复制
     */
    protected void copyAssets(Context context) {
        if (context == null) {
            return;
        }
        // Without a host nothing is copied and the file base URL is not set.
        if (!isLoggedIn()) {
            return;
        }
        final long timeStart = System.currentTimeMillis(); // for count time


        try {
            final File file = new File(context.getFilesDir(), "ss_article");

            // An empty assets directory falls back to "article".
            if (TextUtils.isEmpty(assetsDir)) {
                assetsDir = "article";
            }
            String destDirMd5 = HexMd5Util.md5OfFileTree(file);
            final long timeReady = System.currentTimeMillis(); // for count time
            if (Logger.debug()) {
                Logger.d("MinusScreenSdk", "MinusScreenSdk copy assets md5Hex costTime = " + (timeReady - timeStart) + "ms");
            }
            String baseUrlPrefixMd5 = AppData.getInstance().getBaseUrlPrefixMd5();
            if (Logger.debug()) {
                Logger.d("MinusScreenSdk", "destDirMd5 = " + destDirMd5);
                Logger.d("MinusScreenSdk", "baseUrlPrefixMd5 = " + baseUrlPrefixMd5);
            }

            // Copies when the ss_article directory is missing, or when its tree hash is known and
            // differs from the stored one; a null hash on an existing directory skips the copy.
            if (!file.exists() || (destDirMd5 != null && !destDirMd5.equals(baseUrlPrefixMd5))) {
                FileUtils.copyAssets(context, assetsDir, file.getAbsolutePath(), ApiConstants.ARTICLE_ASSETS);

                final long timeCopy = System.currentTimeMillis(); // for count time
                if (Logger.debug()) {
                    Logger.d("MinusScreenSdk", "MinusScreenSdk copy assets copy costTime = " + (timeCopy - timeStart) + "ms");
                }
                // When the directory did not exist its hash was null, so it is computed from the
                // fresh copy before being stored.
                if (destDirMd5 == null) {
                    destDirMd5 = HexMd5Util.md5OfFileTree(file);
                }
                AppData.getInstance().setBaseUrlPrefixMd5(destDirMd5);
            }
            // The base URL is set to the directory whether or not a copy happened.
            AppData.getInstance().setFileBaseUrl(file);
            final long timeFinish = System.currentTimeMillis(); // for count time
            if (Logger.debug()) {
                Logger.d("MinusScreenSdk", "MinusScreenSdk copy assets end costTime = " + (timeFinish - timeStart) + "ms");
            }
        } catch (Throwable ignored) {
            // Any failure is printed and swallowed, so the constructor carries on.
            ignored.printStackTrace();
        }
    }

    public void setNavigator(ArticleClickListener navigator) {
        AppData.getInstance().setUi(navigator);
    }

    @Override
    protected SdkAppData createAppData() {
        return new AppData(this);
    }

    /**
     * Offline mode is stored as AppData's background play flag.
     */
    public static void setOfflineMode(boolean offline) {
        AppData.getInstance().setBackgroundPlayFlag(offline);
    }

    /**
     * Case-insensitive match of the app key against a fixed platform key; throws through
     * getInstance when no instance exists.
     */
    public static boolean isLephonePlatform() {
        return "lephone".equalsIgnoreCase(getInstance().getAppKey());
    }
}
