/*
 * Adds profile data to the relation flags, reading it from a user JSON object. fromJson returns
 * null for null input or for a missing or non-positive user_id. Otherwise it constructs a profile,
 * which obtains the relation state for that id, and copies the profile fields. The follow, block
 * and message-id keys go to the inherited parse methods, which change state only when a key is
 * present. Counts default to -1 and verified to null, so callers can tell absent data from zero or
 * false.
 */
package com.ss.android.sdk.article.base.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends UserRelation {
    public String avatarUrl;
    public Boolean isPgc;
    public String lastUpdate;
    public long createTime;
    public int entityLikeCount;
    public int followersCount;
    public int followingsCount;
    public int isNewer;
    public String mobileHash;
    public String name;
    public String platform;
    public String platformScreenName;
    public int pgcLikeCount;
    public String description;
    public String recommendReason;
    public String screenName;
    public String verifiedAgency;
    public String verifiedContent;
    public Boolean verified;

    /**
     * Defaults mark unknown values: -1 for the counts and createTime, null for verified and false
     * for isPgc. isNewer ends at 0 because its later assignment wins.
     */
    public UserProfile(long pUserId) {
        super(pUserId);
        this.createTime = -1L;
        this.verified = null;
        this.isNewer = -1;
        this.followingsCount = -1;
        this.followersCount = -1;
        this.pgcLikeCount = -1;
        this.entityLikeCount = -1;
        this.isPgc = Boolean.valueOf(false);
        this.isNewer = 0;
    }

    public static UserProfile fromJson(JSONObject pUserJSON) throws JSONException {
        if (pUserJSON == null) {
            return null;
        }

        long userId = pUserJSON.optLong("user_id", 0L);
        // Ids of 0 or below yield null rather than a profile; an absent key reads as 0 and is
        // rejected the same way.
        if (userId <= 0L) {
            return null;
        }

        UserProfile userProfile = new UserProfile(userId);
        userProfile.createTime = pUserJSON.optLong("create_time", -1L);
        // Passing null as the fallback leaves absent strings null instead of the empty string that
        // optString gives by default.
        userProfile.name = pUserJSON.optString("name", null);
        userProfile.screenName = pUserJSON.optString("screen_name", null);
        userProfile.description = pUserJSON.optString("description", null);
        userProfile.avatarUrl = pUserJSON.optString("avatar_url", null);
        userProfile.parseFollowing(pUserJSON);
        userProfile.parseFollowed(pUserJSON);

        if (pUserJSON.has("type")) {
            // Only type 1 marks a pgc user and any other value sets false; an absent key keeps the
            // constructor's false.
            userProfile.isPgc = Boolean.valueOf(pUserJSON.optInt("type") == 1 ? true : false);
        }

        userProfile.lastUpdate = pUserJSON.optString("last_update", null);
        // display_info, when present, overrides last_update even if it is empty.
        if (pUserJSON.has("display_info")) {
            userProfile.lastUpdate = pUserJSON.optString("display_info", null);
        }
        if (pUserJSON.has("user_verified")) {
            boolean verified = pUserJSON.optBoolean("user_verified");
            userProfile.verified = Boolean.valueOf(verified);
        }

        userProfile.verifiedContent = pUserJSON.optString("verified_content", null);
        userProfile.platform = pUserJSON.optString("platform", null);
        userProfile.platformScreenName = pUserJSON.optString("platform_screen_name", null);

        userProfile.reasonType = pUserJSON.optInt("reason_type", -1);

        userProfile.recommendReason = pUserJSON.optString("recommend_reason", null);
        userProfile.isNewer = pUserJSON.optInt("is_newer", -1);
        userProfile.mobileHash = pUserJSON.optString("mobile_hash", null);
        userProfile.parseBlocked(pUserJSON);
        userProfile.parseBlocking(pUserJSON);
        userProfile.parseMessageUserId(pUserJSON);
        userProfile.followingsCount = pUserJSON.optInt("followings_count", -1);
        userProfile.followersCount = pUserJSON.optInt("followers_count", -1);
        userProfile.pgcLikeCount = pUserJSON.optInt("pgc_like_count", -1);
        userProfile.entityLikeCount = pUserJSON.optInt("entity_like_count", -1);
        userProfile.verifiedAgency = pUserJSON.optString("verified_agency", null);

        return userProfile;
    }
}
