/*
 * Sends a delete request for a comment, reply or item comment, with the endpoint picked by
 * deleteType, and reads the JSON reply in run(). It posts a DeleteResult to the handler as message
 * 10001 on both success and failure. On success, collectIds copies the related ids found under
 * "data" into the result. On failure, errorCode holds 18, 17 or a code derived from the thrown
 * exception. An unsupported type ends run() without building a request or sending any message.
 */
package com.ss.android.sdk.minusscreen.detail.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.RequestBuilder;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeleteCommentTask extends JsonResultChecker {
  private final Context appContext;
  private final Handler handler;
  private long commentId;
  private int deleteType;
  /**
   * When true the POST gets a second try, but only an exception that getErrorCode classes as a
   * network error lets the loop go round again.
   */
  private final boolean retry;

  public DeleteCommentTask(final Context context, Handler handler,
      final long id, int type, boolean retry) {
    super("DeleteCommentThread");
    // Only the application context is kept, so the task does not hold the Activity passed in; a
    // null context stays null and is later handed to getErrorCode.
    this.appContext = (context == null ? null : context.getApplicationContext());
    this.handler = handler;
    commentId = id;
    deleteType = type;
    this.retry = retry;
  }

  @Override
  public void run() {
    DeleteResult result = new DeleteResult();
    result.commentId = commentId;
    result.type = deleteType;
    String url;
    Map<String, String> params;
    RequestBuilder requestBuilder = new RequestBuilder();
    // 5: comment, 6: reply, 4: item comment
    if (deleteType == 5) {
      requestBuilder.setUrl(ApiConstants.DELETE_COMMENT_URL);
    } else if (deleteType == 6) {
      requestBuilder.setUrl(ApiConstants.DELETE_REPLY_URL);
    } else if (deleteType == 4) {
      requestBuilder.setUrl(ApiConstants.DELETE_ITEM_COMMENT_URL);
    } else {
      // Any other type returns before a request is built, so the handler never hears about it.
      return;
    }
    requestBuilder.addParam("id", commentId);
    url = requestBuilder.getUrl();
    params = requestBuilder.getParams();

    // With retry true there are two passes: a network exception on the first continues, and the
    // same on the second leaves the loop with that error code.
    int retryCount = retry ? 2 : 1;
    boolean success = false;
    JSONObject jsonObject = null;
    String response;
    // 18: no result or server error, 17: unexpected response
    int error = 18;
    for (int i = 0; i < retryCount; i++) {
      try {
        response = NetworkUtils.httpPostWithParams(8192, url, params);
        // An empty or null reply ends the loop at once with 18, without a retry.
        if (response == null || response.length() == 0) {
          error = 18;
          break;
        }

        jsonObject = new JSONObject(response);
        // getString throws when "message" is absent; that lands in the catch and is classified by
        // getErrorCode.
        String message = jsonObject.getString("message");
        if ("success".equals(message)) {
          success = true;
          break;
        } else if ("error".equals(message)) {
          error = 18;
          // jsonObject is replaced by the "data" object here only to read the error name; it is
          // not used again after a failure.
          jsonObject = jsonObject.optJSONObject("data");
          if (jsonObject != null) {
            result.errorMessage = jsonObject.optString("name");
          }
        } else {
          error = 17;
        }
        Logger.warn("snssdk", "update_delete error: " + response);
        // Every reply that is not "success" stops the loop; only exceptions judged network errors
        // retry.
        break;
      } catch (Throwable t) {
        error = ImageDownloader.getErrorCode(appContext, t);
        if (ImageDownloader.isNetworkError(error)) {
          continue;
        }
        break;
      }
    }
    if (success) {
      // On success jsonObject still holds the whole reply, so its "data" object is read here.
      collectIds(jsonObject != null ? jsonObject.optJSONObject("data") : null, result);
    } else {
      if (handler != null) {
        Message msg = handler.obtainMessage(10001);
        // errorCode is set only on this path; a successful result keeps the default 0.
        result.errorCode = error;
        msg.obj = result;
        handler.sendMessage(msg);
      }
      return;
    }

    if (handler != null) {
      Message msg = handler.obtainMessage(10001);
      msg.obj = result;
      handler.sendMessage(msg);
    }
  }

  /**
   * Adds dongtai_id when positive, and adds the pair (reply_dongtai_id, dongtai_comment_id) only
   * when both are positive; missing keys default to 0 and are skipped. For example, data
   * {"reply_dongtai_id":7,"dongtai_comment_id":3} gives the pair (7, 3).
   */
  private void collectIds(JSONObject data, DeleteResult result) {
    if (data == null) {
      return;
    }
    try {
      long id = data.optLong("dongtai_id", 0);
      if (id > 0) {
        result.dongtaiIds.add(id);
      }
      long replyDongtaiId = data.optLong("dongtai_comment_id", 0);
      long replyId = data.optLong("reply_dongtai_id", 0);
      if (replyId > 0 && replyDongtaiId > 0) {
        result.replyPairs.add(new Pair<Long, Long>(replyId, replyDongtaiId));
      }
    } catch (Exception e) {
    }
  }

  /**
   * Carries the request's id and type back with either the error fields or the collected ids; both
   * lists start empty, never null.
   */
  public static class DeleteResult {
    public int type;
    public long commentId;
    public int errorCode;
    public String errorMessage;
    public List<Long> dongtaiIds = new ArrayList<Long>();
    public List<Pair<Long, Long>> replyPairs = new ArrayList<Pair<Long, Long>>();
  }
}
