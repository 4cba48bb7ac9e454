/*
 * Opens the screen that an incoming link asks for. buildAppParams turns the inherited pageType and
 * dataUri into a parameter map for a detail, search or essay_detail page. startAppActivity then
 * decides how to open it. When no map was built, it starts the app's own launch intent. Otherwise,
 * as long as appIntent is still null, it passes the map to the ArticleClickListener held by
 * AppData. Both paths add a stay_tt value of 1 before anything is opened.
 */
package com.ss.android.sdk.minusscreen.app;

import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;
import com.ss.android.sdk.minusscreen.common.ui.ArticleClickListener;

import java.util.HashMap;

public class AdsAppActivity extends ActivityLauncher {
    /**
     * Set here only when buildAppParams returns null. If it is non-null when startAppActivity
     * runs, the intent branch wins and the parameter map is never used.
     */
    Intent appIntent;

    @Override
    protected void startAppActivity() {
        if (Logger.isDebug()) {
            Logger.debug("AdsAppActivity", "startAppActivity start");
        }

        // Null means one of these: pageType matched none of the three handled values, a detail
        // link had no positive groupid, a search link had no dataUri, or an exception was caught
        // while building the map.
        HashMap<String, Object> eventParams = buildAppParams();
        if (eventParams == null) {
            appIntent = IntentUtils.getLaunchIntent(this, getPackageName());
        }

        if (appIntent != null) {
            appIntent.putExtra("stay_tt", 1);
            startAppIntent(this, appIntent);

            if (Logger.isDebug()) {
                Logger.debug("AdsAppActivity", "startAppActivity end");
            }
            return;
        }

        ArticleClickListener ui = AppData.getInstance().getUi();
        // If AppData has no ui registered, nothing opens and the method returns without logging
        // the end message.
        if (eventParams != null && ui != null) {
            eventParams.put("stay_tt", 1);
            String action = (String) eventParams.get("action_activity");
            // The detail branch hands the whole map to openDetail. The essay_detail branch passes
            // only group_id, cast back to Long from the boxed long that buildAppParams stored. The
            // search branch needs nothing from the map. Any other action opens nothing.
            if ("detail".endsWith(action)) {
                ui.openDetail(this, eventParams, null, false);
            } else if ("essay_detail".equals(action)) {
                ui.openEssayDetailById(this, (Long) eventParams.get("group_id"), false);
            } else if ("search_activity".equals(action)) {
                ui.openSearch(this);
            }

            if (Logger.isDebug()) {
                Logger.debug("AdsAppActivity", "startAppActivity end");
            }
        }
    }

    @Override
    protected Intent prepareIntent(Intent appIntent) {
        return appIntent;
    }

    /**
     * At most one pageType branch fills the map, because the three compared values are distinct. A
     * filled map then gets shared extras from the link: growth_from, category_id, from_category,
     * gd_ext_json and list_type, plus a fixed swipe_mode.
     */
    private HashMap<String, Object> buildAppParams() {
        if (Logger.isDebug()) {
            Logger.debug("AdsAppActivity", "getAppIntent start");
        }

        HashMap<String, Object> eventParams = null;

        try {

            if ("detail".equals(pageType)) {
                if (Logger.isDebug()) {
                    Logger.debug("AdsAppActivity", "detail start");
                }

                // groupid is required and must be positive. item_id and aggr_type fall back to 0
                // when absent.
                long groupId = getLongParam("groupid");
                long itemId = getLongParam("item_id", 0);
                int aggrType = getIntParam("aggr_type", 0);
                long adId = getLongParam("ad_id");
                boolean flagJumpCmt = false;
                if (null != dataUri) {
                    flagJumpCmt = isTrueParam(dataUri.getQueryParameter("showcomment"));
                }

                boolean noHw = false;
                if (dataUri != null) {
                    noHw = isTrueParam(dataUri.getQueryParameter("no_hw"));
                }

                // With groupid 0 or negative, the map stays null and the method returns null, so
                // the caller falls back to the launch intent.
                if (groupId > 0) {
                    String from = getStringParam("gd_label");
                    eventParams = new HashMap<>();
                    eventParams.put("action_activity", pageType);
                    eventParams.put("view_single_id", true);
                    eventParams.put("group_id", groupId);
                    eventParams.put("item_id", itemId);
                    eventParams.put("aggr_type", aggrType);

                    if (!StringUtils.isEmpty(from)) {
                        eventParams.put("detail_source", from);
                    }

                    if (adId > 0) {
                        eventParams.put("ad_id", adId);
                    }

                    // The optional flags are added only when true, so a missing key is how a false
                    // value reaches the receiver.
                    if (noHw) {
                        eventParams.put("bundle_no_hw_acceleration", noHw);
                    }

                    if (flagJumpCmt) {
                        eventParams.put("is_jump_comment", flagJumpCmt);
                    }

                    if (Logger.isDebug()) {
                        Logger.debug("AdsAppActivity", "detail end");
                    }
                }
            }

            if ("search".equals(pageType)) {
                eventParams = buildSearchParams();
            }

            // Unlike detail, this branch builds the map even when groupid is not positive. It also
            // clears the current essay in AppData and the item in SpipeData before returning.
            if ("essay_detail".equals(pageType)) {
                eventParams = new HashMap<>();
                eventParams.put("action_activity", pageType);

                long groupId = getLongParam("groupid");
                AppData appData = AppData.getInstance();
                boolean showImage = appData.isImageLoadAllowed(this);
                eventParams.put("group_id", groupId);
                appData.setCurrentEssay((FeedItem) null);
                SpipeData.getInstance().setItem(null);
                eventParams.put("allow_network_image", showImage);
                eventParams.put("use_swipe", true);
                eventParams.put("use_anim", true);
            }

            if (eventParams == null) {
                return null;
            }

            // dataUri is dereferenced without a null check. For detail and essay_detail links
            // without a URI, this throws, and the catch below turns that into a null result.
            String growthFrom = dataUri.getQueryParameter("growth_from");
            if (!TextUtils.isEmpty(growthFrom)) {
                eventParams.put("growth_from", growthFrom);
            }

            long categoryId = getLongParam("category_id");
            if (categoryId > 0) {
                eventParams.put("category_id", categoryId);
            }

            String from_category = getStringParam("from_category");
            if (!StringUtils.isEmpty(from_category)) {
                eventParams.put("from_category", from_category);
            }

            String gdExtraJson = getStringParam("gd_ext_json");
            if (!StringUtils.isEmpty(gdExtraJson)) {
                eventParams.put("gd_ext_json", gdExtraJson);
            }

            // A list_type of -1 is left out of the map.
            int listType = getIntParam("list_type");
            if (listType != -1) {
                eventParams.put("list_type", listType);
            }

            // Every map that gets this far carries swipe_mode 2.
            eventParams.put("swipe_mode", 2);

        } catch (Exception e) {
            // Any failure discards the partly built map. startAppActivity then takes the
            // launch-intent path.
            e.printStackTrace();
            eventParams = null;
        }

        return eventParams;
    }

    /**
     * Fills the search_activity action that startAppActivity recognises. keyword and from are
     * stored as null when the query parameter is missing.
     */
    protected HashMap<String, Object> buildSearchParams() {
        if (null == dataUri) {
            return null;
        }

        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("action_activity", "search_activity");
        eventParams.put("keyword", dataUri.getQueryParameter("keyword"));
        eventParams.put("from", dataUri.getQueryParameter("from"));
        return eventParams;
    }
}
