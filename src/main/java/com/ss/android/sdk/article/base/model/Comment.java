/*
 * Holds one comment parsed from a JSON object and formats it as a quoted reply. parseComment fills
 * the public fields, turns create_time into createTimeText, and builds a UserProfile whose block
 * flags back isBlockedOrBlocking. formatReplyText picks its separator from whether SpipeData
 * reports the "qq_weibo" platform as logged in, and buildReplyText passes it this comment's
 * userName and text.
 */
package com.ss.android.sdk.article.base.model;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.SpipeData;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment {
    /**
     * Static formatter shared by every instance; its pattern has month, day, hour and minute but
     * no year.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    public String additionalInfo;
    public int aggrType;
    public int buryCount;
    public long createTime;
    public String createTimeText = "";
    public int diggCount;
    public String extraText;
    public ForumLink forumLink;
    public long groupId;
    public long id;
    public long itemId;
    public String openUrl;
    public String platform;
    public int replyCount;
    public String replyName;
    public boolean selected;
    public String text;
    public String userAvatarUrl;
    public boolean userBury;
    public boolean userDigg;
    public UserProfile userProfile;
    public long userId;
    public String userName;
    public String userProfileUrl;
    public boolean userVerified;
    public int pgcAuthor;

    /**
     * False while userProfile is null, as before parseComment runs; otherwise true if either
     * relation flag is set.
     */
    public boolean isBlockedOrBlocking() {
        if (userProfile != null
                && (userProfile.isBlocking() || userProfile.isBlocked())) {
            return true;
        }


        return false;
    }

    /**
     * The id is required: "id" is read first and "comment_id" second, and with neither a
     * JSONException is thrown before any field changes.
     */
    public void parseComment(JSONObject data)
            throws JSONException {
        if (data.has("id")) {
            this.id = data.getLong("id");
        } else if (data.has("comment_id")) {
            this.id = data.getLong("comment_id");
        } else {
            throw new JSONException("must have comment id");
        }
        this.groupId = data.optLong("group_id");
        this.itemId = data.optLong("item_id");
        this.aggrType = data.optInt("aggr_type");
        this.createTime = data.optLong("create_time");
        this.userName = data.optString("user_name");
        // An absent or empty user_name falls back to screen_name; the avatar below uses the same
        // fallback.
        if (StringUtils.isEmpty(this.userName)) {
            this.userName = data.optString("screen_name");
        }
        this.pgcAuthor = data.optInt("is_pgc_author", 0);
        // text is also required, but getString throws only after the fields above are assigned,
        // which leaves the object partly filled.
        this.text = data.getString("text");
        this.userAvatarUrl = data.optString("user_profile_image_url");
        if(StringUtils.isEmpty(this.userAvatarUrl)) {
            this.userAvatarUrl = data.optString("avatar_url");
        }
        this.platform = data.optString("platform");
        this.userVerified = data.optBoolean("user_verified");
        this.userId = data.optLong("user_id");
        this.userProfileUrl = data.optString("user_profile_url");
        this.replyCount = data.optInt("reply_count");
        this.diggCount = data.optInt("digg_count");
        this.buryCount = data.optInt("bury_count");
        this.openUrl = data.optString("open_url");
        // These flags are read as ints, so any positive value is true and 0 or an absent key is
        // false.
        this.userDigg = (data.optInt("user_digg") > 0);
        this.userBury = (data.optInt("user_bury") > 0);
        this.additionalInfo = data.optString("additional_info");
        this.forumLink = ForumLink.fromJson(data.optJSONObject("forum_link"));
        // create_time is in seconds and Date takes milliseconds, so 1,700 becomes 1,700,000; an
        // absent value gives 0.
        this.createTimeText = dateFormat.format(new Date(1000L * this.createTime));

        // The profile is built from userId, so it uses the RelationState obtained for that id. Its
        // block flags are overwritten only when their keys exist.
        userProfile = new UserProfile(userId);
        if(data.has("is_blocked")){
            userProfile.setBlocked(JsonResultChecker.optBoolean(data, "is_blocked",  false));
        }
        if(data.has("is_blocking")) {
            userProfile.setBlocking(JsonResultChecker.optBoolean(data,"is_blocking", false));
        }
    }

    public String buildReplyText(SpipeData pSpipeData) {
        return formatReplyText(pSpipeData, this.userName, this.text);
    }

    public static String formatReplyText(SpipeData pSpipeData, String pName, String pText) {
        if (StringUtils.isEmpty(pName) && StringUtils.isEmpty(pText)) {
            return "";
        }

        StringBuilder sb = new StringBuilder(" ");
        if (pSpipeData.isPlatformLoggedIn("qq_weibo")) {
            sb.append("|| ");
        } else {
            sb.append("// ");
        }

        if (!StringUtils.isEmpty(pName)) {
            sb.append("@");
            sb.append(pName);
            sb.append(": ");
        }

        if (!StringUtils.isEmpty(pText)) {
            sb.append(pText);
        }

        return sb.toString();
    }
}
