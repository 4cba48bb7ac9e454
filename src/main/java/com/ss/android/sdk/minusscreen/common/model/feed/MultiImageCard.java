/*
 * A feed card of type 2 whose parsing matches ImageCard field for field: description, image URL
 * and image size on top of FeedCard.
 */
package com.ss.android.sdk.minusscreen.common.model.feed;

import org.json.JSONObject;

public class MultiImageCard extends FeedCard {
    public String imageUrl;
    public String description;
    public int imageWidth;
    public int imageHeight;

    public MultiImageCard() {
        super(2);
    }

    @Override
    public void parseJson(JSONObject obj) {
        // Null input returns before the parent parse, so nothing on the card changes.
        if (obj == null) {
            return;
        }
        super.parseJson(obj);
        description = obj.optString("description");
        imageUrl = obj.optString("image");
        imageWidth = obj.optInt("image_width");
        imageHeight = obj.optInt("image_height");
    }
}
