/*
 * Adds a tt_daymode flag to the fragment part of a URL, 0 for night and 1 for day, so a page can
 * match the app theme. An empty URL is returned unchanged.
 */
package com.ss.android.sdk.minusscreen.common.category;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;

public class UrlDayModeHelper {
    public static String appendDayMode(String url, boolean isNightMode) {
        if(StringUtils.isEmpty(url)){
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // Common parameters are appended before the '#' check, so the separator depends on the URL
        // as extended here.
        BaseNetworkUtils.appendCommonParams(builder);
        builder.append(builder.indexOf("#")>0 ? "&" :"#").append("tt_daymode=").append(isNightMode ? '0' : '1');
        return builder.toString();
    }

    public static String appendDayModeIfAbsent(String url, boolean isNightMode) {
        if(StringUtils.isEmpty(url)){
            return url;
        }
        // A flag found past index 0 leaves the URL untouched. For example, "x#tt_daymode=0" is
        // returned as it is, even in day mode.
        if (url.indexOf("tt_daymode=") > 0){
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        builder.append(builder.indexOf("#")>0 ? "&" :"#").append("tt_daymode=").append(isNightMode ? '0' : '1');
        return builder.toString();
    }
}
