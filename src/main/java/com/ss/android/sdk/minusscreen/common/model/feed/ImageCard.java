/*
 * A feed card of type 1 adding a description, image URL and image size to the FeedCard fields.
 */
package com.ss.android.sdk.minusscreen.common.model.feed;

import org.json.JSONObject;

public class ImageCard extends FeedCard {
    public String imageUrl;
    public String description;
    public int imageWidth;
    public int imageHeight;

    public ImageCard() {
        super(1);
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
