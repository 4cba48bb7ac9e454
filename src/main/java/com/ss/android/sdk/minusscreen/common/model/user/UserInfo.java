package com.ss.android.sdk.minusscreen.common.model.user;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The author of a reply or comment as the feed shows it: id, name, avatar and whether the account
 * is verified.
 */
public class UserInfo {
    public long userId;
    public String userName;
    public String avatarUrl;
    public boolean userVerified;
    public long createTime;

    /**
     * Null for a missing object, and for one without a name; with requireId also for one without a
     * positive user id.
     */
    public static UserInfo fromJson(JSONObject obj, boolean requireId) {
        if (obj == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.userId = obj.optLong("user_id");
        info.userName = obj.optString("name", obj.optString("screen_name"));
        info.avatarUrl = obj.optString("avatar_url");
        info.userVerified = obj.optBoolean("user_verified");
        info.createTime = obj.optLong("create_time");
        if (TextUtils.isEmpty(info.userName) || (requireId && info.userId <= 0)) {
            return null;
        }
        return info;
    }
}
