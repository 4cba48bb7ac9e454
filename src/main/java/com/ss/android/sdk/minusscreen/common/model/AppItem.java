package com.ss.android.sdk.minusscreen.common.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.json.JSONObject;

public class AppItem extends BaseAdItem {

    public int rate = -1;

    public String downloadCount;

    public String appSize;

    public String buttonText;

    /** 1 downloads the app at once, other values open the ad's page first. */
    public int downloadType;

    /** The key the ad's impressions are counted under; empty to use its id. */
    public String impressionKey;

    /** The lowest installed version that needs no update; 0 accepts any. */
    public int versionCode;

    public AppItem(int cardType) {
        super(cardType);
    }

    @Override
    public void parseAd(JSONObject ad) {
        super.parseAd(ad);

        // A missing rate key gives 0, replacing the -1 default.
        rate = ad.optInt("rate");
        downloadCount = ad.optString("download_count");
        appSize = ad.optString("app_size");
        buttonText = ad.optString("button_text");
        downloadType = ad.optInt("download_type");
        impressionKey = ad.optString("impression_key");
        versionCode = ad.optInt("version_code");
    }

    /** An ad for an app to download. */
    public boolean isAppAd() {
        return adType == 1 && !TextUtils.isEmpty(packageName);
    }

    public boolean isAppInstalled(Context context) {
        return installedVersion(context) >= 0;
    }

    /** Installed in versionCode or later. */
    public boolean isInstalledUpToDate(Context context) {
        int installed = installedVersion(context);
        return installed >= 0 && installed >= versionCode;
    }

    /** The installed version code of the app, or -1 when it is not installed. */
    private int installedVersion(Context context) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return -1;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
