/*
 * Loads comments over HTTP for a CommentResponse, fills its lists, counts and flags from the JSON
 * reply, and reports back through a Handler. run() calls fetchComments with the application
 * context, then posts message 1003 on success or 1004 on failure, with the same task as the
 * message object. Requests of type -2 rely on a comment template held in static fields guarded by
 * templateLock and kept in the "comment_tpl" preferences. loadTemplate reads that template once,
 * and a successful reply carrying a usable "tpl" object replaces it. Other request types fill one
 * list chosen by the type.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.article.base.model.Comment;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentLoader extends JsonResultChecker {

    final Handler handler;
    final Context appContext;
    final CommentResponse task;
    
    final static Object templateLock = new Object();
    /**
     * Set on the first loadTemplate call whether or not anything was stored, so preferences are
     * read at most once per process.
     */
    volatile static boolean templateLoaded = false;
    /**
     * Incremented each time a reply replaces the cached template; nothing in this class reads it.
     */
    volatile static int templateGeneration = 1;
    volatile static String templateText = "";
    /**
     * Sent as tpl_version on type -2 requests; stays 1 until preferences or a reply supply a
     * positive version.
     */
    static int templateVersion = 1;
    
    /**
     * Returns the cached template text, reading preferences only on the first call. Stored values
     * are adopted only when the text is non-empty and the version is above 0; otherwise "" and
     * version 1 remain, and the lookup is not retried.
     */
    public static String loadTemplate(Context context) {
        synchronized (templateLock) {
            if (templateLoaded) {
                return templateText;
            }
            SharedPreferences sp = context.getSharedPreferences("comment_tpl", Context.MODE_PRIVATE);
            String tpl = sp.getString("tpl_str", "");
            int version = sp.getInt("tpl_version", -1);
            if (! StringUtils.isEmpty(tpl) && version > 0) {
                templateText = tpl;
                templateVersion = version;
            }
            templateLoaded = true;
            return templateText;
        }
    }
    
    public CommentLoader(Context context, Handler handler, CommentResponse task) {
        this.handler = handler;
        // The application context is stored instead of the given one, so the request does not hold
        // on to a caller's Activity context.
        this.appContext = context.getApplicationContext();
        this.task = task;
    }
    
    @Override
    public void run() {
        // The same task object goes out with either message, so the receiver reads results or
        // errorCode from it.
        boolean success = fetchComments(appContext, task);
        Message msg;
        if (success) {
            msg = handler.obtainMessage(1003, task);
        } else {
            msg = handler.obtainMessage(1004, task);
        }
        handler.sendMessage(msg);
    }

    /**
     * Returns true only when the reply's "message" is "success". Every other outcome stores a code
     * in task.errorCode and returns false: 12 when no network is reported, 18 for an empty body or
     * a non-success message, and the ImageDownloader code for anything thrown, including JSON
     * parse errors.
     */
    public static boolean fetchComments(Context context, CommentResponse task) {
        int code = 0;
        try {
            boolean noNetwork = false;
            try {
                noNetwork = !NetworkUtils.isNetworkAvailable(context);
            } catch (Exception e) {
                // a failed network check does not stop the request
            }
            if (noNetwork) {
                code = 12;
            } else {

                // 组装URL
                String urlPrefix = SpipeData.getCommentsUrl;
                // Type -1 and type -2 each pick their own endpoint. Type -2 loads the template
                // first, so templateVersion holds the stored value before it is appended below.
                // Otherwise useNewApi selects the new endpoint, and the default prefix is used
                // when neither applies.
                if (task.type == -1) {
                    urlPrefix = SpipeData.getEssayCommentsUrl;
                } else if (task.type == -2) {
                    //new comment v2, load comment tpl first
                    loadTemplate(context);
                    urlPrefix = SpipeData.allCommentsUrl;
                } else if (task.useNewApi) {
                    urlPrefix = SpipeData.newCommentsUrl;
                }

                StringBuilder sb = new StringBuilder(urlPrefix);
                // Example: group 5 with an article, type 1, old API, count 20, offset 0 gives
                // "?group_id=5&item_id=…&aggr_type=…&count=20&offset=0&sort=hot".
                sb.append("?group_id=").append(task.groupId);
                if (null != task.article) {
                    sb.append("&item_id=").append(task.article.mItemId);
                    sb.append("&aggr_type=").append(task.article.mAggrType);
                }

                // Type -2 sends no count or offset; paging parameters go only with the other
                // types.
                if (task.type != -2) {
                    sb.append("&count=").append(task.count);
                    sb.append("&offset=").append(task.offset);
                }
                // With the new API, any positive type is sent as a number. With the old API only 1
                // and 2 map to "hot" and "recent", so type 3 sends no sort.
                if (task.type > 0) {
                    if (task.useNewApi) {
                        sb.append("&sort=").append(task.type);
                    } else {
                        String sortStr = null;
                        if (task.type == 1) {
                            sortStr = "hot";
                        } else if (task.type == 2) {
                            sortStr = "recent";
                        }
                        if (sortStr != null) {
                            sb.append("&sort=").append(sortStr);
                        }
                    }
                }
                if (task.type == -2) {
                    sb.append("&tpl_version=").append(templateVersion);
                }
                
                if (task.topCommentId > 0) {
                    sb.append("&top_comment_id=").append(task.topCommentId);
                }

                String url = sb.toString();
                String data = NetworkUtils.httpGet(204800, url);
                // A null or empty body skips parsing and ends with code 18.
                if (data != null && data.length() != 0) {
                    JSONObject obj = new JSONObject(data);
                    // getString throws when "message" is missing; the outer catch turns that into
                    // an error code.
                    String message = obj.getString("message");
                    task.message = message;
                    if ("success".equals(message)) {
                        if (task.type == -2) {
                            // getJSONObject throws if "data" is absent, so the whole load fails.
                            // Each section that is missing becomes a null list through
                            // parseCommentList.
                            JSONObject resultObj = obj.getJSONObject("data");
                            task.friendList = parseCommentList(resultObj.optJSONObject("friend_comments"), task.groupId);
                            // 代表评论
                            task.hotList = parseCommentList(resultObj.optJSONObject("hot_comments"), task.groupId);
                            // 最新评论
                            task.recentList = parseCommentList(resultObj.optJSONObject("recent_comments"), task.groupId);
                            task.totalCount = resultObj.optInt("total_number", -1);
                            task.banned = parseBanComment(resultObj, false);
                            task.detailNoComment = optBoolean(resultObj,
                                    "detail_no_comment",
                                    false);
                            task.goTopicDetail = optBoolean(resultObj, "go_topic_detail", false);
                            //load comment tpl and save it
                            try {
                                // Template handling has its own try, so a malformed "tpl" is only
                                // logged and does not fail an otherwise good load.
                                JSONObject jsonObj = resultObj.optJSONObject("tpl");
                                if (jsonObj != null) {
                                    String tpl = jsonObj.optString("content");
                                    int version = jsonObj.optInt("version", 0);
                                    if ( ! StringUtils.isEmpty(tpl) && version > 0) {
                                        // Text, version, generation and the stored copy change
                                        // together under the lock, so loadTemplate never sees them
                                        // half-updated; commit writes synchronously on this
                                        // thread.
                                        synchronized (templateLock) {
                                            templateText = tpl;
                                            templateVersion = version;
                                            ++ templateGeneration;
                                            SharedPreferences sp = context.getSharedPreferences("comment_tpl", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor edit = sp.edit();
                                            edit.putString("tpl_str", tpl);
                                            edit.putInt("tpl_version", version);
                                            edit.commit();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Logger.d("CommentsThread", "handle comment tpl exception: " + e);
                            }
                        } else if (task.type == -1) {
                            JSONObject resultObj = obj.optJSONObject("data");
                            // Top comments are read only for the first page; a JSONException there
                            // is ignored and hotList keeps its earlier value.
                            if (task.offset == 0) {
                                try {
                                    JSONArray jarray = resultObj.optJSONArray("top_comments");
                                    CommentList topComments = new CommentList();
                                    appendComments(jarray,
                                            topComments.comments,
                                            task.groupId);
                                    task.hotList = topComments;
                                } catch (JSONException e) {
                                }
                            }
                            // "recent_comments" is required, and its absence fails the load.
                            // has_more, total_number and ban_comment are read from the top-level
                            // object, not from "data".
                            JSONArray jarray = resultObj.getJSONArray("recent_comments");
                            CommentList recentComments = new CommentList();
                            appendComments(jarray, recentComments.comments, task.groupId);
                            recentComments.hasMore = optBoolean(obj, "has_more", false);
                            task.hasMore = recentComments.hasMore;
                            task.recentList = recentComments;
                            task.totalCount = obj.optInt("total_number", -1);
                            task.banned = parseBanComment(obj, false);
                        } else {
                            // Every type other than -1 and -2 parses the top-level "data" array.
                            // Only types 3, 1 and 2 store the list; any other type keeps just the
                            // counts and flags.
                            CommentList result = new CommentList();
                            appendComments(obj.optJSONArray("data"),
                                    result.comments,
                                    task.groupId);
                            result.hasMore = optBoolean(obj, "has_more", false);
                            task.hasMore = result.hasMore;
                            task.goTopicDetail = optBoolean(obj, "go_topic_detail", false);
                            task.totalCount = obj.optInt("total_number", -1);
                            task.banned = parseBanComment(obj, false);
                            if (task.type == 3) {
                                task.friendList = result;
                            } else if (task.type == 1) {
                                // 代表评论
                                task.hotList = result;
                            } else if (task.type == 2) {
                                // 最新评论
                                task.recentList = result;
                            }
                        }
                        return true;
                    }

                    Logger.d("snssdk", "get_comments status: " + message);
                }

                code = 18;
            }
        } catch (Throwable e) {
            code = ImageDownloader.getErrorCode(context, e);
        }
        // errorCode is written only on this failure path; a successful load leaves it untouched.
        task.errorCode = code;
        return false;
    }
    
    /**
     * Returns null for a missing section. The offset is raised to at least the number of parsed
     * comments: a server offset of 0 with 20 comments becomes 20, while 40 with 20 comments stays
     * 40.
     */
    private static CommentList parseCommentList(JSONObject obj, long groupId) throws JSONException {
        if (obj == null) {
            return null;
        }
        
        CommentList commentList = new CommentList();

        commentList.hasMore = optBoolean(obj, "has_more", false);
        appendComments(obj.optJSONArray("comments"), commentList.comments, groupId);
        commentList.offset = obj.optInt("offset");
        if (commentList.offset < commentList.comments.size()) {
            commentList.offset = commentList.comments.size();
        }
        return commentList;
    }
    
    /**
     * The second argument is only the default returned when "ban_comment" is absent; every call
     * here passes false.
     */
    static boolean parseBanComment(JSONObject obj, boolean logData) {
        return optBoolean(obj, "ban_comment", logData);
    }
    /**
     * A null array adds nothing. Each element must be a JSON object, or getJSONObject throws and
     * fails the load. A comment parsed without a positive groupId takes the request's groupId.
     */
    private static void appendComments(JSONArray jarray, List<Comment> list, long groupId) throws JSONException {
        if (jarray == null) {
            return;
        }
        
        int len = jarray.length();
        for (int i = 0; i < len; ++i) {
            JSONObject jobj = jarray.getJSONObject(i);
            Comment comment = new Comment();
            comment.parseComment(jobj);
            if (comment.groupId <= 0) {
                comment.groupId = groupId;
            }
            list.add(comment);
        }
    }


}
