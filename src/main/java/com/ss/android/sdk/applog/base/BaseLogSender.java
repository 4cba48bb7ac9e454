package com.ss.android.sdk.applog.base;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.applog.utils.CompressType;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Posts the packed logs to the log server, one at a time, whenever it is woken and at least every
 * send interval. A log the server takes is reported to the listener (which drops it from the
 * store); a failed one goes back to the front of the queue for the next round. Crash reports are
 * posted at once.
 */
public abstract class BaseLogSender extends Thread {

    public interface Listener {
        String getLog(long id);

        void onLogSent(long id, boolean success);
    }

    private static final long DEFAULT_INTERVAL = 60 * 1000L;

    protected final Context context;
    protected final JSONObject config;
    protected final Handler handler;
    protected final LinkedList<Long> queue;
    protected final Listener listener;
    private final Object lock = new Object();
    private boolean woken;

    protected BaseLogSender(Context context, JSONObject config, Handler handler, LinkedList<Long> queue,
                            Listener listener) {
        super("LogSender");
        this.context = context;
        this.config = config;
        this.handler = handler;
        this.queue = queue;
        this.listener = listener;
    }

    protected abstract String getLogUrl();

    protected abstract String getCrashUrl();

    public void wakeUp() {
        synchronized (lock) {
            woken = true;
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        while (true) {
            sendPending();
            synchronized (lock) {
                if (!woken) {
                    try {
                        lock.wait(config != null ? config.optLong("send_interval", DEFAULT_INTERVAL) : DEFAULT_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                woken = false;
            }
        }
    }

    private void sendPending() {
        while (true) {
            Long id;
            synchronized (queue) {
                id = queue.poll();
            }
            if (id == null) return;
            String log = listener.getLog(id);
            if (log == null) {
                listener.onLogSent(id, true);
                continue;
            }
            boolean ok = post(getLogUrl(), log);
            listener.onLogSent(id, ok);
            if (!ok) {
                synchronized (queue) {
                    queue.addFirst(id);
                }
                return;
            }
        }
    }

    /** True when the server answers {"message": "success"}. */
    protected boolean post(String url, String body) {
        try {
            String result = BaseNetworkUtils.httpPostCompressed(-1, url, body.getBytes("UTF-8"), CompressType.GZIP,
                    "application/json; charset=utf-8");
            return !TextUtils.isEmpty(result) && "success".equals(new JSONObject(result).optString("message"));
        } catch (Exception e) {
            Log.w("LogSender", "send log failed: " + e);
            return false;
        }
    }

    /** Posts a crash report, waiting at most three seconds (the process is about to end). */
    public void onCrash(final JSONObject crashInfo) {
        if (crashInfo == null) return;
        Thread t = new Thread("CrashSender") {
            @Override
            public void run() {
                post(getCrashUrl(), crashInfo.toString());
            }
        };
        t.start();
        try {
            t.join(3000);
        } catch (InterruptedException e) {
        }
    }
}
