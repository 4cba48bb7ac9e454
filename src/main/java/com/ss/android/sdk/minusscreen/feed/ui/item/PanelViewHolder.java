/*
 * Renders a template feed cell as HTML inside a web view and hands the template data to the page's
 * script. refresh builds a fresh web view through setupWebView and loads templateHtml. bind reuses
 * the current view: it reloads when the panel is not marked loaded and otherwise reruns
 * runPageFinishedScript. PanelWebViewClient hides the view when a page starts; when the page
 * finishes it runs that script, sets day or night mode through TouTiao.setDayMode, shows the view
 * and sets both pageLoaded and the template's loaded flag. Links are never followed inside the
 * view: they are converted or handed to webListener, then opened through ImageDownloader unless
 * settings intercepts them. Most entry points first check isViewAlive.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.WebViewCompat;
import com.ss.android.common.util.WebViewUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.WebViewManager;
import com.ss.android.sdk.article.base.app.impression.CellViewHolder;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.article.base.ui.webview.SSWebView;
import com.ss.android.sdk.article.base.ui.webview.SSWebViewConfigurator;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.model.content.PanelTemplate;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.feed.helper.FeedAccountListener;

/**
 * 用于列表上, 栏目类型为template的item
 */
public class PanelViewHolder extends CellViewHolder {

    /**
     * The item last given to refresh or bind. The web view client reads it on page events, and
     * bind compares its group id with the incoming item, so it must be set before bind runs.
     */
    public CellRef feedItem;
    public int position;
    /**
     * False from page start until onPageFinished sets it true; applyDayMode pushes the mode script
     * into the page only while it is true.
     */
    boolean pageLoaded = false;
    /**
     * Encoding and MIME type passed to every loadDataWithBaseURL call for the template HTML.
     */
    String encoding = "UTF-8";
    String mimeType = "text/html";

    public LinearLayout container;
    public ImageView divider;
    public WebView webView;

    /**
     * Holds the isNightMode value last applied by applyDayMode. It starts false, so a first call
     * with night mode off returns early without setting any backgrounds.
     */
    public boolean dayMode;
    public Context context;
    public AppData settings;
    Resources resources;

    /**
     * Resolved once by name in the constructor, and passed with the night flag to
     * NightModeManager.getResId whenever a background colour is set.
     */
    int bgColorRes;

    /**
     * Pointed at each new web view; receives lifecycle calls and the link and bridge URLs from the
     * client.
     */
    FeedAccountListener webListener;

    /**
     * The clients and the long-click listener are created once and attached to every web view that
     * setupWebView builds.
     */
    PanelWebViewClient webViewClient;
    PanelWebChromeClient webChromeClient;
    View.OnLongClickListener longClickListener;

    LinearLayout.LayoutParams layoutParams;

    /**
     * init
     */
    public PanelViewHolder(Context context) {
        this.context = context;
        settings = AppData.getInstance();
        resources = context.getResources();
        bgColorRes = ResourcesId.inst().getId("color", "jrtt_activity_bg_color");

        webListener = new FeedAccountListener(settings, context);
        webViewClient = new PanelWebViewClient(context, this);
        webChromeClient = new PanelWebChromeClient();
        longClickListener = new PanelLongClickListener(this);

        // The height is replaced with the template height
        // before each use.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * root must be a LinearLayout holding the jrtt_divider view. This has to run before
     * setupWebView or bind, which use container and divider.
     */
    public void bindViews(View root) {
        if (Logger.debug()) {
            Logger.d("PanelViewHolder", "inti panel view");
        }
        container = (LinearLayout) root;
        divider = (ImageView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_divider"));

    }

    /**
     * 添加 webview到container
     */
    public void setupWebView() {
        // Each call builds a new web view. It starts hidden and stays hidden until
        // onPageFinished shows it.
        webView = new SSWebView(context);
        ViewUtils.setVisibility(webView, View.GONE);
        webView.setBackgroundColor(resources
                .getColor(NightModeManager.getResId(bgColorRes, settings.isNightMode())));
        // With two children the loop removes only the child at index 0 and keeps the last one; the
        // new view then goes in at index 0.
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            container.removeViewAt(i);
        }
        container.addView(webView, 0);

        // Hardware acceleration is the opposite of the interactive setting: true turns it off, and
        // false turns it on from Jelly Bean up.
        boolean hardwareRendering = settings.isInteractiveEnabled();
        hardwareRendering = !hardwareRendering;
        // hardware rendering is never enabled below Jelly Bean
        if (Build.VERSION.SDK_INT < 16) {
            hardwareRendering = false;
        }
        SSWebViewConfigurator.with(context).setHardwareAccelerated(hardwareRendering).apply(webView);

        // Attaching the shared clients ties this view's page events to the holder's current
        // feedItem.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        if (webListener != null) {
            webListener.setWebView(webView);
        }

        // disable long click on webview
        webView.setOnLongClickListener(this.longClickListener);

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on because the data callback and TouTiao.setDayMode are called
        // through javascript: URLs.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setBuiltInZoomControls(false);


        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Accepts only template items, and feedItem is stored even when the panel turns out to be
     * invalid. Each valid call replaces the web view, and empty HTML leaves the new view hidden,
     * since only onPageFinished shows it.
     */
    public void refresh(CellRef feedItem) {
        if (Logger.debug()) {
            Logger.d("PanelViewHolder", "refresh panel view");
        }
        if (feedItem != null
                && feedItem.isTemplate()) {
            this.feedItem = feedItem;
            PanelTemplate panel = feedItem.templateItem;
            if (panel != null && panel.isValid()) {
                setupWebView();
                // panel.cellHeight is in dp and is converted to pixels for the layout.
                layoutParams.height = (int) ViewUtils.dip2Px(context, panel.cellHeight);
                // The new view already has a parent, so this mostly tests the context; with a
                // destroyed or non-SSActivity context the view is built but nothing is loaded.
                if (!isViewAlive(context, webView)) {
                    return;
                }
                webView.setLayoutParams(layoutParams);
                webView.setBackgroundColor(resources.getColor(NightModeManager.getResId(bgColorRes, settings.isNightMode())));
                String baseUrl;
                String html = panel.templateHtml;
                if (!StringUtils.isEmpty(html)) {
                    if (StringUtils.isEmpty(panel.baseUrl)) {
                        baseUrl = "file:///android_asset/article/";
                    } else {
                        baseUrl = panel.baseUrl;
                    }
                    // baseUrl serves as both the base URL and the history URL. Relative paths in
                    // the HTML resolve against it, and it defaults to the app's article assets.
                    webView.loadDataWithBaseURL(baseUrl, html, mimeType, encoding, baseUrl);
                }
            }
        }
    }

    /**
     * Sizes the view and hands the template data to the page's script callback.
     */
    public static void runPageFinishedScript(
            Context context,
            CellRef feedItem,
            WebView view) {

        // Rerun on each bind of an already loaded panel, so the page gets the new item's data
        // without a reload.
        if (!isViewAlive(context, view)) {
            return;
        }

        if (feedItem == null || !feedItem.isTemplate()) {
            return;
        }

        PanelTemplate panel = feedItem.templateItem;
        if (panel != null && panel.isValid()) {
            // A template without data gets "message": "error", lastTimestamp 0 and a queued save, so
            // the callback still receives an object.
            if (!panel.dataFlag) {
                try {
                    panel.data.put("message", "error");
                } catch (Exception e) {
                    Logger.e("PanelViewHolder", "exception in onPageFinished : " + e.toString());
                    return;
                }
                panel.lastTimestamp = 0;
                ArticleDbHelper.getInstance(context).queueCellSave(feedItem);
                ViewUtils.scrollTo(view, -3, 0);
            } else {
                ViewUtils.scrollTo(view, -3, (int) ViewUtils.dip2Px(context, panel.cellHeight));
            }

            // The callback name is spliced into a javascript: URL, so it must be dot-separated
            // identifiers; "app.render" passes while "render()" fails.
            if (!isCallbackName(panel.dataCallback)) {
                Logger.e("PanelViewHolder", "invalid callback name in onPageFinished");
                return;
            }

            String json;
            // With data {"a":1} and callback app.render the call is javascript:
            // app.render({"a":1}); null data gives app.render().
            if (panel.data != null) {
                json = panel.data.toString();
            } else {
                json = "";
            }
            WebViewUtils.loadJavascript(view, "javascript: " + panel.dataCallback + "(" + json + ")");
        }
    }

    /**
     * Splitting with limit -1 keeps empty trailing parts, so "a." and "a..b" fail, as do null and
     * empty names.
     */
    private static boolean isCallbackName(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Unlike refresh, bind keeps the existing web view and returns at once if it is missing or
     * detached; negative positions are rejected.
     */
    public void bind(CellRef feedItem, int position) {

        if (!isViewAlive(context, webView)) {
            return;
        }

        if (Logger.debug()) {
            Logger.d("PanelViewHolder", "bind panel view");
        }
        if (feedItem == null || !feedItem.isTemplate() || position < 0) {
            return;
        }
        this.position = position;

        PanelTemplate panel = feedItem.templateItem;
        if (panel != null && panel.isValid()) {
            String baseUrl;
            if (StringUtils.isEmpty(panel.baseUrl)) {
                baseUrl = "file:///android_asset/article/";
            } else {
                baseUrl = panel.baseUrl;
            }

            // reload when the item changed or the page at the base url shows no content
            if (this.feedItem.getGroupId() != feedItem.getGroupId()
                    || baseUrl.equals(webView.getOriginalUrl()) && webView.getContentHeight() <= 0) {
                // Clearing loaded sends the code below down the reload path.
                panel.loaded = false;
            }

            // Replaced only after the comparison above, which needs the previous item's group id.
            this.feedItem = feedItem;
            // loaded is set by onPageFinished, so an already rendered page only has its data
            // script rerun instead of a full reload.
            if (panel.loaded) {//load finished
                // 脚本初始化和数据设置全部在runPageFinishedScript中完成
                runPageFinishedScript(context, this.feedItem, webView);
            } else {
                // 重新设置数据
                layoutParams.height = (int) ViewUtils.dip2Px(context, panel.cellHeight);
                webView.setLayoutParams(layoutParams);
                String html = panel.templateHtml;
                if (!StringUtils.isEmpty(html)) {
                    webView.loadDataWithBaseURL(baseUrl, html, mimeType, encoding, baseUrl);
                }
            }

            // Flagged items hide the divider.
            if (this.feedItem.isFlagged) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            applyDayMode();
        }

    }

    /**
     * Acts only when the night-mode setting differs from the last applied one, then updates the
     * container, the web view and the divider to match it.
     */
    public void applyDayMode() {
        if (!isViewAlive(context, webView)) {
            return;
        }

        if (dayMode == settings.isNightMode()) {
            return;
        }
        dayMode = settings.isNightMode();

        ViewUtils.setBackgroundRes(
                container,
                NightModeManager.getResId(ResourcesId.inst().getId("drawable", "jrtt_newsbg_listpage"), dayMode));
        webView.setBackgroundColor(resources.getColor(NightModeManager.getResId(bgColorRes, dayMode)));

        divider.setImageResource(NightModeManager.getResId(ResourcesId.inst().getId("color", "jrtt_divider"), dayMode));

        // Before the page finishes the script is skipped, because onPageFinished sets the mode
        // itself; 0 means night and 1 means day.
        if (pageLoaded) {
            if (settings.isNightMode()) {
                WebViewUtils.loadJavascript(webView, "javascript: TouTiao.setDayMode(0)");
            } else {
                WebViewUtils.loadJavascript(webView, "javascript: TouTiao.setDayMode(1)");
            }
        }
    }

    /**
     * Lifecycle calls are forwarded to the current web view and to webListener.
     */
    public void onResume() {
        WebViewCompat.resumeWebView(webView);
        WebViewManager.onResume(context, webView);
        if (webListener != null) {
            webListener.onActivityResume();
        }
    }

    public void onPause() {
        WebViewCompat.pauseWebView(webView);
        if (webListener != null) {
            webListener.onActivityPause();
        }
    }

    /**
     * The listener is told first, and then WebViewManager handles the view.
     */
    public void onDestroy() {
        if (webListener != null) {
            webListener.onActivityDestroy();
        }
        WebViewManager.onDestroy(webView);
    }

    /**
     * Only an SSActivity context that is not destroyed counts, so any other context makes every
     * guarded method do nothing. The view must also still have a parent.
     */
    private static boolean isViewAlive(Context context, WebView view) {
        return context instanceof SSActivity
                && !((SSActivity) context).isDestroyed2()
                && (view != null)
                && view.getParent() != null;
    }

    /**
     * Shared by every web view the holder builds; it reads the holder's current feedItem on each
     * callback.
     */
    static class PanelWebViewClient extends WebViewClient {

        PanelViewHolder holder;
        Context context;
        AppData settings;

        public PanelWebViewClient(Context context, PanelViewHolder holder) {
            this.holder = holder;
            this.context = context;
            this.settings = AppData.getInstance();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!isViewAlive(context, view)) {
                return;
            }
            if (holder == null) {
                return;
            }
            if (!(holder.feedItem != null && holder.feedItem.isTemplate())) {
                return;
            }

            // The view stays hidden, with pageLoaded cleared, until onPageFinished shows the
            // finished page.
            holder.pageLoaded = false;
            view.setVisibility(View.GONE);
            ViewUtils.setVisibility(view, View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!isViewAlive(context, view)) {
                return;
            }
            if (Logger.debug()) {
                Logger.d("PanelViewHolder", "panel view: onPageFinished");
            }
            // A null or about:blank URL returns here, so the view hidden at page start stays
            // hidden.
            if (url == null) {
                return;
            }

            if (url.equals("about:blank")) {
                return;
            }

            if (holder == null) {
                return;
            }
            if (!(holder.feedItem != null && holder.feedItem.isTemplate())) {
                return;
            }

            // 把逻辑都放到runPageFinishedScript中, 以便对现在的item进行初始化
            runPageFinishedScript(context, holder.feedItem, view);

            // 设置日/夜间模式
            if (settings.isNightMode()) {
                WebViewUtils.loadJavascript(view, "javascript: TouTiao.setDayMode(0)");
            } else {
                WebViewUtils.loadJavascript(view, "javascript: TouTiao.setDayMode(1)");
            }

            // Setting pageLoaded lets later applyDayMode calls push the mode into this page.
            holder.pageLoaded = true;
            view.setBackgroundColor(holder.resources.getColor(NightModeManager.getResId(
                    holder.bgColorRes, settings.isNightMode())));

            ViewUtils.setVisibility(view, View.VISIBLE);
            // Marking the template loaded lets the next bind rerun only the data script.
            holder.feedItem.templateItem.loaded = true;
        }

        /**
         * Always returns true, so the web view never navigates by itself. The sslocal and localsdk
         * schemes are converted by ActivityLauncher; other URLs need a bound template item and go
         * to webListener.handleUri, whose exceptions are ignored. The URL then opens through
         * ImageDownloader unless settings.interceptUrl claims it, and any other exception is
         * logged.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (!isViewAlive(context, view)) {
                return true;
            }

            if (StringUtils.isEmpty(url)) {
                return true;
            }

            try {
                Uri uri = Uri.parse(url);
                // Only the scheme decides the branch below; a URL without a scheme is dropped.
                String host = uri.getScheme();
                if (uri == null || host == null) {
                    return true;
                }
                if (host.equals("sslocal") || host.equals("localsdk")) {
                    url = ActivityLauncher.convertLocalUrl(url);
                } else {
                    if (!(holder != null && holder.feedItem != null && holder.feedItem.isTemplate())) {
                        return true;
                    }

                    if (holder.webListener != null) {
                        try {
                            holder.webListener.handleUri(uri);
                        } catch (Exception e) {
                        }
                    }
                }

                if (settings.interceptUrl(url)) {
                    return true;
                }

                ImageDownloader.open(context, url);

            } catch (Exception e) {
                Logger.e("PanelViewHolder", "exception in shouldOverrideUrlLoading : " + e.toString());
            }
            return true;
        }

        /**
         * For a bound template item, every loaded resource URL goes to
         * webListener.handleBridgeUrl, and its exceptions are ignored.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            if (!isViewAlive(context, view)) {
                return;
            }
            if (StringUtils.isEmpty(url)) {
                return;
            }

            if (holder != null
                    && holder.feedItem != null
                    && holder.feedItem.isTemplate()
                    && holder.webListener != null) {
                try {
                    holder.webListener.handleBridgeUrl(url);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Adds no overrides, so the platform's default chrome behaviour applies.
     */
    static class PanelWebChromeClient extends WebChromeClient {
    }

}
