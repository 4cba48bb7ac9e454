/*
 * Builds a comment reply from JSON through fromJson, which returns an object only when a user
 * could be parsed from it.
 */
package com.ss.android.sdk.minusscreen.common.model.content;

import com.ss.android.sdk.minusscreen.common.model.user.UserInfo;

import org.json.JSONObject;

/**
 * comment reply
 */
public class CommentReply {
    public String content;
    public UserInfo user;

    /**
     * parse from json
     *
     * @param object json
     *
     * @return true if valid
     */
    private boolean parse(JSONObject object) {
        content = object.optString("content");

        JSONObject json = object.optJSONObject("user");

        // A reply with no usable user makes parse return false, and fromJson then returns null
        // instead of a half-filled reply.
        user = UserInfo.fromJson(json, false);

        return user != null;
    }

    public static CommentReply fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }

        CommentReply reply = new CommentReply();

        if (reply.parse(object)) {
            return reply;
        }

        return null;
    }

}
