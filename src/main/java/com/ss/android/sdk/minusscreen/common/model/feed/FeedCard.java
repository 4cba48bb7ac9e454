/*
 * Base feed card that adds a type code, title and label to what AdUtils parses; each subclass
 * fixes the type in its constructor.
 */
package com.ss.android.sdk.minusscreen.common.model.feed;

import com.ss.android.sdk.article.base.model.AdUtils;

import org.json.JSONObject;

/**
 * A card in a feed view.
 */
public class FeedCard extends AdUtils {
    public int type;
    public String title;
    public String label;

    public FeedCard(int type) {
        super();
        this.type = type;
    }

    @Override
    public void parseJson(JSONObject obj) {
        if (obj == null) {
            return;
        }
        super.parseJson(obj);
        label = obj.optString("label");
        title = obj.optString("title");
    }

    @Override
    public boolean isValid() {
        // Types 0 to 3 defer to the AdUtils check; any other type is never valid, for example type
        // 4 returns false.
        if (type == 0 || type == 1 || type == 2 || type == 3) {
            return super.isValid();
        } else {
            return false;
        }
    }
}
