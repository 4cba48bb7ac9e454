package com.ss.android.sdk.minusscreen.common.model.game;

import org.json.JSONObject;

/**
 * A game entry of the feed, which is an ad: its game id and the ad's id and time as the server
 * sends them (as text).
 */
public class GameItem {
    public long gameId;
    public String name;
    public String adId;
    public String behotTime;
    public String openUrl;

    public void extractFields(JSONObject obj) {
        gameId = obj.optLong("game_id");
        name = obj.optString("name");
        adId = obj.optString("ad_id");
        behotTime = obj.optString("behot_time");
        openUrl = obj.optString("open_url");
    }

    public boolean isValid() {
        return gameId > 0;
    }
}
