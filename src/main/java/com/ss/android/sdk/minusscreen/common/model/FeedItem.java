/*
 * Feed entry built on SpipeItem: extractFields reads the content, images, flags, a featured
 * comment and a list of highlighted replies after the base fields are read. Each optional part is
 * parsed in its own try block, so a malformed image, comment or reply list skips only that part.
 * The large image, middle image and reply arrays are also kept as JSON strings. copyFrom shares
 * parsed objects with another item, and isGif reads one bit of groupFlags.
 */
package com.ss.android.sdk.minusscreen.common.model;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.model.Comment;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.model.UserProfile;
import com.ss.android.sdk.minusscreen.common.model.content.CommentReply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedItem extends SpipeItem {
	public String content;
	public long sortValue;
    // 封面
	public ImageInfo coverImage;
	public ImageInfo largeImage;
	public ImageInfo middleImage;
	public int groupFlags;
	public int displayType;
	public Comment comment;
	public List<CommentReply> godComments;
    public String largeImageJson;
    public String middleImageJson;
    public String godCommentsJson;
    @Deprecated
    public LabelInfo labelInfo;

    /**
     * Only the protected constructor can set this; both public constructors pass false, and the
     * one-argument constructor also defaults the type to ESSAY.
     */
    public final boolean phony;

    public FeedItem(long groupId) {
        this(groupId, ItemType.ESSAY, false);
    }

    public FeedItem(long groupId, ItemType type) {
        this(groupId, type, false);
    }

    protected FeedItem(long groupId, ItemType type, boolean phony) {
        super(type, groupId);
        this.phony = phony;
    }

    @Override
    public boolean isPhony() {
        return phony;
    }

    @Override
    public void extractFields(JSONObject source) {
        super.extractFields(source);
        // Content falls back to description only when "content" is absent or JSON null; an empty
        // content string is kept as it is.
        if (source.isNull("content")) {
            this.content = source.optString("description");
        } else {
            this.content = source.optString("content");
        }
        try{
            JSONObject large = source.optJSONObject("large_image");
            // largeImageJson is set only when fromJson yields an image, so the string and the
            // object stay in step. An absent key leaves both fields as they were.
            if( large != null){
                largeImage = ImageInfo.fromJson(large, true);
                if( largeImage != null){
                    largeImageJson = large.toString();
                }
            }
        }catch (Exception e){
        }
        try{
            JSONObject mid = source.optJSONObject("middle_image");
            if( mid != null){
                middleImage = ImageInfo.fromJson(mid, true);
                if( middleImage != null){
                    middleImageJson = mid.toString();
                }
            }
        }catch (Exception e){
        }
        // Must be parsed before the GIF check below, which reads it through isGif.
        groupFlags = source.optInt("group_flags");
        displayType = source.optInt("display_type");

        // Runs after both groupFlags and largeImage are parsed. For example, group_flags 8 marks
        // the large image as a GIF, while 4 does not.
        if (isGif() && largeImage != null) {
            largeImage.mIsGif = true;
        }

        // Cleared first, so a missing or rejected comment leaves no comment from an earlier parse.
        comment = null;
        if (source.has("comment")) {
            try
            {
                JSONObject jsonComment = source.getJSONObject("comment");
                parseComment(jsonComment);
            }catch(Exception e){
            }
        }

        // A new label object is made on each parse; missing keys give empty text and style 0.
        labelInfo = new LabelInfo();
        labelInfo.text = source.optString("label");
        labelInfo.style = source.optInt("label_style");

        //神评论
        try {
            JSONArray jsonArray = source.optJSONArray("god_comments");
            if (jsonArray == null) {
                return;
            }
            final int len = jsonArray.length();
            if (len > 0) {
                List<CommentReply> commentReplies = new ArrayList<>();
                // Stored as soon as the array is non-empty, even if none of its entries turns into
                // a reply.
                godCommentsJson = jsonArray.toString();

                for (int i=0;i<len;i++) {
                    // getJSONObject throws on an entry that is not an object, which aborts the
                    // loop and drops the replies gathered so far.
                    JSONObject reply = jsonArray.getJSONObject(i);
                    CommentReply commentReply = CommentReply.fromJson(reply);
                    if (commentReply != null) {
                        commentReplies.add(commentReply);
                    }
                }
                // When no reply parses, godComments keeps whatever value it held before.
                if (commentReplies.size() > 0) {
                    godComments = commentReplies;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * getLong throws when comment_id is missing, and extractFields catches that. An id of 0 or
     * less returns without setting comment. The user fields are read more than once, and the last
     * read wins, so the name comes from user_name.
     */
    public void parseComment(JSONObject jsonComment) throws JSONException {
        Comment _comment = new Comment();
                    _comment.id = jsonComment.getLong("comment_id");
                    if( _comment.id <= 0){
                        return;
                    }
                    _comment.selected = jsonComment.optInt("from_friend", 0 ) > 0;
                    _comment.createTime = jsonComment.optLong("create_time");
                    _comment.userId = jsonComment.optLong("user_id");
                    _comment.userName = jsonComment.optString("screen_name");
                    _comment.userAvatarUrl = jsonComment.optString("avatar_url");
                    _comment.text = jsonComment
                            .optString("text");
                    _comment.diggCount = jsonComment.optInt("digg_count");
                    _comment.buryCount = jsonComment.optInt("bury_count");
                    _comment.userDigg = jsonComment.optInt("user_digg") > 0 ;
                    _comment.userBury = jsonComment.optInt("user_bury") > 0 ;
                    _comment.id = jsonComment.optLong("comment_id");
                    _comment.userId = jsonComment
                            .optLong("user_id");
                    _comment.replyCount = jsonComment
                            .optInt("reply_count");
                    _comment.userAvatarUrl = jsonComment
                            .optString("avatar_url");
                    _comment.userName = jsonComment.optString("user_name");
                    _comment.userVerified = jsonComment
                            .optBoolean("user_verified");
                    _comment.userProfile = new UserProfile(_comment.userId);
        // Each block state is applied only when its key is present; otherwise the UserProfile
        // keeps its own default.
        if (jsonComment.has("is_blocked")) {
            _comment.userProfile
                    .setBlocked(JsonResultChecker.optBoolean(jsonComment,
                            "is_blocked", false));
        }
        if (jsonComment.has("is_blocking")) {
            _comment.userProfile
                    .setBlocking(JsonResultChecker.optBoolean(jsonComment,
                            "is_blocking", false));
        }
        this.comment = _comment;
    }

    /**
     * Copies references, so both items share image, comment and reply objects. The JSON strings
     * and labelInfo are not copied.
     */
    public void copyFrom(FeedItem other) {
        if (other == null) {
            return;
        }
        copyBaseFields(other);
        this.content = other.content;
        this.sortValue = other.sortValue;
        this.coverImage = other.coverImage;
        this.largeImage = other.largeImage;
        this.middleImage = other.middleImage;
        this.groupFlags = other.groupFlags;
        this.displayType = other.displayType;
        this.comment = other.comment;
        this.godComments = other.godComments;
    }

    public boolean isGif() {
        // Bit 3, value 8, marks a GIF. For example, groupFlags 9 gives true, and 4 gives false.
        return (groupFlags & (1 << 3)) > 0;
    }

    public static class LabelInfo {
        public String text;
        public int style;
    }
}
