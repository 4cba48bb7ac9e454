/*
 * Posts a report about an article on its own thread (started with Thread.start) and answers the
 * handler with 1034 on success or 1035 with an error code in arg1.
 */
package com.ss.android.sdk.article.base.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.article.base.ArticleConfig;
import com.ss.android.sdk.article.base.account.model.ArticleItem;
import com.ss.android.sdk.article.base.util.ImageDownloader;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an article (its kind of fault and the user's words). The handler gets 1034 when the
 * server took it, else 1035 with the error code in arg1, as for a user report.
 */
public class ItemReportTask extends Thread {
    /**
     * The application context is kept for mapping exceptions to error codes without holding the
     * caller's activity.
     */
    private final Context appContext;
    private final Handler handler;
    private final int reportType;
    private final String content;
    private final ArticleItem item;
    private final String token;

    public ItemReportTask(Context context, Handler handler, int reportType, String content, ArticleItem item,
                          String token) {
        super("ItemReportTask");
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.reportType = reportType;
        this.content = content;
        this.item = item;
        this.token = token;
    }

    @Override
    public void run() {
        // 17 is the code for a missing reply or a reply the server did not mark as success.
        int error = 17;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("group_id", String.valueOf(item.mGroupId));
            params.put("item_id", String.valueOf(item.mItemId));
            params.put("aggr_type", String.valueOf(item.mAggrType));
            params.put("report_type", String.valueOf(reportType));
            if (!TextUtils.isEmpty(content)) params.put("content", content);
            // The token is sent under video_id, and only when it is not empty.
            if (!TextUtils.isEmpty(token)) params.put("video_id", token);
            String result = BaseNetworkUtils.httpPostWithParams(-1, ArticleConfig.ITEM_REPORT_URL, params);
            if (result != null && JsonResultChecker.isSuccess(new JSONObject(result))) {
                // Returning here keeps the 1035 below from also being sent.
                if (handler != null) handler.sendEmptyMessage(1034);
                return;
            }
        } catch (Throwable t) {
            // Network and JSON errors are mapped by getErrorCode; a null item throws inside the
            // try and is mapped the same way.
            error = ImageDownloader.getErrorCode(appContext, t);
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(1035);
            msg.arg1 = error;
            handler.sendMessage(msg);
        }
    }
}
