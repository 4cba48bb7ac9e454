/*
 * Holds a news source's name, title, publish time and the first large image, filled by parseJson;
 * id comes only from the constructor.
 */
package com.ss.android.sdk.minusscreen.common.model.content;

import com.ss.android.sdk.article.base.model.ImageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Source info of a news.
 */
public class SourceInfo {
    public long id;
    public String source;
    public String title;
    public long publishTime;
    public ImageInfo largeImage;

    public SourceInfo(long id) {
        this.id = id;
    }

    public void parseJson(JSONObject obj) {
        source = obj.optString("source");
        title = obj.optString("title");
        publishTime = obj.optLong("publish_time");
        // Cleared first so an image from an earlier parse does not survive when the list is
        // missing, empty or malformed; any exception while reading it leaves it null.
        largeImage = null;
        if (obj.has("large_image_list")) {
            try {
                JSONArray imageList = obj.getJSONArray("large_image_list");
                largeImage = imageList.length() > 0 ? ImageInfo.fromJson(imageList.getJSONObject(0), true) : null;
            } catch (Exception e) {
                // Ignore
            }
        }
    }
}
