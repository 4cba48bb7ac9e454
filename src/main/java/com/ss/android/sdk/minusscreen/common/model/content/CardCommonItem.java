package com.ss.android.sdk.minusscreen.common.model.content;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A plain entry of a card cell: a title that opens a link, with an optional image.
 */
public class CardCommonItem {
    public long id;
    public String title;
    public String openUrl;
    public String imageUrl;

    public void extractFields(JSONObject obj) {
        id = obj.optLong("id");
        title = obj.optString("title");
        openUrl = obj.optString("open_url");
        imageUrl = obj.optString("image_url");
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(openUrl);
    }
}
