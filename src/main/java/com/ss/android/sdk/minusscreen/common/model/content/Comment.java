/*
 * Holds one comment read from a JSON object by parseJson: author, text, link, counts, a single
 * image and an optional image list.
 */
package com.ss.android.sdk.minusscreen.common.model.content;

import com.ss.android.sdk.article.base.model.ImageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comment {
    public long id;
    public long behotTime;

    public String userName;
    public String avatarUrl;
    public String text;
    public int diggCount;
    public String url;

    public int imageCount;
    public ImageInfo imageInfo;
    public ArrayList<ImageInfo> imageList;

    public Comment(long id) {
        this.id = id;
    }

    /**
     * Every key is read with opt methods, so a missing id becomes 0 even when the constructor set
     * one, and missing strings become empty. imageList is only replaced when image_list is an
     * array; otherwise it keeps its previous value, which is null on a new object.
     */
    public void parseJson(JSONObject obj) {
        id = obj.optLong("id");
        userName = obj.optString("user_name");
        avatarUrl = obj.optString("avatar_url");
        text = obj.optString("text");
        url = obj.optString("url");

        diggCount = obj.optInt("digg_count");
        imageCount = obj.optInt("image_count");
        imageInfo = ImageInfo.fromJson(obj.optJSONObject("image_info"), false);

        behotTime = obj.optLong("behot_time", 0);
        JSONArray jsonArray = obj.optJSONArray("image_list");
        if (jsonArray != null) {
            imageList = new ArrayList<ImageInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries whose ImageInfo.fromJson result is null are skipped, so imageList can be
                // shorter than the JSON array.
                ImageInfo imageInfo = ImageInfo.fromJson(jsonArray.optJSONObject(i), false);
                if (imageInfo != null) {
                    imageList.add(imageInfo);
                }
            }
        }
    }
}
