/*
 * Turns the SDK's detail-opening requests into host notifications through
 * FeedSdk.notifyArticleOpen. For feed item clicks it logs a go_detail tracker event first.
 */
package com.ss.android.sdk.minusscreen.feed;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;
import com.ss.android.sdk.minusscreen.detail.DetailNavigator;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Click handler FeedSdk installs by default. Every article and feed item click ends in
 * FeedSdk.notifyArticleOpen; an essay opened by id and the search open the SDK's own screens.
 */
public class ArticleClickHandler extends DetailNavigator {

    @Override
    public void openDetail(Context context, HashMap<String, Object> extralParams, Article article, boolean isAd) {
        // A null article is dropped, so the host gets no notification.
        if (article == null) {
            return;
        }
        String url = article.mArticleUrl;
        // Falls back to the share URL when the article URL is empty. The chosen URL is passed on
        // even if it is also empty.
        if (StringUtils.isEmpty(url)) {
            url = article.mShareUrl;
        }
        FeedSdk.notifyArticleOpen(article.mSource, article.mTitle, article.mKeywords, url, isAd);
    }

    @Override
    public void openEssayDetail(Context context, FeedItem feedItem, boolean isAd, String category) {
        long groupId = feedItem.mGroupId;
        long itemId = feedItem.mItemId;
        int aggrType = feedItem.mAggrType;
        JSONObject logPbJson = null;
        // logPbJson is freshly created, so each has check finds its key absent and both keys are
        // written. If a put throws, the partly filled object is still sent.
        try {
            logPbJson = new JSONObject();
            if (!logPbJson.has("item_id")) {
                logPbJson.put("item_id", itemId);
            }
            if (!logPbJson.has("aggr_type")) {
                logPbJson.put("aggr_type", aggrType);
            }
        } catch (Exception exp) {
        }
        String label;
        // Example: a null category or __all__ gives click_headline, while category news gives
        // click_news.
        if (category == null || "__all__".equals(category)) {
            label = "click_headline";
        } else {
            label = "click_" + category;
        }
        UmengTracker.onUmengEventWithParams(context, "go_detail", label, groupId, 0L, logPbJson);

        // Feed items supply no source or keywords, so nulls are passed. The item's content goes as
        // the title and its phony flag as isAd.
        FeedSdk.notifyArticleOpen(null, feedItem.content, null, feedItem.mShareUrl, feedItem.phony);
    }

    @Override
    public void openDetailFromFragment(Context context, Fragment fragment, HashMap<String, Object> extralParams, int index, Article article,
                                         boolean isAd) {
        // The fragment and index are ignored, so this behaves exactly like openDetail.
        this.openDetail(context, extralParams, article, isAd);
    }

    public void onRelease(Context context) {
    }

    public void onItemDeleted(Context context, long itemId, boolean deleteCache) {
    }
}
