package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

/**
 * Stand-in for umeng share's ShareAction (umeng is an outside share service; no registry serves
 * it): hands the media to the chosen platform's app on this device through the system's send
 * intent, and tells the listener: start, then an error when no platform is chosen or its app is
 * missing; the result or a cancel comes through UMShareAPI.onActivityResult. Opens no network.
 */
public class ShareAction {
    private final Activity activity;
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        if (platform == null || media == null) {
            fail(new IllegalStateException(platform == null ? "no share platform chosen" : "nothing to share"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, media.toShareText())
                .setPackage(platform.getPackageName());
        UMShareAPI.get(activity).begin(platform, listener);
        try {
            activity.startActivityForResult(intent, UMShareAPI.REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            UMShareAPI.get(activity).release();
            fail(new IllegalStateException(platform.toSnsPlatform().mShowWord + " is not installed", e));
        }
    }

    private void fail(Throwable t) {
        if (listener != null) {
            listener.onError(platform, t);
        }
    }
}
