package com.ss.android.sdk.minusscreen;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ss.android.sdk.article.base.app.INightChange;
import com.ss.android.sdk.article.base.app.LoginCallBack;
import com.ss.android.sdk.article.base.download.DownloadCallback;
import com.ss.android.sdk.minusscreen.common.control.ShareCallBack;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.CategoryItem;
import com.ss.android.sdk.minusscreen.detail.ISsNewsSdkCallback;
import com.ss.android.sdk.minusscreen.detail.article.FavoriteCallBack;
import com.ss.android.sdk.minusscreen.feed.ISsFeedCallback;
import com.ss.android.sdk.minusscreen.feed.control.ArticleListQueryCallBack;
import com.ss.android.sdk.minusscreen.feed.ui.ArticleRecentFragment;

/**
 * Minus One api
 */
public class SsNewsApi {

    /**
     * just init sdk
     * @param context context
     * @param channelId channelId
     */
    public static void init(Context context, String channelId) {
        // A null context or empty channel id makes init silently do nothing. Every call that goes
        // through getInstance then throws IllegalArgumentException until a later init succeeds.
        if(context != null && !TextUtils.isEmpty(channelId)) {
            // This is a synchronous init, so the instance is built on this thread and
            // sdkInitComplete fires before this method returns.
            MinusScreenSdk.initSdk(context, channelId, new DefaultSdkCallback(), false);
        }
    }

    /**
     * init sdk and set night mode
     * @param context context
     * @param channelId channelId
     * @param isNightMode isNightMode
     */
    public static void init(Context context, String channelId, boolean isNightMode) {
        if(context != null && !TextUtils.isEmpty(channelId)) {
            // This is synchronous like the plain init, but the night mode flag travels in the
            // callback.
            MinusScreenSdk.initSdk(context, channelId, new NightModeSdkCallback(isNightMode), false);
        }
    }


    /**
     * init sdk and set night mode
     * @param context context
     * @param channelId channelId
     * @param isNightMode isNightMode
     */
    public static void init(Context context, String channelId, boolean isNightMode, Application mApplication) {
        if(context != null && !TextUtils.isEmpty(channelId)) {
            // This is synchronous, and the Application is handed to the SDK through the callback.
            MinusScreenSdk.initSdk(context, channelId, new ApplicationSdkCallback(isNightMode, mApplication), false);
        }
    }


    /**
     * init sdk
     * @param context context
     * @param channelId channelId
     * @param callback callback
     * @param async async or not
     */
    public static void init(Context context, String channelId, ISsNewsSdkCallback callback, boolean async) {
        // With async set, a call made while an earlier init task is still pending or running is
        // dropped, and its callback never hears back. Once an instance exists, later calls keep
        // the first channel id and callback.
        if(context != null && !TextUtils.isEmpty(channelId)) {
            MinusScreenSdk.initSdk(context, channelId, callback, async);
        }
    }

    /**
     * set login call back
     * @param callback callback
     */
    public static void setLoginCallBack(LoginCallBack callback) {
        MinusScreenSdk.setLoginCallBack(callback);
    }

    /**
     * set download callback
     * @param callback callback
     */
    public static void setDownloadCallback(DownloadCallback callback) {
        MinusScreenSdk.setDownloadCallback(callback);
    }

    /**
     * set share callback by sdk user
     * @param callback callback
     */
    public static void setShareCallBack(ShareCallBack callback) {
        MinusScreenSdk.setShareCallBack(callback);
    }

    /**
     * get multi category fragment
     * @param callback callback
     * @return fragment
     */
    public static MultiCategoryFragment getNewsFragment(ISsFeedCallback callback) {
        // The cast holds because createNewsFragment with no category items always returns a
        // MultiCategoryFragment. It throws IllegalArgumentException before init.
        return (MultiCategoryFragment) MinusScreenSdk.createNewsFragment(callback);
    }

    /**
     * get single category fragment
     * @param callback callback
     * @param categoryItem categoryItem
     * @return fragment
     */
    public static ArticleRecentFragment getNewsFragment(ISsFeedCallback callback, CategoryItem categoryItem) {
        // Without this check, a null item would be wrapped in a one-element array and passed to
        // FeedSdk, not treated as "no category".
        if(categoryItem == null)
            return null;
        return (ArticleRecentFragment) MinusScreenSdk.createNewsFragment(callback, categoryItem);
    }


    /**
     * query article list
     * @param context context
     * @param callBack callback
     */
    public static void queryArticleList(Context context, ArticleListQueryCallBack callBack, int action) {
        // A null context returns without ever calling callBack. Before init, the call throws
        // IllegalArgumentException.
        if(context == null)
            return;
        MinusScreenSdk.queryArticleList(context, callBack, action);
    }


    /**
     * open detail with article
     * @param context context
     * @param article article
     */
    public static void openDetailPage(Context context, Article article) {
        // A null context is ignored, and the article is passed on unchecked.
        if(context == null)
            return;
        MinusScreenSdk.openDetailPage(context, article);
    }

    /**
     * get the last detail article
     * @return
     */
    public static Article getLastDetailPageArticle() {
        // This throws IllegalArgumentException if init has not completed.
        return MinusScreenSdk.getInstance().getDetailArticle();
    }


    /**
     * append the sdk neccessary params to url, this should be used when loading url
     * @param url url
     * @return url
     */
    public static String appendSdkParams(String url) {
        // A null url throws NullPointerException when it is wrapped in a StringBuilder.
        return MinusScreenSdk.appendSdkParams(url);
    }


    /**
     * get current is night mode
     * @return night mode
     */
    public static boolean getNightMode() {
        return MinusScreenSdk.getNightMode();
    }

    /**
     * set night mode preference to sdk
     * @param isNightMode isNightMode
     */
    public static void setNightMode(boolean isNightMode) {
        MinusScreenSdk.setNightMode(isNightMode);
    }

    /**
     * add night change receiver
     * @param receiver receiver
     */
    public static void addNightChangeClient(INightChange receiver) {
        MinusScreenSdk.addNightChangeClient(receiver);
    }

    /**
     * remove night change receiver
     * @param receiver receiver
     */
    public static void removeNightChangeClient(INightChange receiver) {
        // Pass the same receiver object that was added.
        MinusScreenSdk.removeNightChangeClient(receiver);
    }

    /**
     *  是否显示地址编辑的dailog
     * @param isShow
     */
    public static void setShowAddrEditDialog(boolean isShow) {
        MinusScreenSdk.setShowAddrEditDialog(isShow);
    }


    /**
     * 在detail页面是否显示标题品牌字样
     */
    public static void setShowTitleBrand(boolean isShowTitleBrand) {
        MinusScreenSdk.setShowTitleBrand(isShowTitleBrand);
    }


    /**
     * 是否支持调整字体大小
     */
    public static void setFontSizeChangeable(boolean isChangeable) {
        MinusScreenSdk.setFontSizeChangeable(isChangeable);
    }

    /**
     *  设置收藏的callback
     * @param callBack
     */
    public static void setFavoriteCallBack(FavoriteCallBack callBack) {
        MinusScreenSdk.setFavoriteCallBack(callBack);
    }

    /**
     * enable account or not
     * @param isEnable isEnable
     */
    public static void setAccountEnable(boolean isEnable) {
        // Init always sets this to true, so a value set before init is overwritten; call this
        // after init.
        MinusScreenSdk.setAccountEnable(isEnable);
    }


}
