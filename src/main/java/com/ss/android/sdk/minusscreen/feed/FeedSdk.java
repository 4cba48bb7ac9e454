/*
 * Process-wide SDK entry point holding one FeedSdk instance in a static field. initSdk builds it
 * either on the calling thread or inside InitSdkTask. The constructor wires category, night mode,
 * dimension and pull-to-refresh setup and installs ArticleClickHandler as the click listener.
 * Static helpers then read that instance or the stored callback: createFeedFragment falls back to
 * the default category, and notifyArticleOpen appends common parameters to the URL before handing
 * it to the host callback. getInstance throws until construction has finished, so callers must
 * wait for init.
 */
package com.ss.android.sdk.minusscreen.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.ss.android.common.util.AsyncTaskUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.sdk.app.fragment.AbsFragment;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.article.base.AppInfoProvider;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.category.CategoryManager;
import com.ss.android.sdk.minusscreen.common.category.DimenHolder;
import com.ss.android.sdk.minusscreen.common.model.CategoryItem;
import com.ss.android.sdk.minusscreen.common.ui.ArticleClickListener;
import com.ss.android.sdk.minusscreen.feed.control.ArticleFeedController;
import com.ss.android.sdk.minusscreen.feed.control.ArticleListQueryCallBack;
import com.ss.android.sdk.minusscreen.feed.ui.ArticleRecentFragment;

public class FeedSdk extends AppInfoProvider {

    /**
     * Written once by createInstance under the class lock.
     */
    protected static FeedSdk instance;
    /**
     * Most recent async init. A new one starts only if none exists or the last has finished, so an
     * async call made while one is running is ignored.
     */
    protected static AsyncTask<Void, Void, Void> initTask;
    /**
     * Host callback set by the constructor. It receives article opens, init completion and
     * night-mode changes.
     */
    protected static SdkInitCallback listener;
    protected String logTag = "MinusScreenSdk";
    AsyncTask<Void, Void, Void> prefetchTask = new PrefetchTask(this);
    public CategoryItem defaultCategory;
    private static CategoryManager helper;
    /**
     * setInitEnabled(false) clears this to skip DetailViews loading in initBaseSdk; it affects
     * only instances built afterwards.
     */
    private static boolean initEnabled = true;

    public static void queryArticleList(Context context, ArticleListQueryCallBack callback, int size) {
        ArticleFeedController.getInstance(context).loadArticles(callback, size, false);
    }

    public static AbsFragment createFeedFragment(ISsFeedCallback callback, CategoryItem... items) {
        CategoryItem category = null;
        // Only the first item is used. With no items, or a null first item, the instance's default
        // all category applies, which requires the SDK to be initialised.
        if (items != null && items.length > 0) {
            category = items[0];
        }
        if (category == null) {
            category = getInstance().defaultCategory;
        }

        Logger.v("MinusScreenSdk", "getItem " + category.category);

        AbsFragment cf = null;
        Bundle args = new Bundle();
        args.putString("category", category.category);
        args.putInt("categorytype", category.type);
        args.putBoolean("use_info_structure", true);
        // Only category types 1, 3 and 4 get a fragment; any other type returns null.
        if (category.type == 4 || category.type == 3 || category.type == 1) {
            cf = new ArticleRecentFragment();
            ((ArticleRecentFragment) cf).setFeedCallback(callback);
        }
        if (cf != null) {
            cf.setArguments(args);
        }
        return cf;
    }

    public static void initSdk(Context context, String appkey, SdkInitCallback callback, boolean async) {
        if (async) {
            if (FeedSdk.initTask == null || FeedSdk.initTask.getStatus() == AsyncTask.Status.FINISHED) {
                FeedSdk.initTask = new InitSdkTask(context, appkey, callback);
                AsyncTaskUtils.execute(FeedSdk.initTask);
            }
        } else {
            // Synchronous path, which makes no sdkInitComplete call, unlike InitSdkTask.
            createInstance(context, appkey, callback);
        }
    }

    public static FeedSdk getInstance() {
        if (FeedSdk.instance == null) {
            throw new IllegalArgumentException("MinusScreenSdk not init");
        } else {
            return FeedSdk.instance;
        }
    }

    static void createInstance(Context context, String appKey, SdkInitCallback initCallback) {
        // Double-checked creation, so later calls return without effect, including calls with a
        // different key or callback.
        if (FeedSdk.instance == null) {
            synchronized (FeedSdk.class) {
                if (FeedSdk.instance == null) {
                    FeedSdk.instance = new FeedSdk(context, appKey, null, initCallback);
                }
            }
        }
    }

    public static void notifyArticleOpen(String source, String title, String keywords, String articleUrl, boolean isAd) {
        if (Logger.isDebug()) Logger.d("Detail", "source = " + source + " title = " + title + " keywords= " + keywords + " url = " + articleUrl);
        articleUrl = encodeUrl(articleUrl);

        if (FeedSdk.listener != null) {
            FeedSdk.listener.onArticleOpen(source, title, keywords, articleUrl, isAd);
        }
    }

    public FeedSdk(Context context, String appKey, String channel, SdkInitCallback initCallback) {
        // The application context is passed up, and the callback's resource callback is passed
        // only when a callback exists.
        super(context.getApplicationContext(), appKey, channel, initCallback != null ? initCallback.getResourceCallBack() : null);
        logTag = "FeedSdk";
        this.defaultCategory = new CategoryItem("__all__", context.getString(ResourcesId.inst().getId("string", "jrtt_category_all")));
        helper = CategoryManager.init(context, null, AppData.isTestMode());
        // Replaces the static listener with this instance's callback, which is null when built
        // through reinit.
        FeedSdk.listener = initCallback;
        NightModeManager.addNightChangeListener(initCallback);
        DimenHolder.initDimens(context);
        initBaseSdk();
        // Static setter, so the factory applies across PullToRefreshBase rather than to one view.
        PullToRefreshBase.setAnimationStyle(new AnimationStyleFactory(this));
        this.setArticleListener(new ArticleClickHandler());
    }

    private void initBaseSdk() {
        if (!initEnabled) {
            return;
        }
        DetailViews.load();
        NightModeManager.setColorMap(DetailViews.getColorMap());
    }

    @Override
    public int getAppId() {
        return AppData.getAppId();
    }

    @Override
    public String getLogTag() {
        return this.logTag;
    }

    @Override
    public String getVersionName() {
        return AppData.getVersionName();
    }

    @Override
    public int getVersionCode() {
        return AppData.getVersionCode();
    }

    public void setArticleListener(ArticleClickListener listener) {
        AppData.getInstance().setUi(listener);
    }

    public static String encodeUrl(String url) {
        // The URL is wrapped in a builder, and the result is whatever appendCommonParams returns
        // from it.
        StringBuilder builder = new StringBuilder(url);
        return BaseNetworkUtils.appendCommonParams(builder);
    }

    @Override
    protected SdkAppData createAppData() {
        return new AppData(this);
    }

    public static void setInitEnabled(boolean enabled) {
        initEnabled = enabled;
    }

    public static void reinit(Context context) {
        if (context == null) {
            return;
        }
        Log.d("FeedSdk", "RE INIT");
        // Builds an instance only if none exists yet, since createInstance ignores later calls.
        // The SDK name is passed as the app key and no callback is set.
        initSdk(context, AppInfoProvider.getSdkName(context), null, false);
    }

}
