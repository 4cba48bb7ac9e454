/*
 * A feed card of type 0 that adds an image URL and its size to the fields FeedCard parses.
 */
package com.ss.android.sdk.minusscreen.common.model.feed;

import org.json.JSONObject;

public class BannerCard extends FeedCard {
    public String imageUrl;

    public int imageWidth;
    public int imageHeight;

    protected BannerCard() {
        super(0);
    }

    @Override
    public void parseJson(JSONObject obj) {
        // A null object leaves every field unchanged, and the parent parse does not run.
        if (obj == null) {
            return;
        }
        super.parseJson(obj);
        imageUrl = obj.optString("image");
        imageWidth = obj.optInt("image_width");
        imageHeight = obj.optInt("image_height");
    }
}
