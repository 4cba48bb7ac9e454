/*
 * Background job that requests related-video data for an article and hands the parsed list, or
 * null, to a callback. The callback is held only through a WeakReference, so the result is dropped
 * after stop() or once the callback object has been collected. Any network or JSON failure is
 * swallowed and reported as a null result.
 */
package com.ss.android.sdk.minusscreen.detail.video;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.RequestBuilder;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.model.ArticleItem;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class VideoInfoFetcher extends JsonResultChecker {

    private final ArticleItem item;
    private WeakReference<VideoInfoFetcher.ResultCallback> callbackRef;
    private long adId = 0;

    public VideoInfoFetcher(VideoInfoFetcher.ResultCallback callback, ArticleItem item, long adId) {
        super();
        callbackRef = new WeakReference<>(callback);
        this.item = item;
        this.adId = adId;
    }

    @Override
    public void run() {
        VideoController.RelatedVideoList relatedVideoList = null;
        try {
            RequestBuilder builder = new RequestBuilder(ApiConstants.detailReportUrl);
            // Without an item the request carries no article ids; ad_id is added only when
            // positive, so 0 means no ad.
            if (item != null) {
                builder.addParam("group_id", item.mGroupId);
                builder.addParam("item_id", item.mItemId);
                builder.addParam("aggr_type", item.mAggrType);
            }
            if (adId > 0) {
                builder.addParam("ad_id", adId);
            }
            String json = NetworkUtils.httpGet(200 * 1024, builder.toString(), false, true);
            if (!StringUtils.isEmpty(json)) {
                JSONObject root = new JSONObject(json);
                // Only when isSuccess accepts the root is its data object parsed; otherwise the
                // callback still runs, with null.
                if (isSuccess(root)) {
                    relatedVideoList = ((VideoController.RelatedVideoList) null).parse(root.getJSONObject("data"));
                }
            }
        } catch (Exception ignored) {
        }

        VideoInfoFetcher.ResultCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onResult(relatedVideoList);
        }
    }

    /**
     * A stopped fetch reports to no one.
     */
    public void stop() {
        callbackRef.clear();
    }

    public interface ResultCallback {

        void onResult(VideoController.RelatedVideoList result);

    }

}
