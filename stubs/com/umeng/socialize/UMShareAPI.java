package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for umeng share's UMShareAPI (umeng is an outside share service; no registry serves
 * it): keeps the share that ShareAction handed to the platform's app and reports its outcome to
 * the share's listener when that app returns to the page. Reaches no server.
 */
public class UMShareAPI {
    static final int REQUEST_CODE = 0x5a17;
    private static UMShareAPI sInstance;

    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingListener;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    void begin(SHARE_MEDIA platform, UMShareListener listener) {
        pendingPlatform = platform;
        pendingListener = listener;
    }

    /** Pass the page's onActivityResult here: it ends the share that is under way. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        UMShareListener listener = pendingListener;
        SHARE_MEDIA platform = pendingPlatform;
        release();
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(platform);
        } else {
            listener.onCancel(platform);
        }
    }

    /** Forgets the share under way and its listener (the page is going). */
    public void release() {
        pendingPlatform = null;
        pendingListener = null;
    }
}
