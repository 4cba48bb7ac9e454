package com.ss.android.sdk.article.base.app;

/** When list images are fetched: always, on Wi-Fi only, or never (text only). */
public enum LoadImagePolicy {
    ALWAYS, WIFI_ONLY, NEVER
}
