/*
 * Receives the user's answer to a download alert shown by BaseAdItem.handleClick and logs it with
 * the ad id, log type and extra captured when the alert was shown. Confirming logs
 * download_confirm, opens the owner's web page and then logs alert_download. Cancelling and
 * dismissing both log download_cancel.
 */
package com.ss.android.sdk.minusscreen.common.model;

import android.content.Context;

import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.model.DownloadAlert;

import org.json.JSONObject;

class DownloadCallback implements DownloadAlert.Callback {
    final Context context;
    /**
     * handleClick passes null; it is forwarded as the event tag of every logged event.
     */
    final String tag;
    final long adId;
    final long logType;
    final JSONObject extra;
    final int position;
    final BaseAdItem owner;

    DownloadCallback(BaseAdItem owner, Context context, String tag, long adId, long logType, JSONObject extra, int position) {
        this.owner = owner;
        this.context = context;
        this.tag = tag;
        this.adId = adId;
        this.logType = logType;
        this.extra = extra;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        UmengTracker.onUmengEventWithParams(context, tag, "download_confirm", adId, logType, extra);
        owner.openWebPage(context, adId, logType, extra, position);
        UmengTracker.onUmengEventWithParams(this.context, this.tag, "alert_download", adId, logType, extra);
    }

    @Override
    public void onCancel() {
        UmengTracker.onUmengEventWithParams(this.context, this.tag, "download_cancel", adId, logType, extra);
    }

    @Override
    public void onDismiss() {
        UmengTracker.onUmengEventWithParams(this.context, this.tag, "download_cancel", adId, logType, extra);
    }
}
