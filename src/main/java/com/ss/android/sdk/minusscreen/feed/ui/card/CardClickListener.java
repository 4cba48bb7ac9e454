/*
 * Turns a click on a card's header or bottom area into tracking events and a jump to that area's
 * URL. The header is recognized by its resource id; any other view wired to this listener counts
 * as the bottom. When the card carries game items, an ad click event goes out first. Then, if a
 * URL and its host are present, a reference JSON is stored on the holder. The URL gets the list
 * type, category and that JSON as parameters, and ImageDownloader.open launches it. Failures
 * anywhere are logged, not thrown.
 */
package com.ss.android.sdk.minusscreen.feed.ui.card;

import android.app.Activity;
import android.view.View;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.RequestBuilder;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.minusscreen.common.category.LabelHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on a card's header and bottom areas.
 */
class CardClickListener implements View.OnClickListener {
    final CardViewHolder cardHolder;

    CardClickListener(CardViewHolder holder) {
        this.cardHolder = holder;
    }

    @Override
    public void onClick(View view) {
        // A holder not yet bound to a card ignores clicks.
        if (cardHolder.mCard == null) {
            return;
        }

        try {
            /*
             * 卡片点击检测，是否有广告，是什么位置点击了卡片
             * */
            boolean hasAd = cardHolder.mCard.gameItems != null
                    && cardHolder.mCard.gameItems.size() > 0;

            String schema;
            String eventName = null;
            // cardPosition stays -1 for bottom clicks and becomes 0 for the header; adPosition,
            // sent as event_type, is 4 for the header and 5 otherwise.
            int cardPosition = -1;
            // top line click
            int adPosition = 4;
            if (view.getId() == ResourcesId.inst().getId("id", "jrtt_header_layout")) {
                if (!StringUtils.isEmpty(cardHolder.mCard.url)) {
                    schema = cardHolder.mCard.url;
                    // The host names the reported event (click_top_ plus host) and later decides
                    // whether a category event is sent.
                    String from = cardHolder.getUrlHost(schema);
                    cardHolder.reportClick("click_top_" + from);
                    eventName = from;
                } else {
                    schema = null;
                }
                cardPosition = 0;
            } else {
                // bottom click
                adPosition = 5;
                if (!StringUtils.isEmpty(cardHolder.mCard.showMoreUrl)) {
                    schema = cardHolder.mCard.showMoreUrl;
                    String from = cardHolder.getUrlHost(schema);
                    cardHolder.reportClick("click_bottom_" + from);
                    eventName = from;
                } else {
                    schema = null;
                }
            }

            if (hasAd) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // If the first item's behotTime cannot become a long or a put fails, the
                    // exception is printed here and navigation still goes on.
                    long adId = Long.valueOf(cardHolder.mCard.gameItems.get(0).behotTime);
                    jsonObject.put("event_type", adPosition);
                    jsonObject.put("card_position", cardPosition);
                    jsonObject.put("card_id", cardHolder.mCard.getGroupId());
                    UmengTracker.onUmengEventWithParams(cardHolder.mContext, "embeded_ad", "click", adId, 0L, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With no context nothing is opened, though the click events above may already have
            // been sent.
            if (cardHolder.mContext == null) {
                return;
            }
            if (!StringUtils.isEmpty(schema)) {
                // A URL whose host comes back empty is reported but not opened.
                if (StringUtils.isEmpty(eventName)) {
                    return;
                }

                try {
                    // Replaced on every click, so the holder keeps only the latest click's
                    // reference data.
                    cardHolder.mCardRefJson = new JSONObject();
                    cardHolder.mCardRefJson.put("card_position", cardPosition);
                    cardHolder.mCardRefJson.put("card_id", cardHolder.mCard.getGroupId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String categoryName = LabelHelper.getCategoryName(cardHolder.listType, cardHolder.mCategory);
                if (!StringUtils.isEmpty(categoryName)) {
                    String eventNameUmeng = null;
                    "forum".equals(eventName);
                    // Only the hosts my_forums and all_category send a category event; e.g. host
                    // my_forums in category news sends click_news under my_forums.
                    if ("my_forums".equals(eventName)) {
                        eventNameUmeng = "click_" + categoryName;
                        UmengTracker.onUmengEventWithParams(cardHolder.mContext, "my_forums", eventNameUmeng,
                                0L, 0L, cardHolder.mCardRefJson);
                    } else if ("all_category".equals(eventName)) {
                        eventNameUmeng = "click_" + categoryName;
                        UmengTracker.onUmengEventWithParams(cardHolder.mContext, "all_category", eventNameUmeng,
                                0L, 0L, cardHolder.mCardRefJson);
                    }
                }

                RequestBuilder builder = new RequestBuilder(schema);
                builder.add("list_type", cardHolder.listType);
                builder.add("from_category", cardHolder.mCategory);
                if (cardHolder.mCardRefJson != null) {
                    builder.add("gd_ext_json", cardHolder.mCardRefJson.toString());
                }

                String url = builder.build();
                ImageDownloader.open(cardHolder.mContext, url);
                if (cardHolder.mContext instanceof Activity) {
                    ((Activity) cardHolder.mContext).overridePendingTransition(
                            ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
                            ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
                }
                // Static, so it records the last clicked position across all holders.
                CardViewHolder.sCurrentPosition = cardHolder.mCardPosition;
            }
        } catch (Throwable t) {
            // Catching Throwable keeps a bad card from breaking click dispatch; the error is only
            // logged.
            Logger.error("CardViewHolder", "error occurs in CardViewHodler, " + t.toString());
        }
    }
 }
