/*
 * Hosts a WebView that loads a URL taken from the fragment arguments, shows a progress bar while
 * pages load, and reports ad landing-page statistics through WapStatHelper. onCreateView inflates
 * the views, and onActivityCreated then reads the arguments, sets up cookies, hardware
 * acceleration, user agent, cache mode and the two inner clients, and loads the first page. The
 * WebView stays invisible until ShowWebViewTask reveals it after a load ends. BrowserWebViewClient
 * routes each navigation by scheme to the JsBridge, a subclass hook or external opening, while
 * BrowserChromeClient drives progress, title and fullscreen video. The lifecycle callbacks pause
 * and resume the WebView, block network loads for untrusted pages left in the background, and send
 * stay-time and jump statistics.
 */
package com.ss.android.sdk.article.base.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ss.android.common.ui.view.FullscreenVideoFrame;
import com.ss.android.common.util.ImageRecycler;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.WebViewCompat;
import com.ss.android.sdk.app.fragment.AbsFragment;
import com.ss.android.sdk.applog.AppLog;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.account.model.ArticleItem;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.activity.BaseActivity2;
import com.ss.android.sdk.article.base.activity.BrowserActivity;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.ui.webview.SSWebChromeClient;
import com.ss.android.sdk.article.base.ui.webview.SSWebViewClient;
import com.ss.android.sdk.article.base.ui.webview.SSWebViewConfigurator;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserFragment extends AbsFragment implements MessageHandler.MessageCallback, ImageViewer {

    private SdkAppData appSettings;
    private Resources resources;

    private ProgressBar progressBar;
    /**
     * MessageHandler created in onActivityCreated that calls back into handleMsg; setProgress and
     * onPageLoadDone use it without a null check, so they rely on onActivityCreated having run.
     */
    Handler handler;
    /**
     * Posted by onPageLoadDone 500 ms after a load ends and removed by every setProgress call, so
     * progress arriving within that window cancels the pending run.
     */
    Runnable progressHideTask;
    Context context;

    /**
     * 停留不足该毫秒数时不上报停留时长
     */
    final long MIN_STAY_MS = 3000;


    /**
     * Created once by initJsBridge from appSettings, and given this fragment as image viewer and
     * the current webView.
     */
    protected JsBridge jsBridge;
    /**
     * True when adId > 0 or gdLabel is non-empty; it gates the load, stay and jump-count reports
     * in onPause and onDestroy.
     */
    private boolean needsAdLog;

    ImageRecycler resourceReleaser;

    /**
     * 用于执行一些只有在web页面生命周期内的执行的动作
     */
    LargeImageLoader lifecycleHelper;

    /**
     * 初始化时传入的 url
     */
    protected String initUrl;

    /**
     * onResume 的时间，用于计算网页停留时长
     */
    private long resumeTime;
    /**
     * Set true by each setProgress call and false by hideProgress; reloadPage uses it to choose
     * between stopping and reloading.
     */
    public boolean isLoading;

    /**
     * Starts INVISIBLE in onCreateView and is hidden again by loadUrl; ShowWebViewTask makes it
     * visible after each load completes.
     */
    public WebView webView;
    /**
     * Read from the bundle_use_day_night argument; when false, applyBackground always keeps the
     * day color.
     */
    protected boolean useDayNight;
    protected boolean isNightMode;

    /**
     * 是否显示网页Title
     */
    boolean showTitle;

    /**
     * 广告落地页埋点等辅助类
     */
    public WapStatHelper trackHelper;

    /**
     * WebView中当前URL
     */
    String currentUrl;

    /**
     * 用户是否在WebView中发生了页面跳转
     */
    boolean historyUpdated = false;


    private int adFrom;


    /**
     * Replaced in onActivityCreated by appSettings.isHtmlVideoAllowed(); when false,
     * onShowCustomView ignores every fullscreen request.
     */
    private boolean allowCustomView = true;

    /**
     * 广告id
     */
    long adId = 0;

    //buildin h5广告返回统计
    private String gdLabel;
    private String gdExtJson;

    /**
     * In this file onPageStarted2 and onPageFinished2 are called from BrowserWebViewClient, and
     * onProgress only from onReceivedError, with the WebView error code as its argument.
     */
    public interface PageListener {

        void onPageStarted2();

        void onProgress(int newProgress);

        void onPageFinished2();
    }

    /**
     * Each call site checks for null, so a fragment without a listener works unchanged.
     */
    protected PageListener pageListener;

    /**
     * Kept in a field so onActivityResult and FullscreenListener can reach the same client set on
     * the WebView.
     */
    BrowserChromeClient chromeClient;

    FullscreenVideoFrame customViewFrame;
    /**
     * Non-null only while a fullscreen view is shown; while it is set, a second onShowCustomView
     * request is refused at once.
     */
    View customView;
    WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * 为 true 时，若未发生页面跳转，则在广告弹框结束后 finish 当前页面
     */
    boolean closeWhenDone = false;

    /**
     * 广告弹框关闭监听
     */
    private DialogListener dialogListener;

    /**
     * 允许使用缓存
     */
    private boolean useAppCache = false;

    /**
     * 打开页面时附带的 wap 请求头
     */
    private JSONObject wapHeaders;


    /**
     * DialogDismissListener reads the flag when the dialog closes, and the no-dialog path in
     * openAdDialog reads it immediately.
     */
    public void setCloseWhenDone(boolean closeWhenDone) {
        this.closeWhenDone = closeWhenDone;
    }

    static void logWebEvent(WebView webView, String msg) {
        ImageDownloader.log(webView, "BrowserFragment", msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up by resource name through ResourcesId, so the layout must define
        // these ids.
        View root = inflater.inflate(getLayoutId(), container, false);

        progressBar = (ProgressBar) root.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_htmlprogessbar"));
        webView = findWebView(root);
        // Hidden so nothing shows before the first load completes and ShowWebViewTask reveals it.
        webView.setVisibility(View.INVISIBLE);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        customViewFrame = (FullscreenVideoFrame) root.findViewById(ResourcesId.inst().getId("id", "jrtt_customview_layout"));
        // onCreateView calls setListener without a null check, so any layout returned by
        // getLayoutId must contain the customview frame.
        customViewFrame.setListener(new FullscreenListener(this));
        return root;
    }

    protected int getLayoutId() {
        return ResourcesId.inst().getId("layout", "jrtt_browser_fragment");
    }

    protected WebView findWebView(View root) {
        return (WebView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_webview"));
    }

    /**
     * Creates the bridge only once; it needs appSettings and context, which onActivityCreated
     * assigns before calling it.
     */
    protected void initJsBridge() {
        if (jsBridge == null) {
            jsBridge = appSettings.createDetailHelper(context);
            jsBridge.setImageViewer(this);
            jsBridge.setWebView(webView);
        }
    }

    /**
     * With no ad id and a URL outside the custom white list, only a "browser" log with url and
     * referer_url is sent and no dialog appears. Otherwise ext_json gets ad_id (and
     * in_white_list=1 when adId <= 0) and showAdDialog is asked for a dialog. When no dialog comes
     * back, closeWhenDone is set and no navigation happened, the activity finishes at once;
     * otherwise the dismiss listener decides later. Exceptions are swallowed.
     */
    final void openAdDialog(String url, String ad_url, String ad_site, String ad_name, final long supportDefer) {
        try {
            final Activity activity = getActivity();
            if (activity == null)
                return;

            if (adId <= 0 && !appSettings.matchesCustomWhiteList(url)) {
                JSONObject ad_json = new JSONObject();
                JSONObject ext_json = new JSONObject();
                ext_json.put("url", url);
                if (webView != null) {
                    String curUrl = webView.getUrl();
                    ext_json.put("referer_url", curUrl);
                }

                ad_json.put("label", "browser");
                ad_json.put("ext_json", ext_json);
                ImageDownloader.sendLog(activity, ad_json);
                return;
            }

            JSONObject ad_json = new JSONObject();
            JSONObject ext_json = new JSONObject();
            ext_json.put("url", url);
            if (webView != null) {
                String curUrl = webView.getUrl();
                ext_json.put("referer_url", curUrl);
                // Added only after the user navigated away: with initUrl "a" and the current URL
                // "b", init_url "a" is recorded.
                if (!StringUtils.isEmpty(curUrl) && !curUrl.equals(initUrl)) {
                    ext_json.put("init_url", initUrl);
                }
            }

            ext_json.put("ad_id", adId);
            if (adId <= 0) {
                ext_json.put("in_white_list", 1);
            }

            ad_json.put("label", "browser");
            ad_json.put("ext_json", ext_json);

            // 广告外链跳转
            long[] post_time = new long[1];
            // post_time is created here for showAdDialog and is not read again in this method.
            AlertDialog dialog = ImageDownloader.showAdDialog(activity, appSettings, url, ad_url, ad_site, ad_name, supportDefer, ad_json, post_time);
            if (dialog == null) {
                if (closeWhenDone && !historyUpdated) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            } else {
                dialogListener = new DialogDismissListener(this, activity);
                dialog.setOnDismissListener(new WeakDialogListener(dialogListener));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created before any page load, since progress callbacks from the clients post to the
        // handler and task.
        handler = new MessageHandler(this);
        progressHideTask = new ProgressHideTask(this);

        context = getActivity();
        appSettings = SdkAppData.getAppData();
        resources = context.getResources();


        String url = "";
        boolean disable_hw_acc = false;

        allowCustomView = appSettings.isHtmlVideoAllowed();

        initJsBridge();

        String track_key = null;

        String referer = null;

        // Without arguments the defaults hold: empty URL, hardware acceleration on, no app cache,
        // no headers, adId 0.
        Bundle args = getArguments();
        if (args != null) {
            disable_hw_acc = args.getBoolean("bundle_no_hw_acceleration", false);
            useAppCache = args.getBoolean("bundle_enable_app_cache", false);
            url = args.getString("bundle_url");
            if (url == null)
                url = "";
            track_key = args.getString("webview_track_key");
            useDayNight = args.getBoolean("bundle_use_day_night", false);
            referer = args.getString("referer");

            adId = args.getLong("ad_id", 0);
            showTitle = args.getBoolean("bundle_user_webview_title", false);

            adFrom = args.getInt("bundle_app_ad_from", 0);

            //h5 for gd
            gdLabel = args.getString("gd_label");
            gdExtJson = args.getString("gd_ext_json");

            // Invalid JSON is ignored and wapHeaders stays null, so the referer path is used for
            // loading.
            String hs = args.getString("wap_headers");
            try {
                if (!StringUtils.isEmpty(hs)) {
                    wapHeaders = new JSONObject(hs);
                }
            } catch (JSONException e) {

            }
        }

        // Enabled prefetch forces hardware acceleration off, even if the argument asked for it.
        disable_hw_acc = disable_hw_acc || appSettings.isPrefetchEnabled();

        // Failures while setting up cookies are ignored; configureCookies runs only after cookies
        // are accepted.
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            configureCookies(cookieManager);
        } catch (Throwable e) {
        }

        webView.setDownloadListener(new BrowserDownloadListener(this));

        // Enable hw accel or not
        SSWebViewConfigurator.with(getActivity()).setHardwareAccelerated(!disable_hw_acc).apply(webView);
        appSettings.applyUserAgent(webView);
        webView.setWebViewClient(new BrowserWebViewClient());

        chromeClient = new BrowserChromeClient();
        webView.setWebChromeClient(chromeClient);

        // LOAD_CACHE_ELSE_NETWORK serves cached content whenever it exists, even when expired, and
        // reaches the network only on a miss.
        webView.getSettings().setCacheMode(useAppCache ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);

        // Read after applyUserAgent so AppLog receives the agent string as modified by the app
        // settings.
        String us = webView.getSettings().getUserAgentString();
        if (!StringUtils.isEmpty(us)) {
            AppLog.setUserAgent(us);
        }


        if (getActivity() instanceof BrowserActivity) {
            ((BrowserActivity) getActivity()).onWebViewReady();
        }

        initUrl = url;

        trackHelper = new WapStatHelper();

        needsAdLog = adId > 0 || !StringUtils.isEmpty(gdLabel);

        // A track key parsed from the URL wins over the webview_track_key argument when both are
        // present.
        String key = WapStatHelper.parseTrackKey(url);
        if (!StringUtils.isEmpty(key))
            track_key = key;
        if (!StringUtils.isEmpty(track_key)) {
            trackHelper.setTrackKey(track_key);
        }

        // With headers the referer argument is not used; without them the page loads with the
        // referer.
        if (wapHeaders != null && wapHeaders.length() > 0) {
            HashMap<String, String> headers = new HashMap<>();
            ImageDownloader.fillHeaders(headers, null, wapHeaders);
            ImageDownloader.loadPageWithHeaders(url, webView, headers);
        } else {
            ImageDownloader.loadPageWithReferer(url, webView, referer, true);
        }
    }

    public void loadUrl(String url) {
        loadUrl(url, false);
    }

    /**
     * Hides the WebView until the new load completes; with intervention, a DelayedLoadTask is
     * posted on the WebView one second later.
     */
    public void loadUrl(String url, boolean intervention) {

        if (webView == null) {
            //do nothing
            return;
        }
        webView.setVisibility(View.INVISIBLE);

        if (wapHeaders != null && wapHeaders.length() > 0) {
            HashMap<String, String> headers = new HashMap<>();
            ImageDownloader.fillHeaders(headers, null, wapHeaders);
            ImageDownloader.loadPageWithHeaders(url, webView, headers);
        } else {
            ImageDownloader.loadPage(url, webView);
        }
        if (intervention) {
            webView.postDelayed(new DelayedLoadTask(this), 1000);
        }
    }

    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Unblocks network loads and removes the pending 10011 message, so returning within two
     * minutes of a pause keeps the network on; resumeTime starts the stay measurement.
     */
    @Override
    public void onResume() {
        if (webView != null) {
            webView.getSettings().setBlockNetworkLoads(false);
            if (handler != null)
                handler.removeMessages(10011);
        }
        resumeTime = System.currentTimeMillis();
        super.onResume();

        WebViewCompat.resumeWebView(webView);
        if (lifecycleHelper != null)
            lifecycleHelper.resume();

        applyBackground();
        if (jsBridge != null)
            jsBridge.onActivityResume();
    }

    /**
     * Statistics are sent only when the activity is finishing. A resume at 10,000 ms and a
     * finishing pause at 12,500 ms give a stay of 2500 ms, so only the load stat is reported.
     */
    @Override
    public void onPause() {
        super.onPause();

        Activity activity = getActivity();
        if (needsAdLog && trackHelper != null && activity != null && activity.isFinishing()) {
            trackHelper.reportLoadStat(webView, new ArticleItem(0L), adId);
            long stay_ms = System.currentTimeMillis() - resumeTime;
            if ((stay_ms > MIN_STAY_MS)) {
                trackHelper.reportStayPage(activity, stay_ms, adId);
            }
        }

        WebViewCompat.pauseWebView(webView);
        WebViewManager.onPause(getActivity(), webView);

        // For an initUrl that jsBridge does not treat as a trusted host, schedules message 10011
        // to fire after 120000 ms (two minutes) while the activity stays alive.
        if (handler != null && activity != null && !activity.isFinishing() && !jsBridge.isTrustedHost(initUrl)) {
            handler.sendEmptyMessageDelayed(10011, 120000);
        }

        if (jsBridge != null) {
            jsBridge.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lifecycleHelper != null)
            lifecycleHelper.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (lifecycleHelper != null) {
            lifecycleHelper.stop();
            lifecycleHelper = null;
        }

        if (resourceReleaser != null) {
            resourceReleaser.recycle();
            resourceReleaser = null;
        }

        // The jump count is sent only for ad pages, but the jump links are flushed for every page;
        // the WebView is released last, after all statistics have read from it.
        if (needsAdLog && trackHelper != null)
            trackHelper.reportJumpCount(getActivity(), adId);

        if (trackHelper != null) {
            trackHelper.flushJumpLinks(getActivity(), adId, currentUrl);
        }

        if (jsBridge != null) {
            jsBridge.onActivityDestroy();
        }

        WebViewManager.release(webView);
    }

    /**
     * Blocks network loads only if the fragment is still inactive when the delayed message
     * arrives; errors from the settings call are ignored.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 10011) {
            if (!isActive() && webView != null) {
                try {
                    webView.getSettings().setBlockNetworkLoads(true);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Acts as a toggle: a load in progress is stopped, otherwise the page is reloaded.
     */
    public void reloadPage() {
        if (isLoading) {
            webView.stopLoading();
        } else
            webView.reload();
    }

    /**
     * Sets the day color first, then replaces it with the color for the current mode only when
     * useDayNight is true; isNightMode is refreshed on every call from onResume.
     */
    protected void applyBackground() {

        webView.setBackgroundColor(resources.getColor(
                ResourcesId.inst().getId("color", "jrtt_browser_fragment_bg")));

        isNightMode = appSettings.isNightMode();
        Logger.debug("BrowserFragment", String.valueOf(useDayNight));
        if (!useDayNight) {
            return;
        }

        if (isNightMode) {

            webView.setBackgroundColor(resources.getColor(
                    ResourcesId.inst().getId("color", "jrtt_browser_fragment_bg_night")));
        } else {
            webView.setBackgroundColor(resources.getColor(ResourcesId.inst().getId("color", "jrtt_browser_fragment_bg")));

        }
    }

    /**
     * isLoading is set even when the layout has no progress bar; each call cancels a pending
     * progressHideTask, and when isProgressEnabled is false the bar is kept GONE.
     */
    public void setProgress(int newProgress) {
        isLoading = true;
        if (progressBar == null) {
            return;
        }

        progressBar.setProgress(newProgress);

        handler.removeCallbacks(progressHideTask);
        if (!isProgressEnabled()) {
            progressBar.setVisibility(View.GONE);
        } else if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears isLoading, then hides a visible bar unless progress is disabled, in which case
     * setProgress has already kept it GONE.
     */
    public void hideProgress() {
        isLoading = false;
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            if (!isProgressEnabled()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    class BrowserChromeClient extends SSWebChromeClient {

        BrowserChromeClient() {
            super(BrowserFragment.this);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            setProgress(newProgress);

            // Reaching 100 percent finishes the load the same way onReceivedError does.
            if (newProgress >= 100)
                onPageLoadDone();

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title replaces the activity title only when bundle_user_webview_title was
            // set and the title is non-empty.
            if (showTitle && getActivity() != null && !StringUtils.isEmpty(title)) {
                getActivity().setTitle(title);
            }
        }

        /**
         * A second request while a view is shown is answered with onCustomViewHidden right away;
         * otherwise the view goes into the frame, the title bar of a BaseActivity2 is hidden and
         * the window switches to fullscreen.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback cb) {
            if (!allowCustomView) {
                return;
            }
            if (customView != null) {
                cb.onCustomViewHidden();
                return;
            }
            if (getActivity() != null && getActivity() instanceof BaseActivity2) {
                ((BaseActivity2) getActivity()).hideTitleBar();
            }
            customViewCallback = cb;
            customViewFrame.addView(view);
            customView = view;
            ViewUtils.setFullscreen(getActivity(), true);
            customViewFrame.setVisibility(View.VISIBLE);
            customViewFrame.requestFocus();
        }

        @Override
        public void onHideCustomView() {
            // With no view shown there is nothing to undo, so only the stored callback is cleared.
            if (customView == null) {
                customViewCallback = null;
                return;
            }
            if (getActivity() != null && getActivity() instanceof BaseActivity2) {
                ((BaseActivity2) getActivity()).showTitleBar();
            }
            customViewFrame.setVisibility(View.GONE);
            customViewFrame.removeView(customView);
            ViewUtils.setFullscreen(getActivity(), false);
            customView = null;
            customViewCallback.onCustomViewHidden();
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceId) {

            if (Logger.isDebugMode()) {
                Logger.debug("BrowserFragment", message + " -- line " + lineNumber);
            }

            // Every console message also goes to jsBridge.dispatchLegacyUrl; exceptions from it
            // are ignored.
            try {
                if (jsBridge != null)
                    jsBridge.dispatchLegacyUrl(message);
            } catch (Exception e) {
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (jsBridge != null) {
                jsBridge.showGeoPermissionDialog(origin, callback);
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (jsBridge != null) {
                jsBridge.dismissGeoDialog();
            }
        }
    }

    /**
     * Receives bytedance-scheme URIs that the bridge does not treat as local events; the default
     * ignores them, but the navigation is still consumed.
     */
    protected void handleBytedanceUri(Uri uri, WebView webView) {
    }

    /**
     * Called once from onActivityCreated after cookies are accepted; the default changes nothing.
     */
    protected void configureCookies(CookieManager cookieManager) {
    }

    /**
     * 处理 url跳转，true:拦截webView自行跳转  false:webView自行跳转
     */
    protected boolean shouldOverrideUrl(WebView webView, String url) {
        return false;
    }

    /**
     * Subclasses can return false to keep the progress bar hidden for the whole load.
     */
    protected boolean isProgressEnabled() {
        return true;
    }

    /**
     * Called on full progress and on load errors; it reschedules the progress hide for 500 ms and
     * reveals the WebView 100 ms later.
     */
    public void onPageLoadDone() {
        handler.removeCallbacks(progressHideTask);
        handler.postDelayed(progressHideTask, 500);

        this.webView.postDelayed(new ShowWebViewTask(this), 100);
    }

    /**
     * Opens the URL through ImageDownloader.openUrl with BrowserActivity as the target class;
     * failures are only logged.
     */
    protected void openExternal(String url) {
        try {
            ImageDownloader.openUrl(getActivity(), url, null, BrowserActivity.class);
        } catch (Exception e) {
            Logger.error("TAG", "action view " + url + " exception: " + e);
        }
    }

    @Override
    public void showImages(List<ImageInfo> infos, int index) {
        if (infos == null || infos.isEmpty())
            return;

        if (!isViewValid()) {
            return;
        }


    }

    /**
     * Returns true when the WebView consumed the back step, so the caller can handle it otherwise
     * on false.
     */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    class BrowserWebViewClient extends SSWebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            if (Logger.isDebugMode() && !ImageDownloader.isWebUrl(url)) {
                Logger.debug("BrowserFragment", "onLoadResource " + url);
            }

            // Every loaded resource URL is passed to the bridge, and bridge exceptions are
            // ignored.
            if (jsBridge != null) {
                try {
                    jsBridge.handleBridgeUrl(url);
                } catch (Exception e) {
                }
            }
        }

        /**
         * Web URLs (by isWebUrl) are recorded as redirects and left to shouldOverrideUrl.
         * Otherwise an empty or about scheme lets the WebView load; bytedance goes to the bridge
         * or handleBytedanceUri and is consumed; http/https reaching this point falls through to
         * false. Any other scheme is consumed: blacklisted URLs are dropped, and the rest are
         * opened externally, so "tel:123" goes to openExternal and returns true. Parse errors are
         * logged and return false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (Logger.isDebugMode()) {
                Logger.debug("BrowserFragment", "shouldOverrideUrlLoading " + url);
            }

            if (ImageDownloader.isWebUrl(url)) {
                if (trackHelper != null)
                    trackHelper.addRedirectLink(webView, url);

                return shouldOverrideUrl(webView, url);
            }

            try {
                Uri uri = Uri.parse(url);

                final String scheme = uri.getScheme().toLowerCase();
                if (TextUtils.isEmpty(scheme))
                    return false;

                if ("about".equals(scheme))
                    return false;
                else if ("bytedance".equals(scheme)) {

                    if (jsBridge != null && jsBridge.isLocalEventUri(uri)) {
                        try {
                            jsBridge.handleUri(uri);
                        } catch (Exception e) {
                            Logger.error("BrowserFragment", "TTAndroidObj handleUri exception: " + e);
                        }
                    } else
                        handleBytedanceUri(uri, webView);

                    return true;
                } else if ("http".equals(scheme) || "https".equals(scheme)) {
                } else {
                    // 黑名单拦截
                    if (appSettings.shouldIntercept(url))
                        return true;

                    if ("sslocal".equals(scheme) || "localsdk".equals(scheme)) {
                        // sslocal and localsdk URLs are rewritten by
                        // ActivityLauncher.convertLocalUrl before being opened.
                        url = ActivityLauncher.convertLocalUrl(url);
                    }
                    try {
                        openExternal(url);
                    } catch (Exception e) {
                        Logger.error("TAG", "action view " + url + " exception: " + e);
                    }

                    return true;
                }
            } catch (Exception e) {
                Logger.error("TAG", "view url " + url + " exception: " + e);
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Ending the load here stops the progress bar and makes the WebView visible so the
            // error page shows.
            onPageLoadDone();

            if (pageListener != null) {
                pageListener.onProgress(errorCode);
            }

            if (trackHelper != null) {
                trackHelper.onReceiveError(view, errorCode, failingUrl);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (Logger.isDebugMode()) {
                Logger.info("BrowserFragment", "doUpdateVisitedHistory " + view.getUrl() + " " + url + " " + isReload);
            }

            super.doUpdateVisitedHistory(view, url, isReload);

            // Marks that navigation happened, which stops closeWhenDone from finishing the
            // activity after the ad dialog.
            historyUpdated = true;


            logWebEvent(view, "updateHistory");

            if (adId > 0) {
                trackHelper.countJump(view, url, isReload);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            if (Logger.isDebugMode()) {
                Logger.info("BrowserFragment", "onPageFinished " + url);
            }

            if (trackHelper != null)
                trackHelper.onPageFinished(view, url);

            if (pageListener != null)
                pageListener.onPageFinished2();

            // trackHelper and the listener are notified before the base class runs.
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (Logger.isDebugMode()) {
                Logger.info("BrowserFragment", "onPageStarted " + url);
            }

            if (pageListener != null) {
                pageListener.onPageStarted2();
            }

            if (trackHelper != null) {
                // initUrl is passed so the tracker can compare each started URL with the first
                // page.
                trackHelper.onPageStarted(view, url, true, initUrl);
            }
        }
    }
}
