/*
 * Builds a system DownloadManager request from a URL and enqueues it, and can show a toast once
 * the request is queued. The file name comes from the URL's last path segment, then from the
 * title, and for APKs lastly from a fixed default. When the download is an APK, or the name ends
 * in .apk, the package MIME type replaces the caller's type. The file is placed in the public
 * Downloads directory.
 */
package com.ss.android.sdk.article.base.app;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;

import java.io.File;
import java.util.Map;

/**
 * Queues a download through the system DownloadManager and returns its id. Returns -1 when the
 * context or service is missing, no file name is found, the Downloads directory cannot be created,
 * or any step up to and including the enqueue throws.
 */
public class DownloadHelper {
    private static class RequestConfigurer {
        public void configure(DownloadManager.Request request) {
            // The call needs API 11, hence the version check where it is used.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
    }

    /**
     * Headers may be null. When toast is false nothing is shown on success. The caller's title and
     * mimeType may both be replaced, as traced below.
     */
    public static long enqueueDownload(String url, String title, boolean isApk, Context context, String mimeType, Map<String, String> headers, boolean toast) {
        long id;
        DownloadManager manager = null;
        if (context == null) {
            return -1;
        }
        try {
            // "download" is the DownloadManager service name; a thrown exception leaves manager
            // null, so the method returns -1 just below.
            manager = (DownloadManager) context.getSystemService("download");
        } catch (Exception e) {
        }
        if (manager == null) {
            return -1;
        }
        try {
            Uri uri = Uri.parse(url);
            String fileName = uri.getLastPathSegment();
            // Fallback order: path segment, then title, then "default.apk", and the last one only
            // for APKs; a non-APK with neither a segment nor a title fails.
            if (StringUtils.isEmpty(fileName)) {
                if (StringUtils.isEmpty(title)) {
                    if (!isApk) {
                        return -1;
                    }
                    fileName = "default.apk";
                } else {
                    fileName = title;
                }
            }
            // With no title, the notification shows the file name.
            if (StringUtils.isEmpty(title)) {
                title = fileName;
            }
            DownloadManager.Request request = new DownloadManager.Request(uri);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    request.addRequestHeader(header.getKey(), header.getValue());
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new RequestConfigurer().configure(request);
            }
            // For example, an APK named "setup" is saved as "setup.apk".
            if (isApk && !fileName.endsWith(".apk")) {
                fileName = fileName + ".apk";
            }
            // This also applies when isApk is false but the name ends in .apk, and the caller's
            // mimeType is then replaced.
            if (isApk || fileName.endsWith(".apk")) {
                mimeType = "application/vnd.android.package-archive";
            }
            if (!StringUtils.isEmpty(mimeType)) {
                request.setMimeType(mimeType);
            }
            request.setTitle(title);
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // A null directory still goes ahead. An existing directory passes without mkdirs, and
            // a failed mkdirs falls through to return -1.
            if (directory == null || directory.exists() || directory.mkdirs()) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                // Roaming downloads are turned off for each request.
                request.setAllowedOverRoaming(false);
                id = manager.enqueue(request);
                if (!toast) {
                    return id;
                }
                // A toast failure still returns the id, since the request is already enqueued.
                try {
                    ViewUtils.showToast(context, ResourcesId.inst().getId("string", "jrtt_toast_download_app"));
                    return id;
                } catch (Throwable th) {
                    Logger.w("MyDownloadManager", "add download task error:" + th);
                    return id;
                }
            }
            return -1;
        } catch (Throwable th) {
            Logger.w("MyDownloadManager", "add download task error:" + th);
            return -1;
        }
    }
}
