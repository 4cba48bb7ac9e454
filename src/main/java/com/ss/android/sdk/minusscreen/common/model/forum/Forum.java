/*
 * Models a forum read from JSON, copied from another instance and written back with toJson. The
 * followed flag is not a field of the instance but lives in a FollowState looked up by forum id in
 * a static cache, so it is shared with other Forum objects of that id; parseJson and copyFrom both
 * set it. Table entries are parsed into TableEntry objects while the raw array is kept for
 * serialization, and equality depends only on forumId.
 */
package com.ss.android.sdk.minusscreen.common.model.forum;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.common.util.ForumCache;
import com.ss.android.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class for a forum.
 */
public class Forum {

    public final long forumId;
    public final String forumIdText;
    public String name;
    public String avatarUrl;
    public String bannerUrl;
    public String description;
    public String countDesc;
    public String url;
    public String shareUrl;
    public String shareContent;
    public final List<TableEntry> tableEntries = new ArrayList<>();
    public JSONArray tableArray;

    public int participantCount;
    public int followerCount;
    public int talkCount;
    public int unreadCount;

    public long timestamp;
    public boolean isNew;

    private final FollowState followState;

    /**
     * New instance.
     * 
     * @param forumId This might be invalid.
     */
    public Forum(long forumId) {
        this.forumId = forumId;
        // For example id 42 gives "42", while 0 or a negative id gives an empty string; forumId
        // itself keeps the value as given.
        this.forumIdText = forumId > 0 ? String.valueOf(forumId) : "";
        // The lookup uses the raw id, so forums with id 0 share a key with each other but not with
        // id -1.
        followState = FollowState.getInstance(forumId);
    }

    /**
     * Parse json to Forum object.
     * 
     * @param obj The JSONObject
     */
    public void parseJson(JSONObject obj) {
        if (obj == null) {
            return;
        }

        // Any exception stops parsing; fields already read keep their new values and the rest keep
        // their old ones.
        try {
            name = obj.optString("name");
            avatarUrl = obj.optString("avatar_url");
            bannerUrl = obj.optString("banner_url");
            description = obj.optString("desc");
            countDesc = obj.optString("count_desc");
            url = obj.optString("url");
            shareUrl = obj.optString("share_url");
            shareContent = obj.optString("share_content");
            participantCount = obj.optInt("participant_count");
            followerCount = obj.optInt("follower_count");
            talkCount = obj.optInt("talk_count");
            unreadCount = obj.optInt("user_forum_unread_count");
            // Writes the state held by the FollowState object, not a field of this Forum.
            followState.setFollowed(JsonResultChecker.getBoolean(obj, "is_followed", false));
            timestamp = obj.optLong("timestamp", 0);
            isNew = JsonResultChecker.getBoolean(obj, "is_new", false);

            // parse table array
            JSONArray tableArray = obj.optJSONArray("table");
            if (tableArray == null) {
                // The table may also arrive as a string holding a JSON array, which is the form
                // toJson writes.
                String tableText = obj.optString("table", null);
                if (!StringUtils.isEmpty(tableText)) {
                    tableArray = new JSONArray(tableText);
                }
            }
            if (tableArray != null) {
                for (int i = 0; i < tableArray.length(); i++) {
                    // getJSONObject throws on a non-object element, which ends the loop through
                    // the outer catch before tableArray is stored.
                    JSONObject jsonObject = tableArray.getJSONObject(i);
                    if (jsonObject != null) {
                        // parse table entry one by one
                        TableEntry tableEntry = new TableEntry();
                        tableEntry.parseJson(jsonObject);
                        // Entries without a name or url are dropped here, yet tableArray keeps the
                        // raw array, so toJson writes them out and a later parse filters them
                        // again.
                        if (tableEntry.isValid()) {
                            tableEntries.add(tableEntry);
                        }
                    }
                }
                this.tableArray = tableArray;
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Copy contents from another Forum object.
     *
     * @param other The source object.
     */
    public void copyFrom(Forum other) {
        // other must not be null. tableEntries takes the same TableEntry objects and tableArray
        // the same array instance as other.
        if (this == other) {
            return;
        }
        // We don't copy forumId.
        name = other.name;
        avatarUrl = other.avatarUrl;
        bannerUrl = other.bannerUrl;
        description = other.description;
        countDesc = other.countDesc;
        participantCount = other.participantCount;
        url = other.url;
        shareUrl = other.shareUrl;
        shareContent = other.shareContent;
        talkCount = other.talkCount;
        unreadCount = other.unreadCount;
        followerCount = other.followerCount;
        timestamp = other.timestamp;
        tableEntries.clear();
        tableEntries.addAll(other.tableEntries);
        // When both forums have the same id they hold one FollowState, so this line leaves the
        // flag as it was.
        followState.setFollowed(other.isFollowed());
        tableArray = other.tableArray;
        isNew = other.isNew;
    }

    /**
     * Convert the forum object to JSON.
     *
     * @return The JSON object.
     * @throws JSONException
     */
    public JSONObject toJson() throws JSONException {
        // Booleans are written as 1 or 0. org.json drops keys whose value is null. The table is
        // written as a string, which parseJson parses back into an array.
        JSONObject obj = new JSONObject();
        // parseJson never reads id back, so a reader must pass it to the constructor before
        // parsing this object.
        obj.put("id", forumId);
        obj.put("name", name);
        obj.put("avatar_url", avatarUrl);
        obj.put("banner_url", bannerUrl);
        obj.put("desc", description);
        obj.put("count_desc", countDesc);
        obj.put("url", url);
        obj.put("share_url", shareUrl);
        obj.put("share_content", shareContent);
        obj.put("participant_count", participantCount);
        obj.put("follower_count", followerCount);
        obj.put("talk_count", talkCount);
        obj.put("user_forum_unread_count", unreadCount);
        obj.put("is_followed", followState.isFollowed() ? 1 : 0);
        obj.put("timestamp", timestamp);
        obj.put("is_new", isNew ? 1 : 0);
        if (tableArray != null) {
            obj.put("table", tableArray.toString());
        }
        return obj;
    }

    /**
     * Get the ID in string format.
     *
     * @return The ID string.
     */
    public String getForumIdText() {
        return forumIdText;
    }

    /**
     * Whether the forum is followed.
     *
     * @return True if followed.
     */
    public boolean isFollowed() {
        return followState.isFollowed();
    }

    /**
     * Two Forum objects are equal when their ids match, even if other fields differ; for any other
     * argument, including null, this falls back to identity and returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Forum) {
            Forum other = (Forum) o;
            return other.forumId == forumId;
        }
        return super.equals(o);
    }

    /**
     * Table item.
     */
    public class TableEntry {
        public int tableType;
        public String name;
        public String url;
        public JSONObject extra;
        public String umengName;

        /**
         * Parse JSON.
         *
         * @param obj The JSON data.
         */
        public void parseJson(JSONObject obj) {
            // parse single table entry from json
            if (obj == null) {
                return;
            }
            try {
                tableType = obj.optInt("table_type");
                name = obj.optString("name");
                url = obj.optString("url");
                extra = obj.optJSONObject("extra");
                // umengName is only set when extra is a JSON object; otherwise it keeps its
                // previous value.
                if (extra != null) {
                    umengName = extra.optString("umeng_name");
                }
            } catch (Exception e) {
                // Ignore
            }
        }

        public boolean isValid() {
            // Valid only with both name and url non-empty; tableType and extra are not checked.
            return !StringUtils.isEmpty(name) && !StringUtils.isEmpty(url);
        }
    }

    /**
     * Shared follow state of a forum, kept in sync across instances.
     */
    static class FollowState {
        // One shared state per forum id
        private static ForumCache<Long, FollowState> cache = new ForumCache<>();
        /**
         * The only mutable field; every Forum holding this instance reads and writes it.
         */
        boolean followed;
        final long forumId;

        /**
         * Get a synchronized instance for the forum.
         */
        public static synchronized FollowState getInstance(long forumId) {
            // The method is synchronized, so two concurrent calls for a new id cannot both miss
            // and create separate instances.
            FollowState instance = cache.get(forumId);
            if (instance == null) {
                instance = new FollowState(forumId);
                cache.put(forumId, instance);
            }
            return instance;
        }

        /**
         * Private, so instances only come from getInstance.
         */
        private FollowState(long forumId) {
            this.forumId = forumId;

        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public boolean isFollowed() {
            return followed;
        }
    }
}
