/*
 * Holds a share's title, its key and sub-key, a timestamp, and lists of channel names for
 * successful, failed and pending sends. The constructor turns null strings into empty ones, so
 * none of the three is null afterwards.
 */
package com.ss.android.sdk.article.base.app;

import com.ss.android.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class ShareParams {
    public final String key;
    public final String subKey;

    public String title;
    public long timestamp;
    public final List<String> successChannels = new ArrayList();
    public final List<String> failedChannels = new ArrayList();
    public final List<String> pendingChannels = new ArrayList();

    public ShareParams(String title, String key, String subKey) {
        if (key == null) {
            key = "";
        }
        this.key = key;
        if (subKey == null) {
            subKey = "";
        }
        this.subKey = subKey;
        if (title == null) {
            title = "";
        }
        this.title = title;
    }

    /**
     * Returns "" when either part is null or empty; for example, "12" and "3" give "12_3".
     */
    public static String combineKeys(String key, String subKey) {
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(subKey)) {
            return "";
        }
        return key + "_" + subKey;
    }
}
