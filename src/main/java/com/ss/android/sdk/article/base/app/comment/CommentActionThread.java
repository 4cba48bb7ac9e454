/*
 * Posts one comment action to the comment action URL and reports back through a Handler. The
 * constructor keeps only the application context and a CommentModel that holds the comment through
 * a WeakReference, so the request keeps neither the activity nor the comment alive. run builds the
 * parameters and parses the JSON reply into the model. On success it posts message 1011 with the
 * counts, then posts 1012 with the model's errorCode whenever a handler exists.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ArticleItem;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.article.base.model.Comment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// thread to send comment action to server
public class CommentActionThread extends JsonResultChecker {

    private final CommentModel model;
    private final ArticleItem item;
    private final Handler handler;
    private final Context appContext;

    public CommentActionThread(Context context,
            Handler handler, String action, Comment comment, ArticleItem item) {
        super("CommentActionThread");
        appContext = context.getApplicationContext();
        this.handler = handler;
        model = new CommentModel(action, comment.id, new WeakReference<Comment>(comment));
        this.item = item;
    }

    @Override
    public void run() {
        int what;
        try {
            // An empty action skips the request but still reports 18 as the error code.
            if (StringUtils.isEmpty(model.action)) {
                what = 18;
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("comment_id", String.valueOf(model.commentId));
                params.put("action", model.action);
                // The group, item and aggregation ids are sent only for an item with a group id
                // above 0.
                if (item != null && item.mGroupId > 0) {
                    params.put("group_id", String.valueOf(item.mGroupId));
                    params.put("item_id", String.valueOf(item.mItemId));
                    params.put("aggr_type", String.valueOf(item.mAggrType));
                }
                String response = NetworkUtils.httpPostWithParams(8192, SpipeData.commentActionUrl, params);
                if (response == null || response.length() == 0) {
                    what = 18;
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    model.success = isSuccess(jsonObject);
                    if (!model.success) {
                        Logger.debug("snssdk", "comment_action error: " + response);
                    } else {
                        model.actionExist = jsonObject.optString("action_exist");
                        // A non-empty action_exist turns success off, yet the counts are still
                        // read and 1011 is still sent; missing counts read as -1.
                        if (!StringUtils.isEmpty(model.actionExist)) {
                            model.success = false;
                        }
                        model.diggCount = jsonObject.optInt("digg_count", -1);
                        model.buryCount = jsonObject.optInt("bury_count", -1);
                        model.userDigg = jsonObject.optInt("user_digg", -1);
                        model.userBury = jsonObject.optInt("user_bury", -1);
                        if (handler != null) {
                            Message diggMsg = handler.obtainMessage(1011, model);
                            handler.sendMessage(diggMsg);
                        }
                    }
                    what = 18;
                }
            }
        } catch (Throwable t) {
            what = ImageDownloader.getErrorCode(appContext, t);
        }
        if (handler == null) {
            return;
        }
        model.errorCode = what;
        Message msg = handler.obtainMessage(1012, model);
        handler.sendMessage(msg);
    }
}
