/*
 * Posts a comment or a share for an item on its own thread (send starts it) and reports through
 * one handler message built by the private send, with the caller's mark as arg2 in every case.
 */
package com.ss.android.sdk.article.base.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.model.Comment;
import com.ss.android.sdk.article.base.util.ImageDownloader;

import org.json.JSONObject;

import java.util.List;

/**
 * Posts a comment on an item, or shares it (an action such as digg or repin) to the user's
 * platforms. The handler gets 1009 with the posted comment when it worked (arg1 108 when one of
 * the platforms has expired), else 1010 with the error code in arg1 (105 session expired, 108 a
 * platform expired, with its name as obj). arg2 carries the caller's mark through.
 */
public class CommentPostTask extends Thread {
    /**
     * Only the application context is held, so the thread does not keep the caller's activity
     * alive; the constructor needs a non-null context.
     */
    private final Context appContext;
    private final Handler handler;
    private final List<String> platforms;
    private final String text;
    private final SpipeItem item;
    private final long aggrType;
    private final String action;
    private final boolean share;
    private final int mark;
    private final long repostGroupId;

    public CommentPostTask(Context context, Handler handler, List<String> platforms, String text, SpipeItem item,
                           long aggrType, String action, boolean share, int mark, long repostGroupId) {
        super("CommentPostTask");
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.platforms = platforms;
        this.text = text;
        this.item = item;
        this.aggrType = aggrType;
        this.action = action;
        this.share = share;
        this.mark = mark;
        this.repostGroupId = repostGroupId;
    }

    public void send() {
        start();
    }

    @Override
    public void run() {
        // 18 stays as the error when the server gives no reply at all.
        int error = 18;
        String expired = null;
        try {
            java.util.Map<String, String> params = new java.util.HashMap<String, String>();
            params.put("group_id", String.valueOf(item.mGroupId));
            params.put("item_id", String.valueOf(item.mItemId));
            // A positive aggrType overrides the item's own.
            params.put("aggr_type", String.valueOf(aggrType > 0 ? aggrType : item.mAggrType));
            if (!TextUtils.isEmpty(text)) params.put("text", text);
            if (!TextUtils.isEmpty(action)) params.put("action", action);
            // Platforms go as one comma-joined value, e.g. ["a","b"] becomes "a,b".
            if (platforms != null && !platforms.isEmpty()) params.put("platform", TextUtils.join(",", platforms));
            if (repostGroupId > 0) params.put("repost_group_id", String.valueOf(repostGroupId));
            String url = share ? SpipeData.shareMessageUrl : SpipeData.postMessageUrl;
            String result = BaseNetworkUtils.httpPostWithParams(-1, url, params);
            if (result != null) {
                JSONObject json = new JSONObject(result);
                // Read before the success check, because both the success and the failure paths
                // report the expired platform.
                expired = json.optString("expired_platform", null);
                if (JsonResultChecker.isSuccess(json)) {
                    Comment comment = null;
                    JSONObject data = json.optJSONObject("data");
                    // A comment is built only when data has text; otherwise 1009 carries a null
                    // obj.
                    if (data != null && data.has("text")) {
                        comment = new Comment();
                        comment.parseComment(data);
                        // The expired platform name rides on replyName, so the handler can read it
                        // from the comment.
                        if (expired != null) comment.replyName = expired;
                    }
                    send(1009, TextUtils.isEmpty(expired) ? 0 : 108, comment);
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                if (data != null && "session_expired".equals(data.optString("name"))) {
                    // A session_expired reply becomes 105, or 108 when a platform was also named
                    // as expired.
                    error = TextUtils.isEmpty(expired) ? 105 : 108;
                } else {
                    // Any other refusal from the server is 17.
                    error = 17;
                }
            }
        } catch (Throwable t) {
            // Exceptions, including JSON parse failures, are turned into an error code by
            // getErrorCode.
            error = ImageDownloader.getErrorCode(appContext, t);
        }
        // The failure message carries the expired platform name as obj, null when there is none.
        send(1010, error, expired);
    }

    private void send(int what, int arg1, Object obj) {
        if (handler == null) return;
        Message msg = handler.obtainMessage(what, arg1, mark, obj);
        handler.sendMessage(msg);
    }
}
