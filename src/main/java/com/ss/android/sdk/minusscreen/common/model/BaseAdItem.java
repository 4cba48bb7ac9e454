/*
 * Holds the fields shared by feed ad cells and decides what happens when one is tapped. parseAd
 * adds display text, the image and several URLs on top of what AdUtils parses. handleClick first
 * tries openUrl, then the scheme URL, then openUrl again. Only when none of these handles the tap
 * does it branch on logType: it either opens linkUrl through openWebPage or shows a download
 * alert. That alert's DownloadCallback calls back into openWebPage when the user confirms.
 */
package com.ss.android.sdk.minusscreen.common.model;

import android.content.Context;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.model.AdUtils;
import com.ss.android.sdk.article.base.model.DownloadAlert;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.util.ImageDownloader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ad基类
 */
public class BaseAdItem extends AdUtils {
    /**
     * Set from the constructor's cardType, so it is known before parseAd; parseAd compares it with
     * 2 when it reads the image.
     */
    public int displayType = 0;

    public String source; //广告来源

    public String label; //广告标签

    public ImageInfo image;

    public String description;

    public String title;

    /**
     * Recomputed on every handleClick from whether downloadUrl is empty, and read in the logType 1
     * branch of that same click.
     */
    public boolean pendingDownload = false;

    /** The app link tried first when the ad is tapped. */
    public String schemeUrl;

    /** The page a link ad opens. */
    public String linkUrl;

    /** Display types an ad cell can show: 1 small image, 2 image on the right, 3 large image. */
    public static boolean isSupportedType(int displayType) {
        // Accepts only 1 to 3, so for example 0 and 4 both give false.
        return displayType >= 1 && displayType <= 3;
    }

    public BaseAdItem(int cardType) {
        this.displayType = cardType;
    }

    @Override
    public void parseAd(JSONObject ad) {
        super.parseAd(ad);
        if (ad == null) {
            return;
        }
        source = ad.optString("source");
        label = ad.optString("label");
        description = ad.optString("description");
        title = ad.optString("title");
        // The second argument is true only for displayType 2, the right-image layout; every other
        // display type parses the image with false.
        image = ImageInfo.fromJson(ad.optJSONObject("image"), displayType == 2);

        webUrl = ad.optString("web_url");
        webTitle = ad.optString("web_title");
        schemeUrl = ad.optString("scheme_url");
        linkUrl = ad.optString("link_url");
    }

    @Override
    public boolean isValidAd() {
        // Only ad type 1 reaches the AdUtils checks; any other type is rejected first.
        if (adType != 1) {
            return false;
        }

        return super.isValidAd();
    }

    /**
     * 广告item点击
     */
    public void handleClick(Context context, boolean alert, int logType, int position) {
        if (context == null) {
            return;
        }


        // When openUrl is handled, the tap ends with an "open" event; no click tracking, web page
        // or download alert follows.
        if (!StringUtils.isEmpty(openUrl) &&
                ImageDownloader.handleOpenUrl(context, openUrl, packageName)) {
            UmengTracker.onUmengEvent(context, null, "open", adId, 0);
            return;
        }

        // If the scheme URL is not handled, openUrl is tried again even when it is empty. If the
        // scheme URL is handled, execution still falls through to the logType handling below.
        if (!ImageDownloader.handleSchemeUrl(context, schemeUrl, packageName)) {
            if (ImageDownloader.handleOpenUrl(context, openUrl, packageName)) {
                UmengTracker.onUmengEvent(context, null, "open", adId, 0);
                return;
            }
        }

        // Stays null when logExtra is empty, and is reset to null on any exception, so tracking
        // calls get either a filled object or null.
        JSONObject logExtraJsonObject = null;
        try {
            if (!StringUtils.isEmpty(logExtra)) {
                logExtraJsonObject = new JSONObject();
                logExtraJsonObject.put("log_extra", logExtra);
            }

            // A missing download URL makes logType 1 open the web page instead of tracking the
            // click; the flag is recomputed on every click.
            pendingDownload = StringUtils.isEmpty(downloadUrl);
        } catch (Exception e) {
            logExtraJsonObject = null;
        }

        boolean useAppDownloader = false;
        // logType 2 opens the web page only when alert is true. Any logType other than 1 or 2 does
        // nothing more after the open attempts above.
        switch (logType) {
            case 2: {
                if (alert) {
                    openWebPage(context, adId, 2, logExtraJsonObject, position);
                }
            }
            break;
            case 1: {
                if (pendingDownload) {
                    openWebPage(context, adId, 1, logExtraJsonObject, position);
                    return;
                }

                // Reached only when downloadUrl is non-empty, because an empty URL already
                // returned above.
                ImageDownloader.sendTrackUrl(clickTrackUrl, context, true);
                UmengTracker.onUmengEventWithParams(context, null, "click", adId, 1, logExtraJsonObject);
                if (alert && StringUtils.isEmpty(downloadUrl)) {
                    maybeAlert(context, position);
                    UmengTracker.onUmengEventWithParams(context, null, "", adId, 0, logExtraJsonObject);
                } else {
                    useAppDownloader = true;
                }
            }
            break;
            default:
                break;
        }

        // The alert gets the download URL, app name and webUrl. The callback keeps this item, so
        // confirming opens linkUrl through openWebPage with the same logType and extra.
        if (useAppDownloader) {
            long ad_id = adId;
            String app_name = appName;
            String apk_url = downloadUrl;

            DownloadAlert.show(context, apk_url, app_name, "", webUrl, new DownloadCallback(this, context, null, ad_id, logType, logExtraJsonObject, position));
        }
    }

    /**
     * Matches the two logType values that handleClick acts on.
     */
    public static boolean isClickableType(int type) {
        return type == 2 || type == 1;
    }

    final void openWebPage(Context context, long adId, long label, JSONObject logExtra, int position) {
        // Only label 2 logs a click here; label 1 callers have already tracked the click or go
        // straight to the page.
        if (label == 2) {
            UmengTracker.onUmengEventWithParams(context, null, "click", this.adId, label, logExtra);
        }

        // The page gets an ext_json holding linkUrl and this item's own adId; the adId parameter
        // is not used for it.
        JSONObject obj = new JSONObject();
        JSONObject nativeJsonObj = new JSONObject();
        try {
            nativeJsonObj.put("url", linkUrl);
            nativeJsonObj.put("ad_id", this.adId);

            obj.put("label", null);
            obj.put("ext_json", nativeJsonObj);
        } catch (JSONException e) {
        }
        ImageDownloader.openWebUrl(linkUrl, appName, context, true, obj);
    }

    public void maybeAlert(Context context, int line) {
        if(!ImageDownloader.checkUrl(webUrl)) {
        }
    }
}
