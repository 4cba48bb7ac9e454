/*
 * Posts a dislike or undislike for one ad id on a low-priority worker thread. run makes up to two
 * attempts through sendAdAction and ignores the boolean it returns, so the caller never learns the
 * outcome.
 */
package com.ss.android.sdk.minusscreen.feed.action;

import android.content.Context;

import com.ss.android.common.ApiThread;
import com.ss.android.common.JsonResultChecker;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;

import java.util.HashMap;
import java.util.Map;

public class AdActionThread extends JsonResultChecker {
    private final long adId;
    private final String action;
    private Context context;

    public AdActionThread(Context context, long adId, String action) {
        super(ApiThread.Priority.LOW);
        // Keeps the application context so the thread does not hold an activity. A null context
        // stays null and is only passed on to the error-code mapping.
        this.context = context == null ? null : context.getApplicationContext();
        this.adId = adId;
        this.action = action;
    }

    @Override
    public void run() {
        sendAdAction(context, adId, action, 2);
    }

    /**
     * Returns true on the first non-empty response. Any action other than "undislike" goes to the
     * dislike endpoint, so "dislike" and "foo" both post there. An empty action returns false
     * before any request is made.
     */
    private static boolean sendAdAction(Context context, long adId, String action, int retryCount) {
        if (StringUtils.isEmpty(action)) {
            return false;
        }
        // An empty response moves on to the next attempt; errors retry only for codes 13 and 14.
        for (int i = 0; i < retryCount; ++i) {
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ad_id", String.valueOf(adId));
                String url = ApiConstants.AD_DISLIKE_URL;
                if ("undislike".equals(action)) {
                    url = ApiConstants.AD_UNDISLIKE_URL;
                }
                if (!StringUtils.isEmpty(NetworkUtils.httpPostWithParams(20480, url, params))) {
                    return true;
                }
            } catch (Throwable t) {
                int errorCode = ImageDownloader.getErrorCode(context, t);
                boolean retryable = (errorCode == 13) ||
                        (errorCode == 14);
                if (!retryable) {
                    return false;
                } else {
                    continue;
                }
            }
        }
        // Reached when every attempt got an empty response or a retryable error. With retryCount 0
        // nothing is sent.
        return false;
    }

}
