package com.ss.android.sdk.article.base.model;

import org.json.JSONObject;

/** The tip of a feed response ("tips"): its text, how long it shows and whether more follow. */
public class FeedTip {
    public String displayInfo;
    public String openUrl;
    public int displayDuration;
    public boolean hasMore;

    public static FeedTip fromJson(JSONObject json) {
        FeedTip tip = new FeedTip();
        if (json != null) {
            tip.displayInfo = json.optString("display_info");
            tip.openUrl = json.optString("open_url");
            tip.displayDuration = json.optInt("display_duration");
        }
        return tip;
    }
}
