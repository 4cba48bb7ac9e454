package com.ss.android.sdk.article.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ss.android.common.util.IResourceCallBack;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.app.AppContext;
import com.ss.android.sdk.applog.base.BaseAppLog;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.minusscreen.user.activity.MobileActivity;

/**
 * The base of the SDK's entry objects (MinusScreenSdk, FeedSdk, DetailSdk): it keeps the host's
 * context, app key and channel, hands the host's resource callback to ResourcesId, builds the
 * SDK's app data (createAppData) and answers what the SDK asks of its host (AppContext).
 */
public abstract class AppInfoProvider implements AppContext {

    /** Whether the feed shows the top category bar. */
    public static boolean topCategoryEnabled = true;

    private static AppInfoProvider sInstance;

    protected final Context context;
    protected final String appKey;
    protected final String channel;
    protected final SdkAppData appData;

    protected AppInfoProvider(Context context, String appKey, String channel, IResourceCallBack resourceCallBack) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appKey = appKey;
        this.channel = channel;
        if (resourceCallBack != null) ResourcesId.setResourceCallBack(resourceCallBack);
        sInstance = this;
        BaseAppLog.setAppId(String.valueOf(getAppId()));
        appData = createAppData();
        SdkAppData.setAppData(appData);
        SpipeData.init(this.context, appData); // the account, which the app data's preferences load into
        appData.initialize(this.context);
    }

    public static AppInfoProvider getInstance() {
        if (sInstance == null) throw new IllegalStateException("SDK not init");
        return sInstance;
    }

    /**
     * The SDK's name in the host: the "ss_sdk_name" meta-data of the host's application, else
     * its package name.
     */
    public static String getSdkName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String name = meta != null ? meta.getString("ss_sdk_name") : null;
            if (!TextUtils.isEmpty(name)) return name;
        } catch (Exception e) {
        }
        return context.getPackageName();
    }

    public static String readPlatform(Context context) {
        return getSdkName(context);
    }

    protected abstract SdkAppData createAppData();

    public abstract int getAppId();

    public abstract String getVersionName();

    @Override
    public abstract int getVersionCode();

    public String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getAppName() {
        try {
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            return appKey;
        }
    }

    @Override
    public String getAppVersion() {
        return getVersionName();
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel != null ? channel : "";
    }

    /** The "from" mark of shared links: the host's app key. */
    public String getFromPage() {
        return appKey != null ? appKey : getSdkName(context);
    }

    public void startLoginFromFragment(Fragment fragment) {
        MobileActivity.startLogin(fragment, 100);
    }

    public void startLoginFromActivity(Activity activity) {
        MobileActivity.startLogin(activity, 100);
    }
}
