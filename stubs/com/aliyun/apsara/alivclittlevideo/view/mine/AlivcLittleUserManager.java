package com.aliyun.apsara.alivclittlevideo.view.mine;

import android.content.Context;
import android.content.SharedPreferences;

import com.aliyun.apsara.alivclittlevideo.net.LittleHttpManager;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the Alibaba Cloud little-video demo's AlivcLittleUserManager (its maker serves it
 * from no registry here, and its demo server, which hands out a random user, can't be reached):
 * makes the demo user on this machine on first use and keeps it in the app's preferences.
 */
public class AlivcLittleUserManager {
    private static final String RANDOM_USER_URL = "https://alivc-demo.aliyuncs.com/user/randomUser";
    private static final String PREFS = "alivc_little_user";
    private static final AlivcLittleUserManager INSTANCE = new AlivcLittleUserManager();

    private volatile OnRequestInitUserCallback callback;
    private volatile String userId;

    public interface OnRequestInitUserCallback {
        void onSuccess();

        void onFailure(String errorMsg);
    }

    private AlivcLittleUserManager() {
    }

    public static AlivcLittleUserManager getInstance() {
        return INSTANCE;
    }

    /** The callback init reports to; null stops reports (the page is going). */
    public void setmRequestInitUserCallback(OnRequestInitUserCallback callback) {
        this.callback = callback;
    }

    /** The demo user's id once init has succeeded, else null. */
    public String getUserId() {
        return userId;
    }

    /**
     * Loads the kept demo user, or makes and keeps a new one, in the background; then tells the
     * callback on that thread.
     */
    public void init(Context context) {
        if (context == null) {
            report(null, "no context");
            return;
        }
        final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        LittleHttpManager.getInstance().execute(RANDOM_USER_URL, new Runnable() {
            @Override
            public void run() {
                String id = prefs.getString("userId", null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    String nickName = "用户" + (1000 + new Random().nextInt(9000));
                    if (!prefs.edit().putString("userId", id).putString("nickName", nickName).commit()) {
                        report(null, "could not keep the new user");
                        return;
                    }
                }
                if (!Thread.currentThread().isInterrupted()) {
                    report(id, null);
                }
            }
        });
    }

    private void report(String id, String error) {
        OnRequestInitUserCallback cb = callback;
        if (id != null) {
            userId = id;
        }
        if (cb == null) {
            return;
        }
        if (id != null) {
            cb.onSuccess();
        } else {
            cb.onFailure(error);
        }
    }
}
