/*
 * Sends click events to the tracker using the label, article and ad id stored by setTrackInfo,
 * which must be called first.
 */
package com.ss.android.sdk.minusscreen.detail.video;

import android.content.Context;

import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.account.model.ArticleItem;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoTrackReporter {

    private Context context;
    private String label;
    private ArticleItem item;
    private long adId;

    public VideoTrackReporter(Context context) {
        super();
        this.context = context;
    }

    public void setTrackInfo(String label, ArticleItem item, long adId) {
        this.label = label;
        this.item = item;
        this.adId = adId;
    }

    public void logClick(String value) {
        // Without an item, or with a group id of zero or less, nothing is sent; a JSONException
        // leaves the extras partly filled, but the event is still sent.
        if (item != null && item.mGroupId > 0) {
            JSONObject object = new JSONObject();
            try {
                object.put("item_id", item.mItemId);
                object.put("aggr_type", item.mAggrType);
            } catch (JSONException ex) {
            }
            UmengTracker.onUmengEventWithParams(context, label, value, item.mGroupId, adId, object);
        }
    }
}
