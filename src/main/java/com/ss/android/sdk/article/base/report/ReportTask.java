/*
 * Sends a user report as a POST to the article config's report URL on the calling worker thread. A
 * response that isSuccess accepts produces message 1034. Every other outcome produces message
 * 1035, with arg1 holding 17, 18 or an exception-derived code. With no handler, no message is sent
 * at all.
 */
package com.ss.android.sdk.article.base.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.ArticleConfig;
import com.ss.android.sdk.article.base.util.ImageDownloader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportTask extends JsonResultChecker {
    private final Context appContext;
    private final Handler handler;
    private int reportType;
    private String content;
    private long userId;

    public ReportTask(Context context, Handler handler, int reportType, String content,
            long userId) {
        // A null context is kept as null, and getErrorCode then receives null if an exception
        // occurs.
        appContext = context != null ? context.getApplicationContext() : null;
        this.handler = handler;
        this.reportType = reportType;
        this.content = content;
        this.userId = userId;
    }

    @Override
    public void run() {
        int type;
        try {
            Map<String, String> params = new HashMap<String, String>();
            // Stays 17 when the response is empty or isSuccess rejects it.
            type = 17;
            // A non-positive userId sends no request and reports 18.
            if (userId > 0) {
                params.put("user_id", String.valueOf(userId));
                params.put("report_type", String.valueOf(reportType));
                if (!StringUtils.isEmpty(content)) {
                    params.put("content", content);
                }
                String result = NetworkUtils.httpPostWithParams(-1, ArticleConfig.reportUrl, params);
                if (!StringUtils.isEmpty(result)) {
                    JSONObject json = new JSONObject(result);
                    if (!isSuccess(json)) {
                        Logger.d("ReportThread", "report error " + result);
                    } else {
                        // On success with a handler, 1034 is sent and the 1035 failure message is
                        // skipped by returning.
                        if (handler != null) {
                            handler.sendEmptyMessage(1034);
                            return;
                        }
                        type = 18;
                    }
                }
            } else {
                type = 18;
            }
        } catch (Throwable e) {
            // Any exception, including a JSON parse error, is reported with the code getErrorCode
            // derives from it.
            type = ImageDownloader.getErrorCode(appContext, e);
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(1035);
            msg.arg1 = type;
            handler.sendMessage(msg);
        }
    }
}
