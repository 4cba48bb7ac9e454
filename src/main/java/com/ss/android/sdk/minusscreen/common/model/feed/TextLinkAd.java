package com.ss.android.sdk.minusscreen.common.model.feed;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A text-link ad under an article: a label, a title and the link it opens.
 */
public class TextLinkAd {
    public long id;
    public String label;
    public String title;
    public String url;

    public void parse(JSONObject obj) {
        id = obj.optLong("id");
        label = obj.optString("label");
        title = obj.optString("title");
        url = obj.optString("url");
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(url);
    }
}
