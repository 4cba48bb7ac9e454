package com.ss.android.sdk.article.base.download;

/**
 * Set by the host app (SsNewsApi.setDownloadCallback) to take over app downloads that ads and
 * pages start; when it returns false, or none is set, the SDK downloads through the system.
 */
public interface DownloadCallback {
    boolean onDownload(String url, String appName, String mimeType);
}
