package com.ss.android.sdk.minusscreen.common.model.feed;

import android.text.TextUtils;

import com.ss.android.sdk.article.base.model.AdUtils;

import org.json.JSONObject;

/**
 * A text-link ad under an article: a label and a title that open the ad's link.
 */
public class TextLinkAd extends AdUtils {
    public String label;
    public String title;

    public void parse(JSONObject obj) {
        parseAd(obj);
        label = obj.optString("label");
        title = obj.optString("title");
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(title) && (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(openUrl)
                || !TextUtils.isEmpty(webUrl));
    }
}
