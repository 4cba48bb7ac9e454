package com.ss.android.sdk.article.base.account;

/**
 * Settings the host gives the account part at start: its channel and its app source id.
 */
public class AccountConfig {
    private static volatile String channel = "";
    private static volatile String appSource = "";

    public static void setChannel(String value) {
        channel = value == null ? "" : value;
    }

    public static void setAppSource(String value) {
        appSource = value == null ? "" : value;
    }

    public static String getAppSource() {
        return appSource;
    }
}
