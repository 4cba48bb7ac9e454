/*
 * Fetches SDK settings on its own thread through execute and always posts one 10008 message whose
 * Result says whether the server reported success.
 */
package com.ss.android.sdk.article.base.report;

import android.content.Context;
import android.os.Handler;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.article.base.ArticleConfig;

import org.json.JSONObject;

/**
 * Loads the SDK's settings from the server. The handler gets 10008 with a Result: whether the
 * load worked and the settings ("data") it brought.
 */
public class AppSettingsLoader extends Thread {

    /**
     * Defaults to success false and null settings, which is what a failed load delivers.
     */
    public static class Result {
        public boolean success;
        public JSONObject settings;
    }

    private final Handler handler;
    private final boolean firstLoad;

    public AppSettingsLoader(Context context, Handler handler, boolean firstLoad) {
        super("AppSettingsLoader");
        this.handler = handler;
        this.firstLoad = firstLoad;
    }

    public void execute() {
        start();
    }

    @Override
    public void run() {
        Result result = new Result();
        try {
            // A first load adds first=1 to the query.
            String url = ArticleConfig.SETTINGS_URL + (firstLoad ? "?first=1" : "");
            String response = BaseNetworkUtils.httpGet(-1, url);
            if (response != null) {
                JSONObject json = new JSONObject(response);
                if (JsonResultChecker.isSuccess(json)) {
                    result.success = true;
                    // success can be true with null settings when the reply has no data object.
                    result.settings = json.optJSONObject("data");
                }
            }
        } catch (Exception e) {
        }
        // Sent even after an exception, so the handler always hears back.
        if (handler != null) handler.sendMessage(handler.obtainMessage(10008, result));
    }
}
