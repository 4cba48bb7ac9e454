/*
 * Posts one item action to the item action URL and reports the outcome to a Handler. performAction
 * builds the form parameters from the ActionRequest, retries only on error codes 13 and 14, and
 * writes the server's counts, share result and error codes back into the same request object. run
 * sends message 1005 when performAction returns true and 1006 otherwise, with the request as the
 * message object, so the receiver reads every result from it. In batch mode each request is
 * processed in turn and one 1033 message carries the whole batch.
 */
package com.ss.android.sdk.article.base.account.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ActionBatch;
import com.ss.android.sdk.article.base.account.model.ActionRequest;
import com.ss.android.sdk.article.base.account.model.ActionUser;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.util.ImageDownloader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ItemActionThread extends JsonResultChecker {
    private final Context context;
    private final Handler handler;
    private ActionRequest actionItem;
    private ActionBatch batch;
    private boolean batchMode = false;
    /**
     * Number of attempts; zero or less skips the request entirely, so performAction returns false
     * and errorCode keeps its prior value.
     */
    private int retryCount = 1;

    public ItemActionThread(Context context, Handler handler,
            String action, long groupId, SpipeItem resultNew, long adId, List<ActionUser> platforms,
            int retryCount) {
        super("ActionThread2");
        // Keeps the application context so a long request does not hold an Activity.
        this.context = context.getApplicationContext();
        this.handler = handler;
        actionItem = new ActionRequest(action, groupId, resultNew, platforms);
        actionItem.adId = adId;
        this.retryCount = retryCount;
    }

    /**
     * Joins platform names with commas, for example [a, b] gives "a,b"; a null or empty list gives
     * "", which means no platform parameter is sent.
     */
    private static String joinPlatforms(List<ActionUser> platforms) {
        StringBuilder builder = new StringBuilder();
        if (platforms != null) {
            boolean first = true;
            for (ActionUser platform : platforms) {
                if (!first) {
                    builder.append(",");
                }
                builder.append(platform.name);
                first = false;
            }
        }
        return builder.toString();
    }

    /**
     * Returns true on a completed exchange; with platforms attached that includes a failed share,
     * whose failure is reported only through shareSuccess and shareErrorCode.
     */
    private static boolean performAction(ActionRequest action, Context context, int retryCount) {
        for (int i = 0; i < retryCount; ++i) {
            // Reset at the start of each attempt, so any failure path that does not set a code of
            // its own reports 18.
            action.errorCode = 18;
            try {
                if (StringUtils.isEmpty(action.action))
                    return false;
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", action.action);
                params.put("group_id", String.valueOf(action.item.mGroupId));
                params.put("item_id", String.valueOf(action.item.mItemId));
                params.put("aggr_type", String.valueOf(action.item.mAggrType));
                params.put("aid", "34");
                String tag = action.item.getTag();
                if (!StringUtils.isEmpty(tag)) {
                    params.put("tag", tag);
                }

                if (action.adId > 0L) {
                    params.put("ad_id", String.valueOf(action.adId));
                }
                String platforms = joinPlatforms(action.actionUsers);
                // Records whether platforms were sent, which decides below whether isSuccess alone
                // determines the return value.
                boolean grant = false;
                if (!StringUtils.isEmpty(platforms)) {
                    grant = true;
                    params.put("platform", platforms);
                }
                String result = NetworkUtils.httpPostWithParams(20480,
                        SpipeData.itemActionUrl, params);
                // An empty response fails at once, with no retry and errorCode 18.
                if (result == null || result.length() == 0) {
                    return false;
                }
                JSONObject json = new JSONObject(result);
                boolean ok = isSuccess(json);
                // success depends only on whether "action_exist" is empty, not on isSuccess; any
                // non-empty value clears it.
                action.success = true;
                action.actionExist = json.optString("action_exist");

                if (!StringUtils.isEmpty(action.actionExist)) {
                    action.success = false;
                }
                // Each count is -1 when the response lacks it.
                action.diggCount = json.optInt("digg_count", -1);
                action.buryCount = json.optInt("bury_count", -1);
                action.repinCount = json.optInt("repin_count", -1);
                action.commentCount = json.optInt("comment_count", -1);
                action.likeCount = json.optInt("like_count", -1);
                // Without platforms, the call returns the isSuccess result and clears success on
                // failure.
                if (!grant) {
                    if (ok) {
                        return true;
                    }
                    action.success = false;
                    return false;
                }
                action.shareSuccess = ok;
                action.expiredPlatforms = json.optString("expired_platform", null);
                if (!action.shareSuccess) {
                    // A failed share starts at 18; a "session_expired" error becomes 108 when
                    // expired platforms are named and 105 otherwise, and any other error name is
                    // only logged.
                    action.shareErrorCode = 18;
                    JSONObject datas = json.optJSONObject("data");
                    if (datas != null) {
                        if ("session_expired".equals(datas.optString("name"))) {
                            if (!StringUtils.isEmpty(action.expiredPlatforms)) {
                                action.shareErrorCode = 108;
                            } else {
                                action.shareErrorCode = 105;
                            }
                        } else {
                            Logger.e("snssdk", "item action error: " + result);
                        }
                    }
                }
                return true;
            } catch (Throwable t) {
                // Codes 13 and 14 are retried while attempts remain, and the last attempt stores
                // the code and leaves the loop; for example, with three attempts all failing with
                // 13, attempts one and two continue and the third sets errorCode to 13 and returns
                // false.
                boolean retry = false;
                int err = ImageDownloader.getErrorCode(context, t);
                // only these error codes are retried
                switch (err) {
                    case 14:
                    case 13:
                        retry = true;
                        break;
                }

                if (retry) {
                    if (i < retryCount - 1) {
                        continue;
                    }
                    action.errorCode = err;
                } else {
                    // Any other code is stored and ends the attempts at once.
                    action.errorCode = ImageDownloader.getErrorCode(context, t);
                    return false;
                }
            }
        }

        return false;
    }

    @Override
    public void run() {
        // Every action in the batch runs in order and is marked 1005 or 1006 in messageWhat. Then a
        // single 1033 message carries the whole batch.
        if (batchMode) {
            final int size = batch.requests.size();
            ActionRequest action = null;
            for (int i = 0; i < size; ++i) {
                action = batch.requests.get(i);
                if (performAction(action, context, retryCount)) {
                    action.messageWhat = 1005;
                } else {
                    action.messageWhat = 1006;
                }
            }
            if (handler != null) {
                Message msg = handler.obtainMessage(1033, batch);
                handler.sendMessage(msg);
            }
        } else {
            int what;
            // With no handler, the outcome stays only in actionItem and no message is sent.
            if (performAction(actionItem, context, retryCount)) {
                what = 1005;
            } else {
                what = 1006;
            }
            if (handler != null) {
                Message msg = handler.obtainMessage(what, actionItem);
                handler.sendMessage(msg);
            }
        }
    }

}
