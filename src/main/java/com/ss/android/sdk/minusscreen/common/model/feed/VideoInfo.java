package com.ss.android.sdk.minusscreen.common.model.feed;

import android.text.TextUtils;

/**
 * The video of an article: its main play url.
 */
public class VideoInfo {
    public String mainUrl;

    public boolean isValid() {
        return !TextUtils.isEmpty(mainUrl);
    }
}
