/*
 * Sends one article action to the item-action endpoint on a worker thread, retries certain errors,
 * and reports back through the caller's Handler. The action name comes from
 * SpipeData.getPlatformName for the action type. run passes one ArticleActionInfo into the request
 * loop, which records errorCode on it. It then sends that same object as the Message obj, so the
 * receiver reads what the loop wrote.
 */
package com.ss.android.sdk.minusscreen.feed.action.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.RequestBuilder;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;
import com.ss.android.sdk.minusscreen.common.model.Article;

public class ArticleActionThread extends JsonResultChecker {

    private final Context context;
    private final Handler handler;
    private final ArticleActionInfo actionInfo;
    private int retryCount = 1;

    public ArticleActionThread(Context context, Handler handler, int actionType, long timestamp,
                               Article article, long viewTime, int retryCount) {
        super("ArticleActionThread");
        // Unlike the ad thread, this constructor calls getApplicationContext directly, so context
        // must be non-null.
        this.context = context.getApplicationContext();
        this.handler = handler;
        actionInfo = new ArticleActionInfo(actionType, timestamp, article, viewTime);
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        boolean success = sendWithRetry(actionInfo, context, retryCount);
        // Success posts what 1005 and failure posts 1006. With a null handler the result is
        // dropped.
        int what = success ? 1005 : 1006;
        if (handler != null) {
            Message msg = handler.obtainMessage(what, actionInfo);
            handler.sendMessage(msg);
        }
    }

    /**
     * Succeeds on the first non-empty response body and does not parse it. Trace with retryCount
     * 2: attempt one throws and maps to code 13, which is stored before the loop continues.
     * Attempt two resets the code to 18 and gets an empty response, so the method returns false
     * with errorCode 18.
     */
    private static boolean sendWithRetry(ArticleActionInfo actionInfo, Context context,
                                         int retryCount) {
        for (int i = 0; i < retryCount; ++i) {
            // Reset to 18 at the start of each attempt. It keeps 18 unless a mapped error code
            // replaces it, including on the empty-action and empty-response returns.
            actionInfo.errorCode = 18;
            try {
                if (StringUtils.isEmpty(actionInfo.actionName)) {
                    return false;
                }
                RequestBuilder builder = new RequestBuilder();
                builder.add("action", actionInfo.actionName);
                // Article fields are sent only when an article is present, and ad_id only when it
                // is positive. item_version and subject_group_id are always sent, even when zero.
                if (actionInfo.article != null) {
                    builder.add("group_id", actionInfo.article.mGroupId);
                    builder.add("item_id", actionInfo.article.mItemId);
                    builder.add("aggr_type", actionInfo.article.mAggrType);
                }
                if (actionInfo.adId > 0) {
                    builder.add("ad_id", actionInfo.adId);
                }
                builder.add("item_version", actionInfo.itemVersion);
                builder.add("subject_group_id", actionInfo.subjectGroupId);
                String response = NetworkUtils.httpPostWithParams(20480, ApiConstants.ITEM_ACTION_URL,
                        builder.getParams());
                return (response != null && response.length() != 0);
            } catch (Throwable t) {
                int errorCode = ImageDownloader.getErrorCode(context, t);
                boolean retryable = (errorCode == 13) ||
                        (errorCode == 14);
                if (!retryable) {
                    actionInfo.errorCode = errorCode;
                    return false;
                } else {
                    actionInfo.errorCode = errorCode;
                    continue;
                }
            }
        }
        return false;
    }

    public static class ArticleActionInfo {

        public int errorCode;
        public int actionType;
        public String actionName;
        public long timestamp;
        public Article article;
        public long itemVersion;
        public long subjectGroupId;
        public long adId;

        /**
         * Reads article.mItemVersion and mSubjectGroupId, so article must be non-null. Both values
         * are copied at construction, so later changes to the article are not sent.
         */
        public ArticleActionInfo(int actionType, long timestamp, Article article, long adId) {
            this.actionType = actionType;
            this.actionName = SpipeData.getPlatformName(actionType);
            this.timestamp = timestamp;
            this.itemVersion = article.mItemVersion;
            this.subjectGroupId = article.mSubjectGroupId;
            this.adId = adId;
            this.article = article;
        }
    }
}
