/*
 * Reads the forum link of a comment from JSON.
 */
package com.ss.android.sdk.article.base.model;

import org.json.JSONObject;

/** The forum a comment links to. */
public class ForumLink {
    public long forumId;
    public String name;
    public String url;

    public static ForumLink fromJson(JSONObject json) {
        if (json == null) return null;
        ForumLink link = new ForumLink();
        link.forumId = json.optLong("forum_id");
        link.name = json.optString("forum_name");
        link.url = json.optString("url");
        // optString gives an empty string for a missing key, so a link with no url and no positive
        // id (e.g. forum_id 0 and no url) yields null.
        return link.url.length() > 0 || link.forumId > 0 ? link : null;
    }
}
