package com.ss.android.sdk.article.base.model;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.util.ImageDownloader;

import org.json.JSONObject;

/** What a click on a detail page ad does: download its app, or open its page. */
public class AdClickHandler {

    /**
     * Opens the app when it is installed, else asks before downloading it (with confirm), and
     * logs the click under tag, with the ad id and log extra.
     */
    public static void startAppDownload(Context context, long adId, long groupId, String logExtra,
                                        String downloadUrl, long itemId, String appName,
                                        boolean confirm, boolean logClick, String tag, String label,
                                        String confirmLabel, String title, String message,
                                        String packageName, boolean openIfInstalled, JSONObject extra) {
        if (context == null) return;
        if (logClick) logEvent(context, tag, "click", adId, logExtra, extra);
        if (openIfInstalled && !TextUtils.isEmpty(packageName)
                && ImageDownloader.isAppAvailable(context, null, packageName)) {
            ImageDownloader.open(context, packageName);
            logEvent(context, tag, "open", adId, logExtra, extra);
            return;
        }
        if (TextUtils.isEmpty(downloadUrl)) return;
        ImageDownloader.downloadApp(downloadUrl, TextUtils.isEmpty(title) ? appName : title, context, confirm, extra);
        logEvent(context, tag, confirmLabel, adId, logExtra, extra);
    }

    /** Opens the ad's own app url when it can, else its web page. */
    public static void openAdPage(Context context, String webUrl, String openUrl, long itemId,
                                  String title, boolean logClick, boolean useBrowser, String tag,
                                  String label, JSONObject extra) {
        if (context == null) return;
        if (logClick) logEvent(context, tag, "click", itemId, null, extra);
        if (!TextUtils.isEmpty(openUrl) && ImageDownloader.openUrl(context, openUrl)) return;
        if (!TextUtils.isEmpty(webUrl)) ImageDownloader.openUrl(context, webUrl);
    }

    private static void logEvent(Context context, String tag, String label, long adId,
                                 String logExtra, JSONObject extra) {
        if (TextUtils.isEmpty(label)) return;
        JSONObject params = new JSONObject();
        try {
            if (logExtra != null) params.put("log_extra", logExtra);
            if (extra != null) params.put("ext_json", extra);
        } catch (Exception e) {
        }
        UmengTracker.onUmengEventWithParams(context, tag, label, adId, 0L, params);
    }
}
