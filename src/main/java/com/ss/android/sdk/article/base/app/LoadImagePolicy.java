package com.ss.android.sdk.article.base.app;

/** Whether list images are fetched over the current network: always, or never (text only). */
public enum LoadImagePolicy {
    ALWAYS, NEVER
}
