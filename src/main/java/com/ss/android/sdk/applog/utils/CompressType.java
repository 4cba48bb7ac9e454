package com.ss.android.sdk.applog.utils;

/** How httpPostCompressed packs a body: as is, gzip or deflate. */
public enum CompressType {
    NONE, GZIP, DEFLATER
}
