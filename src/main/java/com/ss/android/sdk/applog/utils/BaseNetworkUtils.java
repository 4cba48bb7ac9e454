/*
 * Static helpers that classify the device's current connection, build URL query strings, and send
 * HTTP GET, form POST and compressed-body POST requests through the requester returned by
 * HttpClient.getDefault(). The network type is read from the connectivity and telephony system
 * services, and toNetworkString turns it into a short label. Common parameters come from the
 * ParamsAppender registered with setParamsAppender; until one is set, appendCommonParams and
 * fillCommonParams add nothing. The shared static state is the appender, the context provider (set
 * once, then used when each request maps the network type) and the retryAllowed switch, which can
 * turn off the per-call host retry for every request. Each request method returns null when no
 * default requester exists.
 */
package com.ss.android.sdk.applog.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.ss.android.common.ContextProvider;
import com.ss.android.common.http.HttpClient;
import com.ss.android.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLPeerUnverifiedException;

public class BaseNetworkUtils {

    /**
     * Written only by setProvider, which keeps the first non-null value; its context is used to
     * look up the network type in filterByNetworkMask.
     */
    private static ContextProvider provider;
    /**
     * Source of the common parameters for both URL and map forms; a null value means no common
     * parameters are added anywhere.
     */
    private static ParamsAppender paramsAppender;
    private static final Object appenderLock = new Object();
    private static final Object otherLock = new Object();

    /**
     * 向params中追加公共<key,value>参数，由<c>appendCommonParams</c>和<c>fillCommonParams</c>调用
     *
     */
    public interface ParamsAppender {
        void addParams(Map<String, String> mParams, boolean post, boolean encrypt);
    }

    /**
     * Each constant carries an integer code from 0 to 5, returned by getValue; the codes follow
     * declaration order, so WIFI is 4 and MOBILE_4G is 5.
     */
    public enum NetworkType {

        NONE(0),

        MOBILE(1),

        MOBILE_2G(2),

        MOBILE_3G(3),

        WIFI(4),

        MOBILE_4G(5);

        NetworkType(int nativeInt) {
            this.nativeInt = nativeInt;
        }

        public int getValue() {
            return nativeInt;
        }

        final int nativeInt;
    }

    public static String userAgent = null;

    /**
     * 返回是否为wifi连接状态.
     */
    public static boolean isWifi(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A missing manager or any thrown exception (such as a permission error) ends in false
            // rather than propagating.
            return info != null && info.isAvailable() && (ConnectivityManager.TYPE_WIFI == info.getType());
        } catch (Exception e) {
        }

        return false;
    }

    public static void setParamsAppender(ParamsAppender appender){
        paramsAppender = appender;
    }

    /**
     * 手机网络是否可用
     */
    public static boolean isNetworkAvailable(Context context)
    {
        try
        {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * 将参数表转换为queryString
     *
     * @param charset paramters 所使用的编码名字
     */
    public static String buildQueryString(Map<String, String> bundle, String charset) {
        // A null map gives the empty string; an empty map gives it too, through the empty builder.
        String reStr = "";
        StringBuilder sb = new StringBuilder();

        if (null == bundle) {
            return reStr;
        }

        // Pairs come out in the map's iteration order, so with a HashMap the order is not fixed;
        // for example {a=1, b=null} yields "a=1&b=", since a null value becomes an empty value.
        for (Map.Entry<String, String> entry : bundle.entrySet()) {
            String key = urlEncode(entry.getKey(), charset);
            String value = entry.getValue();
            if (value != null) {
                value = urlEncode(value, charset);
            } else {
                value = "";
            }

            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(value);
        }
        return sb.toString();
    }

    private static String urlEncode(String value, String charset) {
        try {
            // A null charset falls back to ISO-8859-1; an unknown charset name is rethrown as an
            // unchecked IllegalArgumentException, so callers of buildQueryString need no
            // checked-exception handling.
            return URLEncoder.encode(value, charset == null ? Xml.Encoding.ISO_8859_1.name() : charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String getNetworkName(Context ctx) {
        return toNetworkString(getNetworkType(ctx));
    }

    /**
     * NONE maps to the empty string; a null type makes the enum switch throw NullPointerException,
     * which the catch swallows, so null also gives "".
     */
    public static String toNetworkString(NetworkType type) {
        String name = "";
        try {
            switch (type) {
                case WIFI:
                    name = "wifi";
                    break;
                case MOBILE_2G:
                    name = "2g";
                    break;
                case MOBILE_3G:
                    name = "3g";
                    break;
                case MOBILE_4G:
                    name = "4g";
                    break;
                case  MOBILE:
                    name = "mobile";
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * Bit layout used by filterByNetworkMask: 1 for WIFI, 2 for 3G/4G, 4 for 2G or generic mobile;
     * zero or below (the initial -1) turns the check off.
     */
    private static volatile int allowedNetworkMask = -1;
    private static volatile boolean retryEnabled = false;
    private static volatile boolean debugEnabled = false;

    /**
     * Only non-empty values are written, and they replace any existing entry under the same header
     * name.
     */
    public static void addCacheHeaders(Map<String, String> headers, String eTag, String lastModified) {
        if (null == headers) {
            return;
        }

        if (!TextUtils.isEmpty(eTag)) {
            headers.put("If-None-Match", eTag);
        }

        if (!TextUtils.isEmpty(lastModified)) {
            headers.put("If-Modified-Since", lastModified);
        }
    }


    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            // NO OP
        }
        // Reached when the connection info is null or the service lookup throws.
        return null;
    }

    /**
     * outIps is a one-slot output array whose first element the callers pass on to the requester
     * as the IP; the method returns early, with the url unchanged, when the mask is off, the array
     * is missing or empty, or no provider is set.
     */
    private static String filterByNetworkMask(String url, String[] outIps) {
        if (allowedNetworkMask <= 0) {
            return url;
        }

        if (null == outIps || outIps.length <= 0) {
            return url;
        }

        NetworkType nt = null;
        if (null != provider) {
            nt = getNetworkType(provider.getContext());
        }

        if (nt == null) {
            return url;
        }

        // NONE keeps bit 0, so it never matches any mask; a missing network and a disallowed one
        // look the same to the bit test.
        int bit_flag = 0;
        switch (nt) {
            case WIFI:
                bit_flag = 1;
                break;
            case MOBILE_2G:
            case MOBILE:
                bit_flag = 4;
                break;

            case MOBILE_3G:
            case MOBILE_4G:
                bit_flag = 2;
                break;
            default:
                break;
        }

        if ((allowedNetworkMask & bit_flag) == 0) {

        }

        return url;
    }

    public static NetworkType getNetworkType(Context ctx) {
        try {
            ConnectivityManager manager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = manager.getActiveNetworkInfo();

            // An absent or unavailable active network gives NONE; Wi-Fi gives WIFI; mobile is
            // refined by the telephony subtype; any other transport type is reported as MOBILE.
            if (networkInfo != null && networkInfo.isAvailable()) {
                int type = networkInfo.getType();

                if (ConnectivityManager.TYPE_WIFI == type) {
                    return NetworkType.WIFI;

                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);

                    int mobileNetType = telMgr.getNetworkType();

                    // Only the listed subtypes map to 3G and only LTE to 4G; every other code,
                    // including 2G ones, falls to MOBILE, so this method never returns MOBILE_2G.
                    switch (mobileNetType) {
                        case 15: // HSPA+
                        case 9:  // HSUPA
                        case 10: // HSPA
                        case 8:  // HSDPA
                        case 6:  // EVDO_A
                        case 5:  // EVDO_0
                        case 12: // EVDO_B
                        case 14: // EHRPD
                        case 3:  // UMTS
                            return NetworkType.MOBILE_3G;

                        case 13:    // LTE
                            return NetworkType.MOBILE_4G;

                        default:
                            return NetworkType.MOBILE;
                    }
                } else {
                    return NetworkType.MOBILE;
                }

            } else {
                return NetworkType.NONE;
            }
        } catch (Throwable t) {
            //not permit exception, try mobile
            return NetworkType.MOBILE;
        }
    }

    /**
     * The url is copied into a new builder; a null url makes the StringBuilder constructor throw.
     */
    public static String appendCommonParams(String url, boolean post, boolean encrypt){
        return appendCommonParams(new StringBuilder(url), post, encrypt);
    }

    public static String appendCommonParams(StringBuilder sb) {
        return appendCommonParams(sb,false);
    }

    public static String appendCommonParams(StringBuilder sb, boolean post) {
        return appendCommonParams(sb,post,false);
    }

    public static String appendCommonParams(StringBuilder sb, boolean post, boolean encrypt) {
        if (!TextUtils.isEmpty(sb) && paramsAppender != null) {
            String url = sb.toString();
            if (url.indexOf('?') < 0) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            Map<String, String> deviceParams = new HashMap<>();
            //使用外部接入的方法进行添加
            paramsAppender.addParams(deviceParams,post,encrypt);
            sb.append(buildQueryString(deviceParams, "UTF-8"));
            return sb.toString();
        }
        return sb == null ? null : sb.toString();
    }

    public static void fillCommonParams(Map<String, String> params, boolean post, boolean encrypt){
        // Reading the field once into a local keeps the null check and the call on the same
        // instance even if setParamsAppender runs concurrently.
        ParamsAppender appender = paramsAppender;
        if(appender !=null)
            appender.addParams(params,post,encrypt);
    }

    /**
     * Global switch: false forces retries off for every GET and POST; true leaves the decision to
     * each call's hostRetry argument.
     */
    private static volatile boolean retryAllowed = true;

    public static void setRetryAllowed(boolean allowed) {
        retryAllowed = allowed;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static String httpGet(int aid , String url) throws IOException {
        return httpGet(aid , url, true, true);
    }

    public static String httpGet(int aid , String url, boolean retryEnabled, boolean appendCommonParams) throws IOException {
        // Shorthand with no extra headers or params and SSL fallback enabled.
        return httpGet(aid , url, retryEnabled, appendCommonParams, null, null, true);
    }

    /**
     * Returns -1 when headers is null, when it lacks a "Cache-Control" key, when its value has no
     * "max-age" directive, or when the value is not a number (that case is logged).
     */
    public static long parseMaxAge(Map<String, String> headers) {
        // Example: "no-cache, max-age=60" splits on commas or semicolons into trimmed directives,
        // and "max-age=60" yields 60; only the first max-age counts, and "max-age=abc" is logged
        // and yields -1.
        if (null == headers) {
            return -1L;
        }

        if (!headers.containsKey("Cache-Control")) {
            return -1L;
        }

        long time = -1L;
        try {
            String value = headers.get("Cache-Control");
            if (null != value) {
                for (String directive : value.split("[,;]")) {
                    directive = directive.trim();
                    if (directive.startsWith("max-age=")) {
                        time = Long.parseLong(directive.substring("max-age=".length()).trim());
                        break;
                    }
                }
            }
        } catch (Exception t) {
            Logger.d("NetworkUtils", "extract max-age exception: " + t);
        }

        return time;
    }


    public static String httpPostWithParams(int aid, String url, Map<String, String> params) throws IOException{
        if(url==null)
            return null;
        // Common parameters are built with post and encrypt both true and sent twice, in the URL
        // query and in the form body; params must be non-null and mutable, and same-named caller
        // entries are overwritten.
        Map<String, String> mParams = new HashMap<>();
        fillCommonParams(mParams,true,true);
        url = appendParams(url,mParams);
        params.putAll(mParams);
        // Logging failures are swallowed so they cannot stop the request.
        try {
            if (Logger.isDebug()) {
                Logger.v("NetworkUtils", "POST  " + url + " " + params.toString());
            }
        }catch (Exception e){

        }
        return postWithSslFallback(aid, url, null, params, true);
    }

    private static String appendParams(String url,Map<String, String> params){
        // An empty url or an empty or null map leaves the url untouched, so no dangling "?" is
        // added here.
        if (!TextUtils.isEmpty(url) && params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder(url);
            if (url.indexOf('?') < 0) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append(buildQueryString(params, "UTF-8"));

            return sb.toString();
        }
        return url;
    }

    private static String postWithSslFallback(int aid, String url, Map<String, String> headers,
                                              Map<String, String> params, boolean hostRetry) throws IOException {
        // The first attempt runs without the SSL fallback; only SSLPeerUnverifiedException
        // triggers exactly one second attempt with it, and any other IOException, or a failure of
        // the second attempt, propagates to the caller.
        try {
            return doPost(aid, url, headers, params, hostRetry, false);
        } catch (SSLPeerUnverifiedException exception) {
            return doPost(aid, url, headers, params, hostRetry, true);
        }

    }

    static String doPost(int aid, String url, Map<String, String> headers,
                         Map<String, String> params, boolean hostRetry, boolean sslFallback) throws IOException {
        Logger.i("NetworkUtils", "post " + url);

        // hostRetry only takes effect while retryAllowed is true.
        boolean retryEnabled = retryAllowed ? hostRetry : false;

        String[] outIp = new String[1];
        // outIp[0] is whatever filterByNetworkMask leaves in the slot and is passed on to the
        // requester with the URL.
        String filteredUrl = filterByNetworkMask(url, outIp);
        String result = null;
        HttpClient.HttpRequester hc = HttpClient.getDefault();
        if (null != hc) {
            result = hc.postForm(aid, filteredUrl, outIp[0], headers, params, retryEnabled, sslFallback);
            Log.d("NetworkUtils", "do post response:" + result);
        }
        return result;
    }

    public static String httpPostCompressed(int aid , String url, byte[] data, CompressType algorithm, String contentType)
            throws IOException {
        if (null == url) {
            return null;
        }

        if (null == data) {
            data = new byte[0];
        }

        byte[] compressed = data;

        int size = data.length;
        String algorithmUsed = null;
        // Bodies of 128 bytes or less are sent raw with no encoding name; for example a 100-byte
        // body stays uncompressed, while a 200-byte body with GZIP becomes "gzip".
        if (CompressType.GZIP == algorithm && size > 128) {
            ByteArrayOutputStream baos  = new ByteArrayOutputStream(8192);
            GZIPOutputStream gos = new GZIPOutputStream(baos);
            try {
                gos.write(data);
            } catch (Throwable t) {
                Logger.d("NetworkUtils", "compress with gzip exception: " + t);
                // A write failure returns null instead of posting; the finally still closes the
                // stream.
                return null;
            } finally {
                // Closing writes the gzip trailer, so it must happen before toByteArray or the
                // output would be incomplete.
                gos.close();
            }

            compressed = baos.toByteArray();
            algorithmUsed = "gzip";

        } else if (CompressType.DEFLATER == algorithm && size > 128) {
            ByteArrayOutputStream baos  = new ByteArrayOutputStream(8192);
            Deflater deflater = new Deflater();
            deflater.setInput(data);
            deflater.finish();

            byte[] buf = new byte[8192];
            // After finish(), deflate is called until the stream reports finished, copying each
            // chunk's count bytes; end() then releases the native compressor. The default Deflater
            // emits zlib-wrapped data.
            while (!deflater.finished()) {
                int count = deflater.deflate(buf);
                baos.write(buf, 0, count);
            }
            deflater.end();

            compressed = baos.toByteArray();
            algorithmUsed = "deflate";
        }

        Map<String, String> headers = new HashMap<>();
        if (null != algorithmUsed) {
            headers.put("Content-Encoding", algorithmUsed);
        }

        if (null != contentType && contentType.length() > 0) {
            headers.put("Content-Type", contentType);
        }

        Map<String, String> postArgs = new HashMap<>();
        postArgs.put("", compressed.toString());

        String result = null;
        HttpClient.HttpRequester hc = HttpClient.getDefault();
        if (null != hc) {
            // The requester gets the raw compressed bytes with the encoding name (null when
            // uncompressed) and the content type as separate arguments.
            result = hc.postBody(aid, url, null, compressed, algorithmUsed, contentType);
        } else {
            Logger.i("NetworkUtils", "HTTP client == null!");
        }
        return result;
    }

    public static String getNetworkOperator(Context context) {
        // The default is returned only when the service lookup throws; otherwise the platform's
        // value is returned as is, even if empty.
        String networkOperator = "unkown";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = tm.getNetworkOperator();
        } catch (Exception ex) {
            //NO-OP
        }
        return networkOperator;
    }

    public static void setProvider(ContextProvider provider) {
        // The first non-null provider wins; later calls, even with a different provider, are
        // ignored.
        if (null == BaseNetworkUtils.provider) {
            BaseNetworkUtils.provider = provider;
        }
    }

    public static String httpGet(int aid , String url, boolean hostRetry, boolean withCommonParams, Map<String, String> headers,
                                 Map<String, String> params, boolean sslFallback) throws IOException{
        if (null == url) {
            return null;
        }

        // Common parameters are added with post=true and encrypt=false before the network-mask
        // step sees the URL.
        String useUrl = (withCommonParams ? appendCommonParams(url,true,false) : url);
        String[] outIp = new String[1];
        useUrl = filterByNetworkMask(useUrl, outIp);
        // Same gating as in doPost: the global retryAllowed switch overrides hostRetry.
        boolean retryEnabled = retryAllowed ? hostRetry : false;
        HttpClient.HttpRequester hc = HttpClient.getDefault();
        if (null == hc) {
            Logger.i("NetworkUtils", "HTTP client == null!");
            return null;
        }
        String result = hc.get(aid , useUrl, outIp[0], retryEnabled, headers, params, sslFallback);
        Log.d("NetworkUtils", "get response : " + result);
        return result;
    }

    public static interface HeaderFiller {
        void fillHeaders(Map<String, String> headers);
    }


    /**
     * Sets 15-second connect and read timeouts; a null connection is ignored.
     */
    public static void applyTimeouts(URLConnection conn) {
        if (null != conn) {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
        }
    }
}
