package com.ss.android.sdk.minusscreen.detail.video;

import android.util.Base64;

import com.ss.android.common.util.StringUtils;

public class VideoUtils {

    /**
     * Null or empty input, or a failed UTF-8 conversion, yields an empty string.
     */
    public static String decodeBase64(String base64) {
        if (!StringUtils.isEmpty(base64)) {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            try {
                return new String(bytes, "utf-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    public static int calcPercent(int cur, int total) {
        int percent = 0;
        if (total > 0) {
            // Double arithmetic avoids int overflow of cur * 100; for example, 1 of 3 truncates to
            // 33.
            percent = (int) (1.0 * cur / total * 100);
        }
        return percent;
    }

}
