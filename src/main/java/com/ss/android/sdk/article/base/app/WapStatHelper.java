/*
 * Collects load statistics for one page shown in a WebView and sends them as wap_stat events. The
 * WebView callbacks feed it: onPageStarted sets the start time, addRedirectLink and onReceiveError
 * mark redirects and failures, onPageFinished sets the finish time, and countJump counts loads.
 * reportLoadStat turns this shared state into a load, load_finish or load_fail event.
 * flushJumpLinks, reportJumpCount and reportStayPage send the redirect list, the jump count and
 * the stay time.
 */
package com.ss.android.sdk.article.base.app;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.applog.AppLog;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.account.model.ArticleItem;
import com.ss.android.sdk.article.base.util.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WapStatHelper {
    boolean fileUrlLoaded;

    /**
     * Loads counted by countJump. reportJumpCount reports this value minus one and then resets it
     * to zero.
     */
    int jumpCount;
    // 重定向信息
    private List<String> redirectLinks;
    // wap重定向时，原始url的key
    private String trackKey;

    /**
     * Both times stay 0 until recorded, and a zero start time makes reportLoadStat send nothing.
     */
    private long pageStartTime;
    private long pageFinishTime;
    // 是否有重定向
    private boolean clickToRedirect;
    // 是否页面加载结束，在pageFinished中赋值
    private boolean pageFinished;
    // 是否接收过错误码
    private boolean receiveError;
    /**
     * Only the last code passed to onReceiveError is kept, and reportLoadStat maps it.
     */
    private int errorCode;

    public WapStatHelper() {
        this.fileUrlLoaded = false;
        this.jumpCount = 0;
        this.pageStartTime = 0;
        this.pageFinishTime = 0;
        this.clickToRedirect = false;
        this.pageFinished = false;
        this.receiveError = false;
        this.trackKey = null;
        this.redirectLinks = new ArrayList<String>();
    }

    /**
     * Sends the links only when a track key is set and at least one link is non-empty, then clears
     * the key. Once the list is non-empty, it is cleared every time, even when nothing is sent or
     * building the JSON throws. Example: a set key with links ["", "u"] sends links holding only
     * "u".
     */
    public void flushJumpLinks(Context context, long groupId, String logExtra) {
        if (redirectLinks == null || redirectLinks.isEmpty()) {
            return;
        }

        try {
            if (!StringUtils.isEmpty(trackKey)) {
                boolean hasValidJump = false;
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (String link: redirectLinks) {
                    if (!StringUtils.isEmpty(link)) {
                        hasValidJump = true;
                        jsonArray.put(link);
                    }
                }

                if (hasValidJump) {
                    jsonObject.put("track_key", trackKey);
                    jsonObject.put("links", jsonArray.toString());
                    jsonObject.put("log_extra", logExtra);
                    UmengTracker.onCategoryEventWithParams(context, "wap_stat", "jump_links", null, 0, groupId, jsonObject);
                    trackKey = null;
                }
            }
        } catch (Exception e) {

        }
        redirectLinks.clear();
    }

    public void onPageStarted(WebView webView, String startedUrl, boolean isInRedirect, String originUrl) {
        if (webView != null && !TextUtils.isEmpty(startedUrl)) {
            if (isInRedirect && ImageDownloader.urlsMatch(originUrl, startedUrl)) {
                // Only the first matching start is timed, so later redirect starts keep the
                // earlier time and latency is measured from the first one.
                if (pageStartTime == 0) {
                    pageStartTime = System.currentTimeMillis();
                    Logger.debug("WapStatHelper", "pageStarted");
                }
            }
        }
    }

    public void onPageFinished(WebView webView, String finishedUrl) {
        // Once a click redirect has been flagged, finish events no longer set the time, so the
        // page does not count as finished from then on.
        if (webView != null && !TextUtils.isEmpty(finishedUrl) && !this.clickToRedirect) {
            pageFinishTime = System.currentTimeMillis();
            pageFinished = true;
            Logger.debug("WapStatHelper", "pageFinished");
        }
    }

    public void setTrackKey(String key) {
        this.trackKey = key;
    }

    public void addRedirectLink(WebView webView, String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            redirectLinks.add(url);
            // Recomputed for each link. It is true only while the page has not finished and the
            // new URL differs from a non-empty original URL, so a later call with the original URL
            // sets it back to false.
            this.clickToRedirect = !TextUtils.isEmpty(webView.getOriginalUrl()) && !webView.getOriginalUrl().equals(url) && !pageFinished;
            Logger.debug("WapStatHelper", "click to redirect: " + clickToRedirect);
        }
    }

    /**
     * Returns the webview_track_key query value, or null for an empty URL or one without that
     * parameter.
     */
    public static String parseTrackKey(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        final Uri schemeUrl = Uri.parse(url);
        return schemeUrl.getQueryParameter("webview_track_key");
    }

    public void onReceiveError(WebView webView, int errorCode, String description) {
        receiveError = true;
        this.errorCode = errorCode;
    }

    public void reportLoadStat(WebView webView, ArticleItem item, long groupId) {
        if (webView == null || pageStartTime == 0 || item == null) {
            return;
        }
        String stage = "load";

        try {
            // load_finish needs a finished page with no click redirect and no error. Otherwise the
            // stage stays load, unless an error below makes it load_fail.
            if (!clickToRedirect && pageFinished && !receiveError) {
                stage = "load_finish";   // 成功加载
            } else {    // 失败或发生过跳转
                Logger.debug("WapStatHelper", "finish: " + pageFinished + " receiveError: " + receiveError + " clickToRedirect: " + clickToRedirect);
            }

            Context c = webView.getContext();
            BaseNetworkUtils.NetworkType ntype = NetworkUtils.getNetworkType(c);
            long loadTime = 0;
            // Without a network connection, no event is sent.
            if (BaseNetworkUtils.NetworkType.NONE != ntype) {
                SdkAppData appData = SdkAppData.getAppData();
                JSONObject data = new JSONObject();
                data.put("ac", NetworkUtils.networkTypeToString(ntype));

                if (receiveError) {
                    stage = "load_fail";
                    // map the WebView error code to the reported error value
                    int error;
                    // WebView error codes not listed here are reported as 1.
                    switch (errorCode) {
                        case WebViewClient.ERROR_REDIRECT_LOOP:
                            error = 21;
                            break;
                        case WebViewClient.ERROR_TIMEOUT:
                            error = 2;
                            break;
                        case WebViewClient.ERROR_IO:
                            error = 4;
                            break;
                        case WebViewClient.ERROR_CONNECT:
                            error = 8;
                            break;
                        case WebViewClient.ERROR_HOST_LOOKUP:
                            error = 11;
                            break;
                        default:
                            error = 1;
                            break;
                    }
                    data.put("error", error);
                } else {
                    long showLatency = 0L;
                    // Latency runs to the finish time when one was recorded, and otherwise to now.
                    if (pageFinishTime > 0)
                        showLatency = pageFinishTime - pageStartTime;
                    else
                        showLatency = System.currentTimeMillis() - pageStartTime;
                    long limit_wifi = appData.getWapLimitWifi();
                    long limit_mobile = appData.getWapLimitMobile();
                    // With a group id, a negative limit from the app data becomes 1 ms, so any
                    // latency of at least 1 ms is reported. Without a group id, negative limits
                    // fall back to 3000 ms on wifi and 5000 ms otherwise.
                    if (groupId > 0) {
                        if (limit_wifi < 0) {
                            limit_wifi = 1;
                        }
                        if (limit_mobile < 0) {
                            limit_mobile = 1;
                        }
                    }
                    if (limit_wifi < 0) {
                        limit_wifi = 3000L;
                    }
                    if (limit_mobile < 0) {
                        limit_mobile = 5000L;
                    }

                    // Only latencies at or above the limit are reported, and a limit of 0 reports
                    // none. Example: on wifi with start 1000, finish 4500, no group id and a limit
                    // of -1, the latency is 3500 against a limit of 3000, so load_time is 3500. A
                    // latency of 2000 leaves loadTime at 0 and the method returns.
                    if (BaseNetworkUtils.NetworkType.WIFI == ntype) {
                        if (limit_wifi != 0 && showLatency >= limit_wifi) {
                            loadTime = showLatency;
                        }
                    } else {
                        if (limit_mobile != 0 && showLatency >= limit_mobile) {
                            loadTime = showLatency;
                        }
                    }
                    if (loadTime <= 0) {
                        if (Logger.isDebug()) {
                            Logger.debug("WapStatHelper", "skip wap_stat " + stage + " " +
                                    showLatency + " " + limit_wifi + " " + limit_mobile);
                        }
                        return;
                    }
                    long max_time = 90000L;
                    // The reported load time is capped at 90000 ms.
                    loadTime = Math.min(loadTime, max_time);
                    data.put("load_time", loadTime);
                }
                data.put("item_id", item.mItemId);
                data.put("aggr_type", item.mAggrType);
                // Error events carry an error value in place of load_time, and both kinds carry
                // the item id and aggregation type.
                AppLog.onEvent(c, "wap_stat", stage, null, item.mGroupId, groupId, data);
                if (Logger.isDebug()) {
                    Logger.debug("WapStatHelper", "tag: " + stage + " load_time: " + data.get("load_time"));
                }
            }
        } catch (Exception e) {
        }
    }

    public void reportStayPage(Context c, long groupId, long stayTime) {
        UmengTracker.onCategoryEvent(c, "wap_stat", "stay_page", null, groupId, stayTime);
    }

    public void countJump(WebView webView, String loadingUrl, boolean isReload) {
        if (StringUtils.isEmpty(loadingUrl)) {
            return;
        }

        if (loadingUrl.equals(webView.getUrl()) && !loadingUrl.equals("about:blank")) {
            if (loadingUrl.startsWith("file://") && !this.fileUrlLoaded) {
                this.fileUrlLoaded = true;
            } else if (loadingUrl.startsWith("file://") && this.fileUrlLoaded) {
                return;
            }
            this.jumpCount++;
        }
    }

    public void reportJumpCount(Context c, long groupId) {
        // The first load is not a jump, so 3 counted loads report 2. Counts of 0 or 1, or a group
        // id of 0 or less, send nothing, and the count is reset either way.
        if (groupId > 0 && this.jumpCount > 1) {
            UmengTracker.onCategoryEvent(c, "wap_stat", "jump_count", null, this.jumpCount - 1, groupId);
        }
        this.jumpCount = 0;
    }
}
