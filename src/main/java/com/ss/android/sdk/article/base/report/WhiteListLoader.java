package com.ss.android.sdk.article.base.report;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ss.android.sdk.applog.utils.BaseNetworkUtils;

/**
 * Downloads the download white list file the settings name. The handler gets 106 with the file's
 * text, or 107 when it could not be had.
 */
public class WhiteListLoader extends Thread {
    private final Handler handler;
    private final String url;

    public WhiteListLoader(Context context, Handler handler, String url) {
        super("WhiteListLoader");
        this.handler = handler;
        this.url = url;
    }

    public void execute() {
        start();
    }

    @Override
    public void run() {
        String content = null;
        try {
            if (!TextUtils.isEmpty(url)) content = BaseNetworkUtils.httpGet(-1, url);
        } catch (Exception e) {
        }
        if (handler == null) return;
        if (content != null) handler.sendMessage(handler.obtainMessage(106, content));
        else handler.sendEmptyMessage(107);
    }
}
