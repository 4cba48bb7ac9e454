/*
 * Static helpers that sort failed requests into the numbered error codes, tell kinds of urls
 * apart, fetch pages and images over HTTP, send ad track urls, open urls and apps through intents,
 * and start app downloads, some behind a confirm dialog. The class holds no instance state; the
 * only shared state is the two-thread executor that runs the track requests. Many public methods
 * are thin aliases that forward to one worker (download, openUrl, isAppAvailable, isSameUrl,
 * filterNewComments), so a change in behaviour belongs in the worker. Every path here that starts
 * an activity adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package com.ss.android.sdk.article.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ss.android.common.http.HttpClient;
import com.ss.android.common.util.ImageRecycler;
import com.ss.android.common.util.ProgressListener;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.download.DownloadCallback;
import com.ss.android.sdk.article.base.model.Comment;
import com.ss.android.sdk.article.base.model.ExtraData;
import com.ss.android.sdk.article.base.model.HttpResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * The SDK's network and url helpers: fetching pages and images into the cache, sending ad track
 * urls, telling urls apart, opening them (in the browser page, an app or the system), app
 * downloads, the error codes of failed requests, and the dialogs that go with them.
 *
 * Error codes: 12 no connection, 13 connect timeout, 14 network timeout, 15 network error,
 * 16 server error, 17 api error, 18 unknown error, 19 service unavailable.
 */
public class ImageDownloader {

    private static final String TAG = "ImageDownloader";
    /**
     * Two worker threads shared by every track request; when more requests arrive, they wait in
     * the pool's unbounded queue rather than running at once.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);

    // ---- error codes ----

    public static int getErrorCode(Context context, Throwable t) {
        // Connectivity is checked first, so while offline any throwable maps to 12; a null context
        // skips this check and the code comes from the throwable alone.
        if (context != null && !isNetworkAvailable(context)) return 12;
        if (t instanceof HttpClient.HttpResponseException) {
            // HTTP answers: 503 becomes 19, any other status of 500 or more becomes 16, and
            // anything below 500 (for example 404) becomes 17.
            int status = ((HttpClient.HttpResponseException) t).getStatusCode();
            if (status == 503) return 19;
            return status >= 500 ? 16 : 17;
        }
        if (t instanceof SocketTimeoutException) {
            String msg = t.getMessage();
            // A timeout whose message mentions "connect" in any case counts as a connect timeout
            // (13); any other timeout, or one with no message, counts as a network timeout (14).
            return msg != null && msg.toLowerCase().contains("connect") ? 13 : 14;
        }
        // Order matters: ConnectException is a SocketException and both it and
        // UnknownHostException are IOExceptions, so they must be tested before the broader check
        // below that maps to 15.
        if (t instanceof ConnectException || t instanceof UnknownHostException) return 13;
        if (t instanceof SocketException || t instanceof IOException) return 15;
        // Anything that is not an IOException, a null throwable included, lands on the
        // unknown-error code.
        return 18;
    }

    /** Network failures are not worth reporting; server, api and unknown errors are. */
    public static boolean isReportableError(int code) {
        return code == 16 || code == 17 || code == 18 || code == 19;
    }

    /** Failures of the connection itself, which a retry may get past. */
    public static boolean isNetworkError(int code) {
        return code == 13 || code == 14 || code == 15;
    }

    /** The string shown for a failed feed refresh. */
    public static int getErrorTipId(int code) {
        String name;
        switch (code) {
            case 12: name = "jrtt_ss_error_no_connections"; break;
            case 13:
            case 14: name = "jrtt_ss_error_network_timeout"; break;
            case 15: name = "jrtt_ss_error_network_error"; break;
            default: name = "jrtt_ss_error_unknown"; break;
        }
        // The string is looked up by its resource name through ResourcesId rather than through R,
        // so renaming a string resource means changing the name here; codes 16 to 19 and any
        // unknown code share the unknown-error text.
        return com.ss.android.common.util.ResourcesId.inst().getId("string", name);
    }

    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            return info != null && info.isConnected();
        } catch (Exception e) {
            // When connectivity can't be read, the network is taken to be up, so getErrorCode
            // classifies by the throwable instead of reporting 12.
            return true;
        }
    }

    // ---- urls ----

    public static boolean isHttpUrl(String url) {
        if (url == null) return false;
        String u = url.trim().toLowerCase();
        return u.startsWith("http://") || u.startsWith("https://");
    }

    public static boolean isWebUrl(String url) {
        // about: urls also count as web urls; this second test does not trim, so a leading space
        // keeps "about:" from matching.
        return isHttpUrl(url) || (url != null && url.toLowerCase().startsWith("about:"));
    }

    public static boolean isValidUrl(String url) {
        // A url must also parse with a host: one that passes the scheme test but whose parsed host
        // is null fails here.
        return isHttpUrl(url) && Uri.parse(url.trim()).getHost() != null;
    }

    public static boolean checkUrl(String url) {
        return isValidUrl(url);
    }

    public static boolean isImageUrl(String url) {
        if (!isHttpUrl(url)) return false;
        String path = Uri.parse(url).getPath();
        if (path == null) return false;
        path = path.toLowerCase();
        return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png")
                || path.endsWith(".gif") || path.endsWith(".webp") || path.endsWith(".bmp");
    }

    /** Pages the SDK never intercepts: blank pages and the SDK's own local pages. */
    public static boolean isExcludedUrl(String url) {
        // A null url counts as excluded, so callers skip it instead of having to handle it.
        if (url == null) return true;
        String u = url.toLowerCase();
        return u.startsWith("about:") || u.startsWith("file://") || u.startsWith("javascript:");
    }

    private static String normalize(String url) {
        if (url == null) return null;
        String u = url.trim();
        int hash = u.indexOf('#');
        if (hash >= 0) u = u.substring(0, hash);
        while (u.endsWith("/")) u = u.substring(0, u.length() - 1);
        // The scheme is dropped case-insensitively, and only at the start of the string.
        return u.replaceFirst("^(?i)https?://", "");
    }

    /** Same page: equal once the scheme, the fragment and a trailing slash are left out. */
    public static boolean isSameUrl(String a, String b) {
        // A null on either side is never the same page, even null against null.
        if (a == null || b == null) return false;
        return normalize(a).equals(normalize(b));
    }

    public static boolean urlsMatch(String a, String b) {
        return isSameUrl(a, b);
    }

    // ---- comments ----

    /** The comments of src that dst does not hold yet (by id). */
    public static List<Comment> filterNewComments(List<Comment> dst, List<Comment> src) {
        List<Comment> fresh = new ArrayList<Comment>();
        if (src == null) return fresh;
        Set<Long> ids = new HashSet<Long>();
        if (dst != null) {
            // The ids of dst are collected first; null entries in either list are skipped.
            for (Comment c : dst) if (c != null) ids.add(c.id);
        }
        for (Comment c : src) {
            // Set.add returns false for an id already seen, which also drops repeats within src
            // itself, keeping the first: dst ids {1, 2} and src ids [2, 3, 3, 4] give [3, 4].
            if (c != null && ids.add(c.id)) fresh.add(c);
        }
        return fresh;
    }

    public static List<Comment> mergeCommentLists(List<Comment> dst, List<Comment> src) {
        // Returns only the comments of src that are new, not dst joined with them.
        return filterNewComments(dst, src);
    }

    // ---- fetching ----

    /** Fetches a page, following redirects, reading at most maxSize bytes of its body. */
    public static HttpResponse fetchResponse(String url, int maxSize, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // HttpURLConnection follows redirects itself, so finalUrl below can differ from url;
            // it does not follow a redirect that switches between http and https.
            conn.setInstanceFollowRedirects(true);
            // Both timeouts are 15 seconds; when one fires, SocketTimeoutException reaches the
            // caller, which getErrorCode maps to 13 or 14.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) conn.setRequestProperty(e.getKey(), e.getValue());
            }
            HttpResponse response = new HttpResponse();
            response.url = url;
            // getResponseCode sends the request, so the headers must be set before this line.
            response.statusCode = conn.getResponseCode();
            response.finalUrl = conn.getURL().toString();
            response.contentType = conn.getContentType();
            // Only a 200 gets a body; for other statuses body and content are never set here, and
            // only the status, final url and content type are filled in.
            if (response.statusCode == 200) {
                InputStream in = conn.getInputStream();
                // Gzip is unwrapped by hand when the server names it, so maxSize limits the
                // unzipped bytes rather than the bytes on the wire.
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) in = new GZIPInputStream(in);
                try {
                    response.body = readAll(in, maxSize);
                } finally {
                    in.close();
                }
                // Decoded with the charset the content type names, else UTF-8; an unknown charset
                // name throws UnsupportedEncodingException, an IOException, out of this method.
                response.content = new String(response.body, charsetOf(response.contentType));
            }
            return response;
        } finally {
            // The connection is released on every path, a failed read included.
            conn.disconnect();
        }
    }

    public static HttpResponse download(String url, int maxSize, Map<String, String> headers) {
        try {
            // Only IOException is caught, which also covers a malformed url; the caller then gets
            // null for a failed request and a response with its status for any server answer.
            return fetchResponse(url, maxSize, headers);
        } catch (IOException e) {
            Log.w(TAG, "fetch " + url + " failed: " + e);
            return null;
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            int i = contentType.toLowerCase().indexOf("charset=");
            // Everything after "charset=" is taken with quotes removed: "text/html;
            // charset=\"GBK\"" gives GBK.
            if (i >= 0) return contentType.substring(i + 8).replace("\"", "").trim();
        }
        return "UTF-8";
    }

    private static byte[] readAll(InputStream in, int maxSize) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            // The size is checked after each chunk, so up to 8192 bytes past maxSize are read
            // before the throw: with maxSize 10000, the first 8192 pass and the second chunk
            // reaches 16384 and throws. A maxSize of 0 or less means no limit.
            if (maxSize > 0 && out.size() > maxSize) throw new IOException("content too large: " + out.size());
        }
        return out.toByteArray();
    }

    /**
     * Downloads an image into dir/name (or altDir/name when dir can't be made), trying the urls
     * of the url list, then uri. True when the file is there.
     */
    public static boolean download(Context context, int maxSize, String uri, String urlList, String dir,
                                   String altDir, String name, ProgressListener<String> listener,
                                   String tag, ImageRecycler recycler) {
        // ImageInfo builds the candidate urls from uri and the url list; the order it returns is
        // the order downloadTo tries them.
        List<String> urls = new com.ss.android.sdk.article.base.model.ImageInfo(uri, urlList).getUrls();
        return downloadTo(urls, dir, altDir, name, listener, tag, recycler);
    }

    public static boolean download(Context context, int maxSize, String url, String tag, String dir,
                                   String altDir, String name, ProgressListener<String> listener,
                                   ImageRecycler recycler) {
        List<String> urls = new ArrayList<String>();
        // A non-http url leaves the list empty, so downloadTo only sets up the directory and
        // returns false.
        if (isHttpUrl(url)) urls.add(url);
        return downloadTo(urls, dir, altDir, name, listener, tag, recycler);
    }

    public static boolean download(Context context, int maxSize, String uri, List<ExtraData> refs, String dir,
                                   String altDir, String name, ProgressListener<String> listener,
                                   String tag, ImageRecycler recycler) {
        List<String> urls = new ArrayList<String>();
        if (refs != null) {
            // The ref keys that are http urls are tried first, in list order.
            for (ExtraData ref : refs) if (ref != null && isHttpUrl(ref.key)) urls.add(ref.key);
        }
        // uri is tried last, and not twice when a ref already named it.
        if (isHttpUrl(uri) && !urls.contains(uri)) urls.add(uri);
        return downloadTo(urls, dir, altDir, name, listener, tag, recycler);
    }

    public static boolean downloadImage(Context context, int maxSize, String uri, String urlList, String dir,
                                        String altDir, String name, ProgressListener<String> listener,
                                        ImageRecycler recycler) {
        // uri is passed as the tag as well.
        return download(context, maxSize, uri, urlList, dir, altDir, name, listener, uri, recycler);
    }

    private static boolean downloadTo(List<String> urls, String dir, String altDir, String name,
                                      ProgressListener<String> listener, String tag, ImageRecycler recycler) {
        String target = dir;
        // dir is used when it is, or can be made, a directory; otherwise altDir by the same test.
        if (target == null || !(new File(target).isDirectory() || new File(target).mkdirs())) target = altDir;
        // With neither directory usable, nothing is fetched.
        if (target == null || !(new File(target).isDirectory() || new File(target).mkdirs())) return false;
        // Urls are tried in order; the first that reports success and leaves a regular file at
        // target/name ends the loop, while a failure or exception moves on to the next url.
        for (String url : urls) {
            try {
                if (HttpClient.getDefault().downloadFile(-1, url, target, name, ".tmp", listener, tag, recycler,
                        null, null, null) && new File(target, name).isFile()) {
                    return true;
                }
            } catch (Exception e) {
                Log.w(TAG, "download " + url + " failed: " + e);
            }
        }
        return false;
    }

    // ---- track urls ----

    /** Sends a track url in the background (a plain GET whose answer is dropped). */
    public static void download(final String url, Context context) {
        // Non-http urls, null included, are dropped before any work is queued.
        if (!isHttpUrl(url)) return;
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // getResponseCode is what sends the request; the body is never read and the
                    // status is not looked at.
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    Log.w(TAG, "track " + url + " failed: " + e);
                }
            }
        });
    }

    public static void download(List<String> urls, Context context) {
        if (urls == null) return;
        // Each url becomes its own task on the pool.
        for (String url : urls) download(url, context);
    }

    /**
     * The track, click and prefetch helpers below all end in the same background GET on the shared
     * pool, one task per url.
     */
    public static void sendTrackUrl(String url, Context context, boolean async) {
        download(url, context);
    }

    public static void sendTrackUrls(List<String> urls, Context context) {
        download(urls, context);
    }

    public static void sendClickTrack(List<String> urls, Context context, boolean async) {
        download(urls, context);
    }

    public static void prefetchUrl(String url, Context context, boolean async) {
        download(url, context);
    }

    public static void prefetchUrls(List<String> urls, Context context, boolean async) {
        download(urls, context);
    }

    /** Logs an ad page event ({"label", "ext_json"}) through the app log. */
    public static void sendLog(Context context, JSONObject adJson) {
        if (context == null || adJson == null) return;
        // The ad's label becomes the event label under "wap_stat", with ext_json as extra
        // parameters; a missing label gives the empty string from optString.
        UmengTracker.onUmengEventWithParams(context, "wap_stat", adJson.optString("label"), 0L, 0L,
                adJson.optJSONObject("ext_json"));
    }

    // ---- web views ----

    public static void log(WebView view, String tag, String message) {
        Log.d(tag, message + (view != null ? " @ " + view.getUrl() : ""));
    }

    public static void loadUrl(String url, WebView webView) {
        loadPage(url, webView);
    }

    public static void loadPage(String url, WebView webView) {
        if (webView != null && url != null) webView.loadUrl(url);
    }

    public static void loadPageWithHeaders(String url, WebView webView, Map<String, String> headers) {
        if (webView == null || url == null) return;
        // A null or empty header map uses the one-argument loadUrl.
        if (headers == null || headers.isEmpty()) webView.loadUrl(url);
        else webView.loadUrl(url, headers);
    }

    public static void loadPageWithReferer(String url, WebView webView, String referer, boolean httpOnly) {
        Map<String, String> headers = new java.util.HashMap<String, String>();
        // With httpOnly set, a Referer goes only to http or https pages: for an intent: url it is
        // left out, and the empty map then loads without headers.
        if (!TextUtils.isEmpty(referer) && (!httpOnly || isHttpUrl(url))) headers.put("Referer", referer);
        loadPageWithHeaders(url, webView, headers);
    }

    /** Copies the extra headers of a page (a JSON object of strings) and the referer. */
    public static void fillHeaders(Map<String, String> headers, String referer, JSONObject extra) {
        if (headers == null) return;
        if (!TextUtils.isEmpty(referer)) headers.put("Referer", referer);
        if (extra == null) return;
        Iterator<String> keys = extra.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = extra.optString(key, null);
            // optString with a null fallback skips missing keys; values of other types are added
            // as their text, so 5 becomes "5".
            if (!TextUtils.isEmpty(key) && value != null) headers.put(key, value);
        }
    }

    public static String getUserAgent(Context context, WebView webView) {
        try {
            // A given view's own user agent wins, so an agent set on that view is kept; without a
            // view, the platform default is asked.
            if (webView != null) return webView.getSettings().getUserAgentString();
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // On any failure the JVM's http.agent property is used, which is null when that
            // property is not set.
            return System.getProperty("http.agent");
        }
    }

    /** The user agent a video of the page is played with. */
    public static String buildVideoHeaders(Context context, WebView webView) {
        // Returns the user agent string itself, not a header map.
        return getUserAgent(context, webView);
    }

    // ---- opening ----

    private static boolean startView(Context context, String url, String packageName) {
        if (context == null || TextUtils.isEmpty(url)) return false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // With a package set, only that app may take the intent, so when it is absent the
            // start fails with ActivityNotFoundException and the method returns false.
            if (!TextUtils.isEmpty(packageName)) intent.setPackage(packageName);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, otherwise the platform throws.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens a url: the SDK's own local urls are resolved first, web urls go to the browser page,
     * anything else to whatever app handles it. False when nothing could open it.
     */
    public static boolean openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return false;
        String scheme = Uri.parse(url).getScheme();
        // sslocal and localsdk urls are first passed through ActivityLauncher.convertLocalUrl;
        // whatever comes back is routed like any other url.
        if ("sslocal".equals(scheme) || "localsdk".equals(scheme)) url = ActivityLauncher.convertLocalUrl(url);
        // http and https go to BrowserActivity with no title; anything else, an app scheme or
        // market url for instance, goes to an ACTION_VIEW intent for whatever app handles it.
        if (isHttpUrl(url)) {
            return openUrl(context, url, null, com.ss.android.sdk.article.base.activity.BrowserActivity.class);
        }
        return startView(context, url, null);
    }

    public static boolean openUrl(Context context, String url, String fallbackUrl) {
        // The fallback is tried only when the first url could not be opened, e.g. an app scheme
        // with no app installed to take it.
        return openUrl(context, url) || (!TextUtils.isEmpty(fallbackUrl) && openUrl(context, fallbackUrl));
    }

    /** Opens a web url in the given activity class (title optional). */
    public static boolean openUrl(Context context, String url, String title, Class<? extends Activity> browser) {
        if (context == null || TextUtils.isEmpty(url)) return false;
        try {
            Intent intent = new Intent(context, browser);
            // The url travels as the intent's data and the title, when given, as the "title"
            // extra.
            intent.setData(Uri.parse(url));
            if (title != null) intent.putExtra("title", title);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean openWebUrl(String url, String title, Context context, boolean inApp, JSONObject extra) {
        if (!isHttpUrl(url)) return false;
        // inApp picks BrowserActivity; otherwise the url goes to the system's handler for it.
        return inApp ? openUrl(context, url, title, com.ss.android.sdk.article.base.activity.BrowserActivity.class)
                : startView(context, url, null);
    }

    /** Hands a url to the system (another app or the browser). */
    public static void openExternalUrl(Context context, String url) {
        startView(context, url, null);
    }

    /** Opens an installed app by package name, or else the url as it is. */
    public static void open(Context context, String target) {
        if (context == null || TextUtils.isEmpty(target)) return;
        // A target with no colon is taken as a package name; with no launch intent for it (not
        // installed, or no launcher activity), it falls through to openUrl as a url.
        if (!target.contains(":")) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(target);
            if (launch != null) {
                if (!(context instanceof Activity)) launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
                return;
            }
        }
        openUrl(context, target);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) return false;
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, which is the only
            // signal used here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when target (a package, or a url of an app scheme) can be opened on this device. */
    public static boolean isAppAvailable(Context context, String packageName, String target) {
        if (context == null || TextUtils.isEmpty(target)) return false;
        // Targets without a colon are package names; any other target is parsed as a url and
        // counts as available when at least one activity answers its VIEW intent, limited to
        // packageName when one is given.
        if (!target.contains(":")) return isAppInstalled(context, target);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        if (!TextUtils.isEmpty(packageName)) intent.setPackage(packageName);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean canOpenApp(Context context, String packageName, String schema) {
        return isAppAvailable(context, packageName, schema);
    }

    /** Opens an ad's app url in its app; false when the app is not there. */
    public static boolean handleOpenUrl(Context context, String openUrl, String packageName) {
        if (TextUtils.isEmpty(openUrl)) return false;
        // When an app is named but not installed, this stops without trying any other handler;
        // with no package name the url goes to whatever app takes it.
        if (!TextUtils.isEmpty(packageName) && !isAppInstalled(context, packageName)) return false;
        return startView(context, openUrl, packageName);
    }

    public static boolean handleSchemeUrl(Context context, String schemeUrl, String packageName) {
        // http and https urls are refused, so only app scheme urls are opened here, and only after
        // isAppAvailable finds a handler.
        if (TextUtils.isEmpty(schemeUrl) || isHttpUrl(schemeUrl)) return false;
        return isAppAvailable(context, packageName, schemeUrl) && startView(context, schemeUrl, packageName);
    }

    // ---- downloads ----

    /** The host's download callback takes the download first; else the system downloads it. */
    public static void startDownload(Context context, SdkAppData settings, String url, String userAgent,
                                     String mimeType, String disposition, long size, JSONObject ext,
                                     String appName) {
        if (context == null || !isHttpUrl(url)) return;
        DownloadCallback callback = SdkAppData.getDownloadCallback();
        // The host's callback has first say: when it returns true it has taken the download, the
        // DownloadManager is not used and no ad event is logged.
        if (callback != null && callback.onDownload(url, appName, mimeType)) return;
        try {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            if (mimeType != null) request.setMimeType(mimeType);
            if (userAgent != null) request.addRequestHeader("User-Agent", userAgent);
            // The file name is guessed from the url, the content disposition and the mime type; it
            // is also the notification title when appName is null.
            String name = android.webkit.URLUtil.guessFileName(url, disposition, mimeType);
            request.setTitle(appName != null ? appName : name);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            dm.enqueue(request);
        } catch (Exception e) {
            // Any failure to queue the download hands the url to the system instead, through an
            // ACTION_VIEW intent.
            openExternalUrl(context, url);
        }
        // The ad event is logged after either the queued download or the fallback, but not when
        // the host's callback took the download.
        if (ext != null) sendLog(context, ext);
    }

    public static void downloadApp(final String url, final String appName, final Context context, boolean confirm,
                                   final JSONObject extra) {
        if (context == null || !isHttpUrl(url)) return;
        // Without confirm, or without an Activity to host a dialog, the download starts at once.
        if (!confirm || !(context instanceof Activity)) {
            startDownload(context, null, url, null, "application/vnd.android.package-archive", null, 0, extra, appName);
            return;
        }
        // The confirm dialog always uses the light theme; its title is the app name, or the url
        // when the name is empty.
        createDialogBuilder(context, false)
                .setTitle(TextUtils.isEmpty(appName) ? url : appName)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(context, null, url, null, "application/vnd.android.package-archive", null, 0, extra, appName);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void prepareDownload(String url, Activity activity) {
        // With an activity and confirm set, the user is always asked first; no app name or ad data
        // is passed.
        downloadApp(url, null, activity, true, null);
    }

    // ---- dialogs ----

    public static AlertDialog.Builder createDialogBuilder(Context context, boolean night) {
        // night picks the dark device-default alert theme, otherwise the light one.
        return new AlertDialog.Builder(context, night ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }

    public static ProgressDialog createProgressDialog(Context context, boolean night) {
        ProgressDialog dialog = new ProgressDialog(context, night ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        // Indeterminate, since no progress value is ever set on it.
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Asks before a page's file is downloaded (its name from the url and disposition, and its
     * size). A yes starts the download and logs "confirm", a no logs "cancel". postTime[0] gets
     * the time the dialog was shown.
     */
    public static AlertDialog showAdDialog(final Activity activity, final SdkAppData settings, final String url,
                                           final String userAgent, final String disposition, final String mimeType,
                                           final long size, final JSONObject adJson, long[] postTime) {
        // A finishing activity or a non-http url gets no dialog, and null is returned.
        if (activity == null || activity.isFinishing() || !isHttpUrl(url)) return null;
        String name = android.webkit.URLUtil.guessFileName(url, disposition, mimeType);
        // The size is added only when known: a size of 0 shows just the guessed file name.
        String message = size > 0 ? name + " (" + android.text.format.Formatter.formatFileSize(activity, size) + ")" : name;
        AlertDialog dialog = createDialogBuilder(activity, settings != null && settings.isNightMode())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // No ad json is handed to startDownload here, so the events of this dialog
                        // come only from logAd.
                        startDownload(activity, settings, url, userAgent, mimeType, disposition, size, null, null);
                        logAd(activity, adJson, "confirm");
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        logAd(activity, adJson, "cancel");
                    }
                })
                .create();
        dialog.show();
        // postTime[0] gets the wall-clock time right after show; a null or empty array is left
        // alone.
        if (postTime != null && postTime.length > 0) postTime[0] = System.currentTimeMillis();
        // The "show" event is logged once the dialog is up, before any "confirm" or "cancel".
        logAd(activity, adJson, "show");
        return dialog;
    }

    private static void logAd(Context context, JSONObject adJson, String action) {
        if (adJson == null) return;
        // The action is appended to the label: label "ad" with action "confirm" gives
        // "ad_confirm", and a missing label gives "_confirm".
        UmengTracker.onUmengEventWithParams(context, "wap_stat", adJson.optString("label") + "_" + action, 0L, 0L,
                adJson.optJSONObject("ext_json"));
    }
}
