package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for umeng share's UMImage (umeng is an outside share service; no registry serves it):
 * an image to share, by address or as one of the app's resources.
 */
public class UMImage extends BaseMediaObject {
    public UMImage(Context context, String url) {
        mText = url;
    }

    public UMImage(Context context, int resId) {
        mText = "android.resource://" + context.getPackageName() + "/" + resId;
    }
}
