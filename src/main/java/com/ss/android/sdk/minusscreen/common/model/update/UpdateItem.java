package com.ss.android.sdk.minusscreen.common.model.update;

import com.ss.android.sdk.article.base.model.Comment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An update of the user's timeline, here a comment: its text and replies, the update it replies
 * to (rootItem) and what sharing it uses. Stored as JSON in the update_item table.
 */
public class UpdateItem {
    /** What sharing an update shows: an image and a title. */
    public static class ShareInfo {
        public String imageUrl;
        public String title;
        public String url;
    }

    /** The text of the update and the replies under it. */
    public static class Content {
        public String text;
        public final List<ReplyItem> replies = new ArrayList<>();
    }

    public final long id;
    public long refreshTime;
    public long userId;
    public String userName;
    public long groupId;
    public int replyCount;
    public int diggCount;
    public boolean deleted;
    public final Content content = new Content();
    public ShareInfo shareInfo;
    public UpdateItem rootItem;

    public UpdateItem(long id) {
        this.id = id;
    }

    /** The update standing for a comment, or null for no comment or one without an id. */
    public static UpdateItem fromComment(Comment comment) {
        if (comment == null || comment.id <= 0) {
            return null;
        }
        UpdateItem item = new UpdateItem(comment.id);
        item.refreshTime = comment.createTime;
        item.userId = comment.userId;
        item.userName = comment.userName;
        item.groupId = comment.groupId;
        item.replyCount = comment.replyCount;
        item.diggCount = comment.diggCount;
        item.content.text = comment.text;
        item.shareInfo = new ShareInfo();
        item.shareInfo.url = comment.openUrl;
        return item;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", id);
        obj.put("refresh_time", refreshTime);
        obj.put("user_id", userId);
        obj.put("user_name", userName);
        obj.put("group_id", groupId);
        obj.put("reply_count", replyCount);
        obj.put("digg_count", diggCount);
        obj.put("is_deleted", deleted);
        obj.put("text", content.text);
        JSONArray replies = new JSONArray();
        for (ReplyItem reply : content.replies) {
            replies.put(reply.toJson());
        }
        obj.put("replies", replies);
        if (rootItem != null) {
            obj.put("root_id", rootItem.id);
        }
        return obj;
    }
}
