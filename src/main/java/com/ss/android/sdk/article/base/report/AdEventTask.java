/*
 * Posts an ad show or click event with the ad id, label, item ids and a timestamp, on a background
 * thread that the caller starts with Thread.start.
 */
package com.ss.android.sdk.article.base.report;

import android.content.Context;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.article.base.ArticleConfig;
import com.ss.android.sdk.minusscreen.common.model.Article;

import java.util.HashMap;
import java.util.Map;

/** Tells the ad server that a feed ad was shown or clicked (label "show" / "click"). */
public class AdEventTask extends Thread {
    private final long adId;
    private final Article article;
    private final String logExtra;
    private final String label;

    public AdEventTask(Context context, long adId, Article article, String logExtra, String label) {
        super("AdEventTask");
        this.adId = adId;
        this.article = article;
        this.logExtra = logExtra;
        this.label = label;
    }

    @Override
    public void run() {
        // Ads without a positive id send nothing, and no result is reported in any case.
        if (adId <= 0) return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("ad_id", String.valueOf(adId));
        params.put("label", label);
        // Without an article, the group and item ids are left out.
        if (article != null) {
            params.put("group_id", String.valueOf(article.mGroupId));
            params.put("item_id", String.valueOf(article.mItemId));
        }
        if (logExtra != null) params.put("log_extra", logExtra);
        // Time is in whole seconds, e.g. 1500000000123 ms becomes 1500000000.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        try {
            // The reply is ignored and network errors are swallowed, so a lost event is not
            // retried.
            BaseNetworkUtils.httpPostWithParams(-1, ArticleConfig.AD_EVENT_URL, params);
        } catch (Exception e) {
        }
    }
}
