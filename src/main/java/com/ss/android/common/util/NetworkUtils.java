/*
 * Collects static network helpers on top of BaseNetworkUtils: connectivity checks through
 * ConnectivityManager, short names for NetworkType values, a file download handed to the default
 * HttpClient requester, and Content-Type parsing. Error classification, error reporting and device
 * id lookup are forwarded to NetErrorReporter, which also receives the device-info provider
 * registered here.
 */
package com.ss.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import com.ss.android.common.http.HttpClient;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;

import java.io.IOException;
import java.util.Map;

public class NetworkUtils extends BaseNetworkUtils {

    /**
     * volatile, so a value set on one thread is visible on other threads without locking.
     */
    static volatile boolean castToSub;

    /** Whether the app log's requests go to the sub host; set together with the app log's own flag. */
    public static void setCastToSub(boolean castToSub) {
        NetworkUtils.castToSub = castToSub;
    }

    public static void setDeviceInfoProvider(HeaderFiller headerFiller) {
        NetErrorReporter.setDeviceInfoProvider(headerFiller);
    }

    public static boolean isWifi(Context context) {
        try {
            // A null service, a missing permission or any other exception leads to false.
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // The active network must be both available and of TYPE_WIFI. A connected mobile
            // network returns false.
            if (info != null && info.isAvailable() && ConnectivityManager.TYPE_WIFI == info.getType()) {
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * Same as isWifi but accepts any network type.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Any available active network counts, whatever its type.
            if (info != null && info.isAvailable()) {
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    public static String getNetworkTypeName(Context context) {
        return networkTypeToString(getNetworkType(context));
    }

    public static String networkTypeToString(NetworkType networkType) {
        // Types without a case, including NONE, map to the empty string. A null type throws inside
        // the switch, and the catch also returns the empty string.
        String networkTypeName = "";
        try {
            switch (networkType) {
                case WIFI:
                    networkTypeName = "wifi";
                    break;
                case MOBILE_2G:
                    networkTypeName = "2g";
                    break;
                case MOBILE_3G:
                    networkTypeName = "3g";
                    break;
                case MOBILE_4G:
                    networkTypeName = "4g";
                    break;
                case MOBILE:
                    networkTypeName = "mobile";
                    break;
            }
        } catch (Exception ignored) {
            // ignored
        }
        return networkTypeName;
    }

    /**
     * Returns false without trying when no default requester is set. Otherwise it returns what
     * downloadFile reports and lets that method's DownloadFileTooLargeException or IOException
     * propagate.
     */
    public static boolean httpRequest(int maxSize, String url, String storeDir, String saveFileName, String tmpFileSuffix, ProgressListener<String> listener, String tag, ImageRecycler recycler, Map<String, String> headers, String[] mime, int[] statusCode) throws DownloadFileTooLargeException, IOException {
        HttpClient.HttpRequester httpClient = HttpClient.getDefault();
        if (httpClient == null) {
            return false;
        }
        return httpClient.downloadFile(maxSize, url, storeDir, saveFileName, tmpFileSuffix, listener, tag, recycler, headers, mime, statusCode);
    }

    public static int classifyNetError(final Throwable throwable, String[] ip) {
        return NetErrorReporter.classifyNetError(throwable, ip);
    }

    public static String getDeviceId() {
        return NetErrorReporter.getDeviceId();
    }

    public static void reportNetError(final Throwable throwable, String url, String action) {
        NetErrorReporter.reportNetError(throwable, url, action);
    }

    public static void appendNetworkParams(StringBuilder builder) {
        // Appends to the caller's builder with both flags false, the same flag values
        // reportNetError uses for its URL.
        BaseNetworkUtils.appendCommonParams(builder, false, false);
    }

    // 解析 contentType，取出 mimeType 和 charset 相关内容。
    public static Pair<String, String> parseContentType(String contentType) {
        // Returns null for null input. For input without ';', the whole string is the MIME type
        // and the charset is null, for example ("application/json", null). "text/html;
        // charset=utf-8" gives ("text/html", "utf-8"). Neither part is trimmed, so "charset=
        // utf-8" keeps the leading space.
        String charset = null;
        if (contentType == null) {
            return null;
        }
        // 解析 charset
        if (contentType.contains(";")) {
            String[] tokens = contentType.split(";");
            String mimeType = tokens[0];
            for (String token : tokens) {
                if (token.contains("=")) {
                    String k = token.split("=", 2)[0].trim();
                    if ("charset".equalsIgnoreCase(k)) {
                        // Only the first charset parameter is used, and the split limit of 2 keeps
                        // any further '=' inside the value.
                        charset = token.split("=", 2)[1];
                        break;
                    }
                }
            }
            contentType = mimeType;
        }
        return new Pair<String, String>(contentType, charset);
    }

}
