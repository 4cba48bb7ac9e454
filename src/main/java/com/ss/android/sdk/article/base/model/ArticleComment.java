package com.ss.android.sdk.article.base.model;

import org.json.JSONObject;

/** The comment shown under a feed item: who wrote it and what. */
public class ArticleComment {
    public long id;
    public String userName;
    public boolean userVerified;
    public String text;

    public static ArticleComment fromJson(JSONObject json) {
        if (json == null) return null;
        ArticleComment c = new ArticleComment();
        c.id = json.optLong("comment_id");
        c.userName = json.optString("user_name");
        c.userVerified = json.optBoolean("user_verified");
        c.text = json.optString("text");
        return c;
    }
}
