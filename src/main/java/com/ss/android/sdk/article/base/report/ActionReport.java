/*
 * Posts one ItemAction to the batch action url on its own thread and reports the outcome to a
 * handler, passing the action back as the message object.
 */
package com.ss.android.sdk.article.base.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ItemAction;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one account action on an item to the server. The handler gets 1005 with the action when
 * the server took it (so it can be dropped from the pending ones), else 1006.
 */
public class ActionReport extends Thread {
    private final Handler handler;
    private final ItemAction action;

    public ActionReport(Context context, Handler handler, ItemAction action) {
        super("ActionReport");
        this.handler = handler;
        this.action = action;
    }

    /**
     * Only starts the thread; a Thread can be started once, so each report needs a new instance.
     */
    public void send() {
        start();
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", action.action);
            params.put("id", String.valueOf(action.id));
            params.put("type", String.valueOf(action.type));
            params.put("time", String.valueOf(action.time));
            if (action.extra != null) params.put("extra", action.extra);
            // A null reply, JSON that fails to parse, or any exception leaves ok false, so every
            // failure ends as 1006.
            String result = BaseNetworkUtils.httpPostWithParams(-1, SpipeData.batchActionUrl, params);
            ok = result != null && JsonResultChecker.isSuccess(new JSONObject(result));
        } catch (Exception e) {
        }
        // The message is posted to the handler's thread, where the caller can match the returned
        // action to its pending copy.
        if (handler != null) {
            Message msg = handler.obtainMessage(ok ? 1005 : 1006, action);
            handler.sendMessage(msg);
        }
    }
}
