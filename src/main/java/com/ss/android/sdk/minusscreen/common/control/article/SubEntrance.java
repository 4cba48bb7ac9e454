package com.ss.android.sdk.minusscreen.common.control.article;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A sub channel of a category: its shown name and the value sent when it is picked.
 */
public class SubEntrance {
    public String name;
    public String value;

    public void parse(JSONObject obj) {
        if (obj == null) {
            return;
        }
        name = obj.optString("name");
        value = obj.optString("value");
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(value);
    }
}
