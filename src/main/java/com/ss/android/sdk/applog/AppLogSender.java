/*
 * Fixes the two endpoints the shared sender posts normal logs and crash reports to; all the
 * sending work is left to BaseLogSender.
 */
package com.ss.android.sdk.applog;

import android.content.Context;
import android.os.Handler;

import com.ss.android.sdk.applog.base.BaseLogSender;

import org.json.JSONObject;

import java.util.LinkedList;

/** Sends the app log and crash reports to the SDK's server. */
public class AppLogSender extends BaseLogSender {

    static final String LOG_URL = "https://ib.snssdk.com/service/2/app_log/";
    static final String CRASH_URL = "https://ib.snssdk.com/service/2/app_log_exception/";

    /**
     * The sender-specific config wins when it is given; otherwise the general config is passed on.
     */
    public AppLogSender(Context context, JSONObject config, JSONObject senderConfig, Handler handler,
                        LinkedList<Long> queue, Listener listener) {
        super(context, senderConfig != null ? senderConfig : config, handler, queue, listener);
    }

    @Override
    protected String getLogUrl() {
        return LOG_URL;
    }

    @Override
    protected String getCrashUrl() {
        return CRASH_URL;
    }
}
