/*
 * Connects a WebView page to native code by turning messages from the page into native actions and
 * sending results back as JavaScript calls. Messages arrive in two ways: custom-scheme URLs passed
 * to reportLocalEvent or handleBridgeUrl, and queued JSON batches that parseMessageQueue decodes.
 * Both kinds are posted to a main-looper handler, which routes them through handleMsg to handleUri
 * or handleJsMessage. handleJsMessage decides whether a call is allowed from the page host and the
 * current ShareParams, answers config and appInfo itself, and hands other methods to
 * dispatchMethod. A config request can wait until the static notifyJsConfigLoaded reaches every
 * registered instance. The context, WebView, viewer and dialog are held through weak references,
 * so actions do nothing once their target is gone.
 */
package com.ss.android.sdk.article.base.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.ListenerList;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.RequestBuilder;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.WebViewUtils;
import com.ss.android.sdk.app.AppContext;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.applog.AppLog;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.activity.BrowserActivity;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.article.base.model.ImageInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge implements MessageHandler.MessageCallback {

    /**
     * Share data read from a JSON object; fromJson does nothing on null input.
     */
    public static class ShareInfo {
        public String platform;
        public String url;
        public String desc;
        public String imageUrl;
        public String title;

        public void fromJson(JSONObject json) throws JSONException {
            if (json == null)
                return;
            // platform and title use getString, so a missing key throws JSONException; the later
            // fields use optString and default to empty strings.
            platform = json.getString("platform");
            title = json.getString("title");
            desc = json.optString("desc");
            imageUrl = json.optString("image");
            url = json.optString("url");
        }
    }

    /**
     * One call or other message decoded from the page's queue; parseMessageQueue sets type,
     * callbackId, method and params, and leaves version at its default 0.
     */
    public static class JsMessage {
        public String type;
        public String callbackId;
        public String method;
        public JSONObject params;
        public int version;

        protected JsMessage() {
        }
    }

    private static final String TAG = JsBridge.class.getSimpleName();
    // 监听 JsConfig 的回调
    protected static ListenerList<JsBridge> instances = new ListenerList<JsBridge>();
    // 本地拦截的事件
    protected static Map<String, Boolean> localHosts = new ConcurrentHashMap<String, Boolean>();

    /**
     * Static output buffer shared by every instance; parseImageList uses it only while
     * synchronized on it, so decompressed image lists are limited to fewer than 8192 bytes.
     */
    static final byte[] inflateBuffer = new byte[8192];
    static {
        // These seven hosts are the only ones isLocalEventUri accepts, so only they reach
        // handleUri through reportLocalEvent.
        localHosts.put("log_event", true);
        localHosts.put("download_app", true);
        localHosts.put("disable_swipe", true);
        localHosts.put("view_image_list", true);
        localHosts.put("close_current_page", true);
        localHosts.put("private", true);
        localHosts.put("dispatch_message", true);
    }

    /**
     * The WebView, context, dialog, viewer and swipe listener are all weak references; every use
     * checks for null, so an action is skipped once its target has been collected.
     */
    protected WeakReference<WebView> webViewRef;
    protected WeakReference<Context> contextRef;
    protected WeakReference<AlertDialog> geoDialogRef;
    protected WeakReference<ImageViewer> imageViewerRef;
    protected WeakReference<SwipeHandler> listenerRef;
    protected Handler handler;
    /**
     * Obtained only when the constructor gets a non-null context; checkJsConfig replies code 0
     * while it is null.
     */
    protected PartnerInfoManager configStore;
    protected SdkAppData host;
    /**
     * A deferred config reply: the key built from host and client id, and the JS callback to
     * answer once notifyJsConfigLoaded reports that key. The pair is set together and cleared
     * together.
     */
    private String pendingConfigKey;
    private String pendingCallbackId;

    /**
     * Filled lazily, once per instance, by whichever of putAppInfo or putDeviceInfo runs first,
     * because both share the supportListLoaded flag.
     */
    private final JSONArray supportList = new JSONArray();
    private final JSONArray legacySupportList = new JSONArray();
    private boolean supportListLoaded = false;
    /**
     * Time in milliseconds of the last session refresh, used to throttle refresh_user_info to at
     * most one refresh per 3000 ms.
     */
    private long lastRefreshTime = 0;
    /**
     * Per-instance cache of the public, protected and legacy method lists built by getMethodList.
     */
    private HashMap<String, List<String>> methodListCache = new HashMap<String, List<String>>();

    /**
     * ShareParams accepted for the current page, set by checkJsConfig or finishPendingConfig and
     * read when authorizing calls and building device info.
     */
    private ShareParams currentConfig = null;

    /**
     * 当前页面请求的配置加载完成，通知所有实例
     */
    static void notifyJsConfigLoaded(String configKey, ShareParams config, String url) {
        if (Logger.isDebug())
            Logger.debug(TAG, "onJsConfigLoaded " + configKey);
        // Every registered bridge is offered the result, and finishPendingConfig ignores it unless
        // the key matches that bridge's own pending request.
        Iterator<JsBridge> iterator = instances.iterator();
        while (iterator.hasNext()) {
            JsBridge bridge = iterator.next();
            if (bridge != null) {
                bridge.finishPendingConfig(configKey, config, url);
            }
        }
    }

    /**
     * 完成JsConfig的发回等待
     */
    private void finishPendingConfig(String configKey, ShareParams config, String urlHost) {
        // Requires a matching key and a waiting callback id; otherwise the notification belongs to
        // another bridge or request.
        if ((configKey != null) && (configKey.equals(pendingConfigKey))
                && !StringUtils.isEmpty(pendingCallbackId)) {
            String callbackId = pendingCallbackId;
            // The pending state is cleared before the URL checks, so if the page has since
            // navigated to a non-http URL or another host, the waiting callback is dropped without
            // any reply.
            pendingConfigKey = null;
            pendingCallbackId = null;
            JSONObject retParams;
            WebView webView = getWebView();
            String currentUrl = (webView != null) ? webView.getUrl() : null;
            if (StringUtils.isEmpty(currentUrl) || !ImageDownloader.isHttpUrl(currentUrl))
                return;
            try {
                String host = Uri.parse(currentUrl).getHost();
                // The notification's host must equal the WebView's current host; for example, a
                // result for one host is discarded if the page now shows a different host.
                if (host != null && host.equals(urlHost)) {
                    retParams = new JSONObject();
                    // code 1 when a config was loaded and 0 when it was null; the result,
                    // including null, becomes currentConfig.
                    retParams.put("code", config != null ? 1 : 0);
                    currentConfig = config;
                    sendCallback(callbackId, retParams);
                }
            } catch (Exception e) {
            }
        }
    }

    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public JsBridge(SdkAppData app, Context context) {
        host = app;
        contextRef = new WeakReference<Context>(context);
        // Builds the handler on the main looper with this bridge as its callback, so handleMsg
        // runs on the UI thread whichever thread posted the message.
        handler = new MessageHandler(Looper.getMainLooper(), this);
        if (context != null)
            configStore = PartnerInfoManager.getInstance(context);
        // Registers this instance so notifyJsConfigLoaded can reach it.
        instances.add(this);
    }

    /**
     * Methods callable from any page; subclasses can override these add methods to widen the
     * lists, which getMethodList then caches.
     */
    protected void addPublicMethods(List<String> supportList) {
        supportList.add("config");
        supportList.add("appInfo");
        supportList.add("close");
        supportList.add("gallery");
    }

    /**
     * Methods that a non-matching host can only call when its ShareParams success channels list
     * them.
     */
    protected void addProtectedMethods(List<String> supportList) {
        supportList.add("isAppInstalled");
        supportList.add("open");
    }

    /**
     * Methods allowed for pages using bridge version 1 or lower when permissions are not forced.
     */
    protected void addLegacyMethods(List<String> supportList) {
        supportList.add("isAppInstalled");
        supportList.add("open");
        supportList.add("appInfo");
        supportList.add("close");
        supportList.add("gallery");
    }

    /**
     * 查询指定method-category的方法列表，试图从缓存读取
     */
    protected List<String> getMethodList(String category) {
        // A cached list is returned as is, so an override of an add method only takes effect
        // before the first lookup of that category.
        List<String> supportList = methodListCache.get(category);
        if (supportList != null)
            return supportList;

        supportList = new ArrayList<String>();
        boolean cache = true;
        if ("public".equals(category)) {
            addPublicMethods(supportList);
        } else if ("protected".equals(category)) {
            addProtectedMethods(supportList);
        } else if ("legacy".equals(category)) {
            addLegacyMethods(supportList);
        } else {
            // An unknown category gets a new empty list that is not cached, so no method matches
            // it.
            cache = false;
        }
        if (cache)
            methodListCache.put(category, supportList);
        return supportList;
    }

    /**
     * Full method list used by putAppInfo; it differs from the public plus protected split used by
     * putDeviceInfo only in ordering.
     */
    protected void addAllMethods(List<String> supportList) {
        supportList.add("isAppInstalled");
        supportList.add("appInfo");
        supportList.add("open");
        supportList.add("close");
        supportList.add("gallery");
    }

    public void setWebView(WebView webView) {
        webViewRef = new WeakReference<WebView>(webView);
    }

    public void setHostListener(SwipeHandler listener) {
        if (listener != null) {
            listenerRef = new WeakReference<SwipeHandler>(listener);
        } else {
            listenerRef = null;
        }
    }

    /**
     * A null viewer clears the reference, and lookups then fall back to the context if it
     * implements ImageViewer.
     */
    public void setImageViewer(ImageViewer viewer) {
        imageViewerRef = null;
        if (viewer != null)
            imageViewerRef = new WeakReference<ImageViewer>(viewer);
    }

    /**
     * True only for URIs with the bridge's custom scheme whose host is a key of localHosts; null
     * or malformed input gives false.
     */
    public boolean isLocalEventUri(Uri uri) {
        if (uri == null)
            return false;
        try {
            String scheme = uri.getScheme();
            if (!"bytedance".equals(scheme))
                return false;
            String host = uri.getHost();
            return localHosts.containsKey(host);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * On API 17 and later the method returns at once; on older versions, URLs with the bridge
     * scheme go to reportLocalEvent directly.
     */
    public void dispatchLegacyUrl(String url) {
        // On these versions the page is expected to reach reportLocalEvent through the JavaScript
        // interface instead.
        if (isJellyBeanMr1OrLater())
            return;
        if (url != null && url.startsWith("bytedance://"))
            reportLocalEvent(url);
    }

    /**
     * 从addJavascriptInterface接收消息，异步处理内嵌本地接口
     * 
     * @param url
     * @return true表示消息可以本地化处理
     */
    @JavascriptInterface
    public boolean reportLocalEvent(String url) {
        // Called through the JavaScript interface, so this runs off the UI thread; it only checks
        // the URI and posts work, and the action runs later in handleMsg.
        Logger.debug(TAG, "reportLocalEvent: " + url);
        if (host == null)
            return false;
        if (StringUtils.isEmpty(url))
            return false;
        boolean handled = false;
        try {
            Uri uri = Uri.parse(url);
            // The return value only says whether the URI was accepted for handling, not whether
            // the action succeeded.
            if (isLocalEventUri(uri)) {
                handled = true;
                // What 10 marks a local-event URI; handleMsg sends it to handleUri.
                Message msg = handler.obtainMessage(10);
                msg.obj = uri;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {

        }
        return handled;
    }

    // 在主线程处理消息
    @Override
    public void handleMsg(Message msg) {
        if (msg == null)
            return;

        // What 10 carries a Uri for handleUri, and what 11 carries a JsMessage from
        // parseMessageQueue for handleJsMessage; exceptions from either are swallowed so a bad
        // message can't break the handler.
        switch (msg.what) {
            // 本地化操作
            case 10:
                try {
                    Uri uri = null;
                    if (msg.obj instanceof Uri) {
                        uri = (Uri) msg.obj;
                    }
                    if (uri != null) {
                        handleUri(uri);
                    }
                } catch (Exception e) {
                }
                break;
            // js发的jsbridge消息
            case 11:
                if (msg.obj instanceof JsMessage) {
                    try {
                        JsMessage jsmsg = (JsMessage) msg.obj;
                        handleJsMessage(jsmsg);
                    } catch (Exception e) {
                    }
                }
                break;
            default:
                break;
        }
    }

    private void closeActivity(JSONObject result) {
        // The subclass hook runs first, even if the context is gone and nothing is closed.
        onBeforeClose(result);
        Context context = (contextRef != null) ? contextRef.get() : null;
        if (context == null)
            return;
        // Finishes only a browser page, as decided by the overridable isBrowserActivity, that is
        // still active and not already finishing.
        if ((context instanceof SSActivity) && isBrowserActivity(context)) {
            SSActivity da = (SSActivity) context;
            if (da.isActive() && !da.isFinishing()) {
                da.finish();
            }
        }
    }
    
    /**
     * 是否是浏览器页面
     */
    protected boolean isBrowserActivity(Context context) {
        return (context instanceof BrowserActivity);
    }

    /** 处理本地事件 */
    public void handleUri(Uri uri) {
        try {
            String host = uri.getHost();
            // Each host value selects one action; a host with no branch is ignored.
            if ("log_event".equals(host)) {
                String category = uri.getQueryParameter("category");
                String tag = uri.getQueryParameter("tag");
                String label = uri.getQueryParameter("label");
                long value = 0;
                long extValue = 0;
                try {
                    // value and ext_value fall back to 0 when they are missing or not numeric,
                    // because the parse exception is caught.
                    value = Long.parseLong(uri.getQueryParameter("value"));
                } catch (Exception e) {
                }
                try {
                    extValue = Long.parseLong(uri.getQueryParameter("ext_value"));
                } catch (Exception e) {
                }
                // extra must be a JSON object string; if it fails to parse, the event is sent with
                // null extras.
                String extJson = uri.getQueryParameter("extra");
                JSONObject extraJson = null;
                if (!StringUtils.isEmpty(extJson)) {
                    try {
                        extraJson = new JSONObject(extJson);
                    } catch (Exception e) {

                    }
                }
                // Reports the analytics event with the parsed category, tag, label, numbers and
                // extras.
                UmengTracker.onCategoryEventWithParams(contextRef.get(), category, tag, label, value,
                        extValue, extraJson);
            } else if ("download_app".equals(host)) {
                // Download tracking params: label jsbridge plus ext_json holding the download URL
                // and, when a WebView is set, its current URL as referer_url.
                String appName = uri.getQueryParameter("app_name");
                String url = uri.getQueryParameter("download_url");
                JSONObject eventParams = new JSONObject();
                JSONObject extJson = new JSONObject();
                try {
                    extJson.put("url", url);
                    if (webViewRef != null && webViewRef.get() != null)
                        extJson.put("referer_url", webViewRef.get().getUrl());
                    eventParams.put("label", "jsbridge");
                    eventParams.put("ext_json", extJson);
                } catch (Exception e) {
                    // do nothing
                }
                ImageDownloader.downloadApp(url, appName, contextRef.get(), true, eventParams);
            } else if ("disable_swipe".equals(host)) {
                Context context = (contextRef != null) ? contextRef.get() : null;
                // Only a context that implements SwipeHandler is told to disable swipe; the
                // listener set through setHostListener is not used here.
                if (context instanceof SwipeHandler)
                    ((SwipeHandler) context).disableSwipe();
            } else if ("view_image_list".equals(host)) {
                try {
                    ImageViewer viewer = (imageViewerRef != null) ? imageViewerRef.get() : null;
                    // An explicitly set viewer wins; otherwise the context is used when it
                    // implements ImageViewer, and with neither the request is ignored.
                    if (viewer == null) {
                        Context context = (contextRef != null) ? contextRef.get() : null;
                        if (context instanceof ImageViewer)
                            viewer = (ImageViewer) context;
                    }
                    if (viewer == null)
                        return;
                    List<ImageInfo> images = new ArrayList<ImageInfo>();
                    // Fills images and returns the start index, which is passed on unchecked,
                    // unlike showImageList, which resets an out-of-range index.
                    int index = parseImageList(uri, images);
                    if (!images.isEmpty()) {
                        viewer.showImages(images, index);
                    }
                } catch (Exception e) {
                }
            } else if ("refresh_user_info".equals(host)) {
                long now = System.currentTimeMillis();
                long interval = now - lastRefreshTime;
                // Throttled: with lastRefreshTime at 10000 ms, a call at 12000 ms is skipped
                // (interval 2000) and one at 13500 ms refreshes and stores 13500.
                if (contextRef != null && contextRef.get() != null && interval > 3000) {
                    lastRefreshTime = now;
                    SpipeData.getInstance().refreshSession(contextRef.get());
                }
            } else if ("close_current_page".equals(host)) {// 关闭当前页面
                closeActivity(null);
            } else if ("private".equals(host) || "dispatch_message".equals(host)) {
                // The private and dispatch_message hosts carry queued bridge traffic, so the full
                // URI string goes to handleBridgeUrl.
                handleBridgeUrl(uri.toString());
            }
        } catch (Exception e) {
            Logger.warn(TAG, "handleUri exception: " + e);
        }
    }

    /**
     * 从URI还原图片列表
     * 
     * @param uri
     * @param imageList
     * @return 当前索引
     */
    protected int parseImageList(Uri uri, List<ImageInfo> imageList) {
        // The data parameter must hold URL-safe Base64 of deflate-compressed UTF-8 JSON: an array
        // of image objects.
        if (imageList == null)
            return 0;
        int index = 0;
        try {
            String data = uri.getQueryParameter("data");
            if (StringUtils.isEmpty(data))
                return 0;

            // A decode failure throws and is caught below, leaving the list empty and returning 0.
            byte[] dataBytes = Base64.decode(data, Base64.URL_SAFE);
            Inflater decompresser = new Inflater();
            decompresser.setInput(dataBytes);
            String content;
            int decompressedLength = 0;
            // The lock guards the static buffer, so concurrent calls can't overwrite each other's
            // output before it is turned into a string.
            synchronized (inflateBuffer) {
                try {
                    decompressedLength = decompresser.inflate(inflateBuffer);
                } finally {
                    decompresser.end();
                }
                // Empty output is rejected, and so is output that fills the whole buffer, because
                // a single inflate call stops at the buffer size and the data may be cut off.
                if (decompressedLength <= 0 || decompressedLength >= inflateBuffer.length)
                    return 0;
                content = new String(inflateBuffer, 0, decompressedLength, "UTF-8");
            }

            JSONArray array = new JSONArray(content);
            int count = array.length();
            for (int i = 0; i < count; ++i) {
                JSONObject obj = array.getJSONObject(i);
                // Unlike showImageList, entries are added without an isValid check.
                ImageInfo info = ImageInfo.fromJson(obj, false);
                imageList.add(info);
            }
            // index is parsed only after every image is added; a non-numeric value throws, and the
            // method then returns 0 with the list already filled.
            String idx = uri.getQueryParameter("index");
            if (!StringUtils.isEmpty(idx))
                index = Integer.parseInt(idx);
        } catch (Exception e) {
            Logger.warn(TAG, "view_image_list exception: " + e);
        }
        return index;
    }

    /**
     * Shows a geolocation prompt for origin, asking the user; an empty origin, null callback or
     * missing Activity means no dialog and no callback call.
     */
    public void showGeoPermissionDialog(String origin, GeolocationPermissions.Callback callback) {
        if (StringUtils.isEmpty(origin) || callback == null)
            return;
        Activity activity = getActivity();
        if (activity == null)
            return;

        // A dialog still showing from an earlier request is dismissed so only one prompt is
        // visible.
        AlertDialog dialog = (geoDialogRef != null) ? geoDialogRef.get() : null;
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // The builder comes from the host so the dialog follows its styling; strings are resolved
        // by name through ResourcesId.
        AlertDialog.Builder builder = host.createDialogBuilder(activity);
        builder.setTitle(ResourcesId.inst().getId("string", "jrtt_geo_dlg_title"));
        builder.setMessage(activity.getString(
                ResourcesId.inst().getId("string", "jrtt_geo_dlg_message"), origin));
        // One listener serves both buttons, receiving the bridge, callback and origin.
        GeoPermissionListener listener = new GeoPermissionListener(this, callback, origin);
        builder.setNegativeButton(ResourcesId.inst().getId("string", "jrtt_geo_dlg_disallow"),
                listener);
        builder.setPositiveButton(ResourcesId.inst().getId("string", "jrtt_geo_dlg_allow"),
                listener);
        // Not cancelable, so the prompt can only be closed through one of its two buttons or
        // dismissGeoDialog.
        builder.setCancelable(false);
        dialog = builder.show();
        // Kept weakly so dismissGeoDialog and later calls can close it without keeping the
        // Activity alive.
        geoDialogRef = new WeakReference<AlertDialog>(dialog);
    }

    public void dismissGeoDialog() {
        AlertDialog dialog = (geoDialogRef != null) ? geoDialogRef.get() : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected WebView getWebView() {
        return (webViewRef != null) ? webViewRef.get() : null;
    }
    
    protected Activity getActivity() {
        Context context = (contextRef != null) ? contextRef.get() : null;
        if (context == null)
            return null;
        return (context instanceof Activity) ? (Activity)context : null;
    }

    // 关闭页面前的回调，子类可覆盖
    protected void onBeforeClose(JSONObject result) {

    }

    public void onActivityPause() {

    }

    public void onActivityResume() {

    }

    public void onActivityDestroy() {

    }

    protected String getAppName() {
        return null;
    }

    /**
     * Delivers a message to the page by loading a javascript: URL that calls the page bridge's
     * message handler with the JSON text as its argument.
     */
    private void sendToJs(final JSONObject msg) {
        if (msg == null)
            return;

        WebView webView = getWebView();
        if (webView != null) {
            // The JSON is inserted as a literal object expression, so the page receives a parsed
            // object.
            String uri = "javascript:ToutiaoJSBridge._handleMessageFromToutiao(" + msg.toString() + ")";
            WebViewUtils.loadUrl(webView, uri);
            if (Logger.isDebug())
                Logger.verbose(TAG, "js_msg " + uri);
        }
    }

    /**
     * 处理js域发过来的jsbridge消息
     * 
     * @param url
     */
    public void handleBridgeUrl(String url) {
        if (url == null || !url.startsWith("bytedance://"))
            return;

        try {
            // A bare dispatch_message URL only asks the page to run its queue-fetch function; the
            // messages arrive later in a setresult URL handled by the next branch.
            if (url.equals("bytedance://dispatch_message/")) {
                WebView webView = getWebView();
                if (webView != null) {
                    WebViewUtils.loadUrl(webView, "javascript:ToutiaoJSBridge._fetchQueue()");
                }
            } else if (url.startsWith("bytedance://private/setresult/")) {
                // 30 is the length of the setresult prefix tested above, so the scene name runs
                // from there up to the first '&'; with no '&' after it the URL is ignored.
                int sep = url.indexOf('&', 30);
                if (sep <= 0)
                    return;
                String scene = url.substring(30, sep);
                sep++;
                String queue;
                // Everything after the '&' is the Base64 queue; for a URL ending in
                // SCENE_FETCHQUEUE&W10=, the scene is SCENE_FETCHQUEUE and the queue is W10=.
                if (url.length() > sep)
                    queue = url.substring(sep);
                else
                    queue = "";
                // Only the fetch-queue scene with a non-empty queue is parsed; other scenes are
                // ignored.
                if (scene.equals("SCENE_FETCHQUEUE")) {
                    if (queue.length() > 0)
                        parseMessageQueue(queue);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理JsMessage的入口，请在MessageHandler线程内调用
     * 
     * @throws JSONException
     */
    private void handleJsMessage(JsMessage jsMsg) throws JSONException {
        // Only call messages are handled; other types are dropped without a reply.
        if (!"call".equals(jsMsg.type)) // 其他消息不处理
            return;

        JSONObject ret = new JSONObject();
        // config 消息单独处理
        if ("config".equals(jsMsg.method)) {
            // A new config request replaces any earlier pending one, so only the latest callback
            // can be answered.
            pendingConfigKey = null;
            pendingCallbackId = null;
            if (!StringUtils.isEmpty(jsMsg.callbackId)) {
                // false means either a deferred reply, sent later by finishPendingConfig, or a
                // non-http page, which gets no reply.
                if (checkJsConfig(jsMsg.callbackId, jsMsg.params, ret)) {
                    sendCallback(jsMsg.callbackId, ret);
                }
            }
            return;
        }

        // 校验权限
        WebView webView = getWebView();
        // Authorization uses the page's current URL and the ShareParams stored by the last
        // successful config call.
        String pageUrl = (webView != null) ? webView.getUrl() : null;
        ShareParams config = currentConfig;
        boolean acl = false; // 是否是一方站点，默认不是
        boolean authorized = false; // 是否有调用指定method的权限
        // A page whose host passes isTrustedHost may call any method; otherwise the allowed set
        // depends on the bridge version and the config.
        acl = isTrustedHost(pageUrl);
        if (!acl) {
            // With permissions forced or version 2 and above, only methods in the config's success
            // channels pass; a page that never completed config therefore gets only the public
            // fallback below.
            if (host.isJsPermissionForced() || jsMsg.version >= 2) {
                authorized = ((config != null) && config.successChannels.contains(jsMsg.method));
            } else {
                // For version 1 or lower without forced permissions, the fixed legacy list is
                // used; messages from parseMessageQueue have version 0, so they take this path
                // unless permissions are forced.
                List<String> methodList = getMethodList("legacy");
                authorized = (methodList != null && methodList.contains(jsMsg.method));
            }
            // Public methods are always allowed as a fallback; for example, a version 2 call to
            // open with no config fails both checks and gets code -1, while gallery passes.
            if (!authorized) {
                List<String> methodList = getMethodList("public");
                authorized = (methodList != null && methodList.contains(jsMsg.method));
            }
        } else {
            authorized = true;
        }

        // appInfo 不校验权限
        if ("appInfo".equals(jsMsg.method)) {
            // appInfo skips the authorization result, but the host check still limits which
            // identifiers putDeviceInfo reveals; without a callback id nothing is computed.
            if (!StringUtils.isEmpty(jsMsg.callbackId)) {
                putDeviceInfo(ret, jsMsg.version, config, acl);
                sendCallback(jsMsg.callbackId, ret);
            }
            return;
        }

        // A denied call is answered with code -1, even when the callback id is empty.
        if (!authorized) {
            ret.put("code", -1);
            sendCallback(jsMsg.callbackId, ret);
            return;
        }

        // 普通方法分发处理
        boolean sendState = dispatchMethod(jsMsg, ret);
        // Methods run even without a callback id; only the reply is skipped.
        if (StringUtils.isEmpty(jsMsg.callbackId))
            return;

        // dispatchMethod returns false for methods that give no reply, such as close.
        if (sendState) {
            sendCallback(jsMsg.callbackId, ret);
        }
    }

    /**
     * Decides the reply to a config call: true means ret is complete and should be sent now; false
     * means no reply yet.
     */
    private boolean checkJsConfig(String callbackId, JSONObject params, JSONObject ret) throws JSONException {
        String clientId = null;
        // client_id takes priority, and clientID is read only when client_id is absent.
        if (params != null) {
            if (params.has("client_id")) {
                clientId = params.optString("client_id");
            } else {
                clientId = params.optString("clientID");
            }
        }
        // A missing client id or config store gives code 0 at once.
        if (StringUtils.isEmpty(clientId) || configStore == null) {
            ret.put("code", 0);
            return true;
        }

        WebView webView = getWebView();
        String url = (webView != null) ? webView.getUrl() : null;
        if (StringUtils.isEmpty(url) || webView == null) {
            ret.put("code", 0);
            return true;
        }
        String host = null;
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
        }
        // Pages that pass isTrustedHost get code 1 without any config lookup, and currentConfig is
        // left unchanged.
        if (isTrustedHost(url)) {
            ret.put("code", 1);
            return true;
        }

        // Non-http pages get no reply at all.
        if (!ImageDownloader.isHttpUrl(url))
            return false;
        ShareParams config = configStore.getInfo(host, clientId);
        // With no stored config and no network, nothing can be fetched, so code 0 is sent right
        // away.
        if (config == null && !NetworkUtils.isNetworkAvailable(getActivity())) {
            // 此时无法再拉取信息，回复失败
            ret.put("code", 0);
            return true;
        }
        // A stored config is accepted at once and becomes currentConfig for later authorization.
        if (config != null) {
            currentConfig = config;
            ret.put("code", 1);
            return true;
        }
        // 等待配置加载完成后再回调
        pendingConfigKey = ShareParams.combineKeys(host, clientId);
        // The reply waits until notifyJsConfigLoaded reports the same combined key and host.
        pendingCallbackId = callbackId;
        // Returning false tells handleJsMessage not to send anything now.
        return false;
    }

    /**
     * True only for http URLs whose host equals one of four fixed domains or ends with a dot
     * followed by one of them.
     */
    public boolean isTrustedHost(String urlStr) {
        if (!ImageDownloader.isHttpUrl(urlStr))
            return false;

        try {
            Uri uri = Uri.parse(urlStr);
            String host = uri.getHost();
            if (host == null)
                return false;
            // The suffix test includes the leading dot, so a subdomain such as a.D of domain D
            // matches while a host like xD that only ends with the same letters does not.
            return host.equals("trusted-one.example") || host.endsWith(".trusted-one.example")
                    || host.equals("trusted-two.example") || host.endsWith(".trusted-two.example")
                    || host.equals("trusted-three.example") || host.endsWith(".trusted-three.example")
                    || host.equals("trusted-four.example") || host.endsWith(".trusted-four.example");
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Wraps params in a callback envelope whose __callback_id lets the page match it to its
     * request; errors while building or sending are swallowed.
     */
    protected void sendCallback(String callbackId, JSONObject params) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("__msg_type", "callback");
            msg.put("__callback_id", callbackId);
            if (params != null)
                msg.put("__params", params);
            sendToJs(msg);
        } catch (Exception e) {
        }
    }

    /**
     * Sends an unsolicited event envelope keyed by __event_id; an empty event name sends nothing.
     */
    public void sendEvent(String event, JSONObject params) {
        try {
            if (StringUtils.isEmpty(event))
                return;
            JSONObject msg = new JSONObject();
            msg.put("__msg_type", "event");
            msg.put("__event_id", event);
            if (params != null)
                msg.put("__params", params);
            sendToJs(msg);
        } catch (Exception e) {
        }
    }

    /** 分发给更具体方法的回调，在此方法内处理结果回报 */
    protected boolean dispatchMethod(JsMessage jsMessage, JSONObject ret) throws JSONException {
        // Returns whether handleJsMessage should send ret as the callback; subclasses can override
        // this to add methods and fall back to this implementation.
        String method = jsMessage.method;
        JSONObject params = jsMessage.params;
        boolean sendState = false; // 是否向js域内发送callback表示本次方法调用完成，默认不发送
        // installed is 1, 0 or -1 for unknown, as set by putInstalledStatus.
        if ("isAppInstalled".equals(method)) {
            sendState = putInstalledStatus(params, ret);
        } else if ("appInfo".equals(method)) {
            sendState = putAppInfo(ret);
        } else if ("close".equals(method)) {
            // close finishes only a BrowserActivity and sends no callback, since sendState stays
            // false.
            Context context = (contextRef != null) ? contextRef.get() : null;
            if (context instanceof BrowserActivity) {
                ((BrowserActivity) context).finish();
            }
        } else if ("open".equals(method)) {
            // Replies code 1 right away whether or not a page was actually opened.
            openSchemaPage(jsMessage.params);
            ret.put("code", 1);
            sendState = true;
        } else if ("gallery".equals(method)) {
            // gallery also replies code 1 regardless of whether any images were shown.
            ret.put("code", 1);
            sendState = true;
            showImageList(params, ret);
        }
        return sendState;
    }

    /**
     * 解析并构建消息列表
     * 
     * @param base64Queue
     */
    private void parseMessageQueue(String base64Queue) {
        try {
            // The queue is standard Base64 of a JSON array, decoded with the platform's default
            // charset.
            byte[] queue = Base64.decode(base64Queue, Base64.NO_WRAP);
            String content = new String(queue);
            if (Logger.isDebug())
                Logger.debug(TAG, content);
            JSONArray array = new JSONArray(content);
            int numMessages = array.length();
            JsMessage jsMessage;
            for (int i = 0; i < numMessages; ++i) {
                JSONObject elem = array.getJSONObject(i);
                jsMessage = new JsMessage();
                // getString throws when __msg_type is missing, which ends parsing of the whole
                // batch, including the remaining entries.
                jsMessage.type = elem.getString("__msg_type");
                // A missing callback id stays null, which sendCallback and the empty checks treat
                // as no reply wanted.
                jsMessage.callbackId = elem.optString("__callback_id", null);
                jsMessage.method = elem.optString("func");
                jsMessage.params = elem.optJSONObject("params");
                // Entries with an empty type or func are skipped individually.
                if (StringUtils.isEmpty(jsMessage.type)
                        || StringUtils.isEmpty(jsMessage.method))
                    continue;

                // Each message is posted separately as what 11, so they run in queue order on the
                // UI thread.
                Message msg = handler.obtainMessage(11);
                msg.obj = jsMessage;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // The raw queue is only written to the log in debug builds.
            if (Logger.isDebug()) {
                Logger.warn(TAG, "failed to parse jsbridge msg queue " + base64Queue);
            } else {
                Logger.warn(TAG, "failed to parse jsbridge msg queue");
            }
        }
    }

    /** 检查指定的第三方APP是否已安装到本地 */
    private boolean putInstalledStatus(JSONObject params, JSONObject ret) throws JSONException {
        // Without params the answer is -1, meaning unknown.
        if (params == null) {
            // -1代表未知
            ret.put("installed", -1);
            return true;
        }
        String appPackage = params.optString("pkg_name");
        String appOpenUrl = params.optString("open_url");
        // Stays -1 when the context is gone or neither pkg_name nor open_url is given.
        int installed = -1;
        Context context = (contextRef != null) ? contextRef.get() : null;
        if (context != null) {
            if (!StringUtils.isEmpty(appPackage)) {
                installed = IntentUtils.isPackageInstalled(context, appPackage) ? 1 : 0;
            }
            // The open_url check runs only when the package check did not give 1; for example, a
            // missing package with a resolvable open_url still gives 1.
            if (installed != 1 && !StringUtils.isEmpty(appOpenUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appOpenUrl));
                installed = IntentUtils.isIntentAvailable(context, intent) ? 1 : 0;
            }
        }
        ret.put("installed", installed);
        return true;
    }

    private boolean putAppInfo(JSONObject ret) throws JSONException {
        // Shares the loaded flag with putDeviceInfo, so whichever runs first decides what
        // supportList holds for this instance.
        if (!supportListLoaded) {
            supportListLoaded = true;
            List<String> methodList = new ArrayList<String>();
            addAllMethods(methodList);
            try {
                for (String method : methodList) {
                    supportList.put(method);
                }
            } catch (Exception e) {
            }
        }
        // An app name from the getAppName override takes priority over the AppContext name.
        AppContext appInfo = host.requireAppContext();
        String appName = getAppName();
        ret.put("appName", StringUtils.isEmpty(appName) ? appInfo.getAppName() : appName);
        ret.put("appVersion", appInfo.getAppVersion());
        ret.put("versionCode", appInfo.getVersionCode());
        ret.put("netType", NetworkUtils.getNetworkTypeName(appInfo.getContext()));
        ret.put("supportList", supportList);
        return true;
    }

    /** 提供设备信息 */
    private void putDeviceInfo(JSONObject ret, int jsbVersion, ShareParams config,
            boolean trustedHost) throws JSONException {
        // Fills both lists once: supportList with the public then protected methods, and
        // legacySupportList with the legacy methods.
        if (!supportListLoaded) {
            supportListLoaded = true;
            try {
                List<String> methodList = getMethodList("public");
                for (String method : methodList) {
                    supportList.put(method);
                }
                methodList = getMethodList("protected");
                for (String method : methodList) {
                    supportList.put(method);
                }

                methodList = getMethodList("legacy");
                for (String method : methodList) {
                    legacySupportList.put(method);
                }
            } catch (Exception e) {
            }
        }
        AppContext appInfo = host.requireAppContext();
        String appName = getAppName();
        ret.put("appName", StringUtils.isEmpty(appName) ? appInfo.getAppName() : appName);
        ret.put("appVersion", appInfo.getAppVersion());
        ret.put("versionCode", appInfo.getVersionCode());
        ret.put("netType", NetworkUtils.getNetworkTypeName(appInfo.getContext()));

        // Version 1 or lower gets the legacy list; later versions get public plus protected.
        if (jsbVersion <= 1) {
            ret.put("supportList", legacySupportList);
        } else {
            ret.put("supportList", supportList);
        }

        // Hosts that pass isTrustedHost get both identifiers; others get each one only when the
        // config's failed channels name it, and with no config neither is added.
        boolean allowDeviceId = false, allowUserId = false;
        if (trustedHost) {
            allowDeviceId = true;
            allowUserId = true;
        } else if (config != null) {
            allowDeviceId = config.failedChannels.contains("device_id");
            allowUserId = config.failedChannels.contains("user_id");
        }
        String deviceId = AppLog.getDeviceId();
        if (allowDeviceId && !StringUtils.isEmpty(deviceId))
            ret.put("device_id", deviceId);
        SpipeData spipe = SpipeData.getInstance();
        // user_id is added only when a user is logged in as well as allowed.
        if (spipe.isLoggedIn() && allowUserId) {
            ret.put("user_id", spipe.getUserId());
        }
        // Both channel lists are exposed only in debug builds, as callList and infoList.
        if (config != null && Logger.isDebug()) {// 只在调试模式下提供如下调试信息
            JSONArray array = new JSONArray();
            for (String method : config.successChannels) {
                array.put(method);
            }
            ret.put("callList", array);

            array = new JSONArray();
            for (String method : config.failedChannels) {
                array.put(method);
            }
            ret.put("infoList", array);
        }
    }

    private void showImageList(JSONObject params, JSONObject ret) {
        try {
            ImageViewer viewer = (imageViewerRef != null) ? imageViewerRef.get() : null;
            if (viewer == null) {
                Context context = (contextRef != null) ? contextRef.get() : null;
                if (context instanceof ImageViewer) {
                    viewer = (ImageViewer) context;
                }
            }
            if (viewer == null)
                return;

            // A null params throws here and is caught, so nothing is shown.
            int currentIndex = params.optInt("index", 0);
            List<ImageInfo> imageList = new ArrayList<ImageInfo>();
            JSONArray array = params.optJSONArray("image_list");
            // Objects from image_list are used when they pass isValid.
            if (array != null && array.length() > 0) {
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    ImageInfo info = ImageInfo.fromJson(array.getJSONObject(i), false);
                    if (info.isValid())
                        imageList.add(info);
                }
            }

            // The plain URL array images is read only when image_list produced no valid entry, and
            // only http URLs are kept from it.
            array = imageList.isEmpty() ? params.optJSONArray("images") : null;
            if (array != null && array.length() > 0) {
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    String url = array.getString(i);
                    if (ImageDownloader.isHttpUrl(url)) {
                        ImageInfo info = new ImageInfo(url, null);
                        imageList.add(info);
                    }
                }
            }

            // An out-of-range index restarts at the first image; for example, index 5 with 3
            // images becomes 0.
            if (currentIndex < 0 || currentIndex >= imageList.size())
                currentIndex = 0;
            if (!imageList.isEmpty()) {
                viewer.showImages(imageList, currentIndex);
            }
        } catch (Exception e) {
        }
    }

    /** 打开 sslocal 页面 */
    private void openSchemaPage(JSONObject params) {
        try {
            // Requires a live Activity; an SSActivity that is not active is skipped so no page
            // opens behind an inactive screen.
            Context context = (contextRef != null) ? contextRef.get() : null;
            Activity activity = (context instanceof Activity) ? (Activity) context : null;
            if (activity == null)
                return;

            if ((activity instanceof SSActivity) && !((SSActivity) activity).isActive()) {
                return;
            }
            // A type containing ':' is rejected so the built URL keeps the local-page scheme and
            // cannot name a different one.
            String type = params.optString("type");
            if (StringUtils.isEmpty(type))
                return;
            // 有":"视为不合法的type
            if (type.indexOf(':') >= 0) {
                return;
            }
            RequestBuilder builder = new RequestBuilder("sslocal://" + type);

            // Only integer, long, double and string args become query params; booleans, nulls,
            // arrays and nested objects are dropped, so {"id":12,"flag":true} adds only id=12.
            JSONObject args = params.optJSONObject("args");
            if (args != null && args.length() > 0) {
                Iterator<String> iterator = args.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = args.get(key);
                    if (value instanceof Integer) {
                        builder.addParam(key, (Integer) value);
                    } else if (value instanceof Long) {
                        builder.addParam(key, (Long) value);
                    } else if (value instanceof Double) {
                        builder.addParam(key, (Double) value);
                    } else if (value instanceof String) {
                        builder.addParam(key, (String) value);
                    }
                }
            }

            String url = builder.build();
            if (Logger.isDebug())
                Logger.verbose(TAG, "js open: " + url);
            // Opens the built URL through ActivityLauncher, with BrowserActivity passed as the
            // page class.
            ActivityLauncher.startActivity(activity, url, null, BrowserActivity.class);
        } catch (Exception e) {
        }
    }
}
