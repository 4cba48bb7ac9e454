package com.ss.android.sdk.minusscreen.detail.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.util.ImageRecycler;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.WebSettingsHelper;
import com.ss.android.common.util.WebViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.ArticleImageHelper;
import com.ss.android.sdk.article.base.account.model.ItemIdInfo;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.app.AppThemeListener;
import com.ss.android.sdk.article.base.app.CommentHost;
import com.ss.android.sdk.article.base.app.ImageContext;
import com.ss.android.sdk.article.base.app.ItemScrollListener;
import com.ss.android.sdk.article.base.app.LargeImageLoader;
import com.ss.android.sdk.article.base.app.ThemeHelper;
import com.ss.android.sdk.article.base.app.ToastHelper;
import com.ss.android.sdk.article.base.app.comment.CommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentListLoader;
import com.ss.android.sdk.article.base.app.comment.CommentResponse;
import com.ss.android.sdk.article.base.app.comment.CommentSet;
import com.ss.android.sdk.article.base.model.HttpResponse;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.app.ImageProvider;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.feed.ArticleDetail;
import com.ss.android.sdk.minusscreen.common.model.feed.FeedData;
import com.ss.android.sdk.minusscreen.detail.article.CommentActionListener;
import com.ss.android.sdk.minusscreen.detail.core.DetailPage;
import com.ss.android.sdk.minusscreen.detail.action.DetailPresenter;
import com.ss.android.sdk.minusscreen.detail.core.ImageGalleryDialog;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends SSActivity implements ActivityContext,
    MessageHandler.MessageCallback, CommentListLoader.LoadMoreListener, CommentDialog.DialogListener,
    ItemScrollListener, AppThemeListener, CommentHost,
    ImageProvider.ImageListener, DetailPresenter.PresenterCallback, CommentActionListener {
    protected ImageRecycler actionBarHelper;
    protected ArticleImageHelper activityCallback;
    protected boolean destroyed;
    
    protected Context mContext;
    protected WeakReference<Dialog> dialogRef;
    protected boolean fromNotice;
    protected LayoutInflater inflater;

    final Map<String, PageEntry> pageEntries;

    String deletedHtml;
    float displayDensity;
    String deletedText;
    EditText addressEdit;
    
    int bgColorRes;

    InfoLRUCache<FeedData> infoCache;
    InfoLRUCache<CommentSet> commentCache;
    CommentPlatformItem pageController;

    int fontSizeLevel;
    AppData settings;
    Resources resources;

    protected String extraJsonText;
    protected long commentId;
    protected boolean sessionFlag;
    protected String detailSource;
    protected long mGroupId;
    long groupId;
    long fromGroupId;

    Article article;
    String category;
    int enterType;
    
    View rootView;
    ViewStrategy mLoadListener;
    
    TextView commentCountView;
    
    DetailPresenter adManager;
    DetailPageHolder mViews;
    ImageGalleryDialog imageGalleryDialog;
    LargeImageLoader actionHelper;
    ToastHelper adHelper;
    ImageContext articleDbHelper;
    
    boolean adEnabled;

    AsyncLoader<String, Article, SpipeItem, Void, ArticleDetail> articleLoader;
    AsyncLoader<String, Article, SpipeItem, Void, ArticleDetail> articleLoader2;
    AsyncLoader<String, Article, String, Void, ArticleDetail> mArticleLoader;
    AsyncLoader<Long, CommentResponse, Void, Void, Boolean> commentLoader;
    AsyncLoader<String, Article, String, Void, FeedData> infoTask;
    AsyncLoader<String, Long, Void, Void, HttpResponse> commentListTask;

    AsyncLoader.LoaderCallback<String, Long, Void, Void, HttpResponse> loadCallback;
    AsyncLoader.LoaderCallback<String, Article, SpipeItem, Void, ArticleDetail> articleLoaderArgs;
    AsyncLoader.LoaderCallback<String, Article, SpipeItem, Void, ArticleDetail> shareTaskCallback;
    AsyncLoader.LoaderCallback<String, Article, String, Void, FeedData> infoLoaderAsync;
    AsyncLoader.LoaderCallback<Long, CommentResponse, Void, Void, Boolean> commentLoaderAsync;
    AsyncLoader.LoaderCallback<String, Article, String, Void, ArticleDetail> articleTextLoaderAsync;

    class PageEntry {
        int index;
        DetailPage page;
    }

    void applyNightMode(boolean nightMode) {
        String js;
        if (nightMode) {
            // The flag passed to setDayMode is the reverse of nightMode: night sends 0 and day
            // sends 1.
            js = "javascript: TouTiao.setDayMode(0)";
        } else {
            js = "javascript: TouTiao.setDayMode(1)";
        }
        DetailPageHolder holder = this.mViews;
        if (holder == null) {
            return;
        }
        Article article = this.article;
        // The day/night script and background are sent unless the holder shows a web page whose
        // article is null or does not support scripts. Such a page gets only the native theme
        // below.
        if (!holder.isWebPage(article) || article != null && article.supportJs()) {
            holder.webView.setBackgroundColor(resources.getColor(ThemeHelper.getThemeResId(bgColorRes, nightMode)));
            WebViewUtils.loadUrl(holder.webView, js);
            Logger.d("DetailActivity", js);
        }
        // applyPageTheme must run before updateNightMask, because the mask reads holder.nightMode,
        // which applyPageTheme is what updates.
        applyPageTheme(holder, nightMode);
        updateNightMask();
        holder.commentAdapter.notifyDataSetChanged();
    }

    // The night mask is shown only in night mode and only over content that can follow it
    void updateNightMask() {
        DetailPageHolder holder = this.mViews;
        if (holder != null && holder.nightMask != null) {
            boolean nightMode = holder.nightMode;
            if (!nightMode) {
                holder.nightMask.setVisibility(View.INVISIBLE);
                return;
            }
            Article article = this.article;
            // Non-web articles always get the mask. Web articles need script support, and before
            // their content loads, the transform mask must also be hidden.
            boolean visible = article != null && (!article.isWebType()
                    || (holder.contentLoaded ? article.supportJs()
                            : article.supportJs() && holder.transformMask.getVisibility() != View.VISIBLE));
            holder.nightMask.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    void applyPageTheme(DetailPageHolder holder, boolean nightMode) {
        // The theme is reapplied only when the mode really changes, so repeated calls with the
        // same mode do nothing. The caller must still call updateNightMask itself.
        if (holder != null && holder.nightMode != nightMode) {
            holder.nightMode = nightMode;
            holder.transformMask.setBackgroundResource(ThemeHelper.getThemeResId(ResourcesId.inst()
                    .getId("drawable", "jrtt_detail_transform_mask"), nightMode));
            holder.loadingText.setTextColor(getResources()
                    .getColor(ThemeHelper.getThemeResId(ResourcesId.inst()
                    .getId("color", "jrtt_detail_transform_loading"), nightMode)));
            holder.loadingView.setImageResource(ThemeHelper.getThemeResId(ResourcesId.inst()
                    .getId("drawable", "jrtt_detail_loading"), nightMode));
            holder.commentView.refreshTheme();
            holder.commentView.themeConfig.nightMode = nightMode;
            holder.sectionText.setTextColor(getResources()
                    .getColor(ThemeHelper.getThemeResId(ResourcesId.inst()
                    .getId("color", "jrtt_list_footer_text"), nightMode)));
            holder.sectionText.setBackgroundResource(ThemeHelper.getThemeResId(ResourcesId.inst()
                    .getId("color", "jrtt_ss_comment_triple_section_bg"), nightMode));
            int lineRes = ThemeHelper.getThemeResId(ResourcesId.inst().getId("color", "jrtt_comment_line"),
                    nightMode);
            if (holder.sectionHeader.topDivider != null) {
                holder.sectionHeader.topDivider.setBackgroundResource(lineRes);
            }
            if (holder.sectionHeader.bottomDivider != null) {
                holder.sectionHeader.bottomDivider.setBackgroundResource(lineRes);
            }
        }
    }

    void setFontSize(String fontSize, int level) {
        // fontSize is placed inside single quotes in the script, so it must not contain a single
        // quote.
        String js = "javascript: TouTiao.setFontSize('" + fontSize + "')";
        DetailPageHolder holder = this.mViews;
        if (holder == null) {
            return;
        }
        // The text size is first reset to 2. Only a web page that is not transcoded then gets a
        // zoom level; transcoded pages keep 2 and change size through the script.
        WebSettingsHelper.setTextSize(holder.webView, 2);
        if (holder.isWebPage(article) && !holder.isTranscoded()) {
            // Maps level 1 to 1, 2 to 3 and 3 to 4. Any other level, including 0 or negative
            // values, maps to 2.
            int zoomLevel = level == 3 ? 4 : level == 2 ? 3 : level != 1 ? 2 : 1;
            WebSettingsHelper.setTextSize(holder.webView, zoomLevel);
        } else {
            WebViewUtils.loadUrl(holder.webView, js);
        }
        holder.commentAdapter.notifyDataSetChanged();
        holder.commentView.setFontSize(level);
    }

    protected void sendDetailEvent(String label) {
        UmengTracker.onLabelEvent(this, "detail", label);
    }

    protected void sendDetailItemEvent(String label, ItemIdInfo item) {
        // Events are sent only for items with a positive group id; otherwise nothing is tracked.
        if (item != null && item.mGroupId > 0L) {
            JSONObject extra = new JSONObject();
            try {
                extra.put("item_id", item.mItemId);
                extra.put("aggr_type", item.mAggrType);
            } catch (JSONException e) {}
            UmengTracker.onEvent(this, "detail", label, item.mGroupId, 0L, extra);
        }
    }

    /**
     * detailSource, when non-empty, always wins. Otherwise enterType 1 with category "__all__"
     * gives "click_headline", and any other non-empty category gives "click_" plus the category.
     */
    String getEnterFrom() {
        String enterFrom = this.detailSource;
        if (!StringUtils.isEmpty(enterFrom)) {
            return enterFrom;
        }
        int type = enterType;
        if (type == 1) {
            if ("__all__".equals(category)) {
                enterFrom = "click_headline";
            } else if (!StringUtils.isEmpty(category)) {
                enterFrom = "click_" + category;
            }
        } else if (type == 3) {
            enterFrom = "click_search";
        } else if (type == 4) {
            enterFrom = "click_pgc_list";
        } else if (type == 2) {
            enterFrom = "click_favorite";
        }
        // If enterType is 1 with an empty category, or is not 1 to 4, the detailSource value is
        // returned as it is, which may be null or empty.
        return enterFrom;
    }

    protected void sendEvent(String event, ItemIdInfo item, long extValue) {
        sendEventWithExtra(event, item, extValue, null);
    }

    protected void sendEventWithExtra(String event, ItemIdInfo item, long extValue, JSONObject extra) {
        String enterFrom = getEnterFrom();
        // An empty event name sends nothing. The enter-from value above is still computed first.
        if (StringUtils.isEmpty(event)) {
            return;
        }
        long itemId = item != null ? item.mItemId : 0L;
        int aggrType = item != null ? item.mAggrType : 0;
        try {
            if (extra == null) {
                extra = new JSONObject();
            }
            // Keys already in the caller's extra are kept, not overwritten, and the caller's
            // object is changed in place. A null item gives item_id, aggr_type and group id of 0.
            if (!extra.has("item_id")) {
                extra.put("item_id", itemId);
            }
            if (!extra.has("aggr_type")) {
                extra.put("aggr_type", aggrType);
            }
        } catch (Exception e) {}
        UmengTracker.onEvent(this, event, enterFrom, item != null ? item.mGroupId : 0L, extValue, extra);
    }

    protected void sendGoDetailEvent(ItemIdInfo item, long extValue) {
        sendEventWithExtra("go_detail", item, extValue, buildGoDetailExtra());
    }

    private JSONObject buildGoDetailExtra() {
        JSONObject extra = null;
        try {
            // Text that is not valid JSON is ignored, as if it were absent. The result is null
            // when there is no usable text and fromGroupId is not positive.
            if (!StringUtils.isEmpty(extraJsonText)) {
                try {
                    extra = new JSONObject(extraJsonText);
                } catch (Exception e) {}
            }
            if (fromGroupId > 0L) {
                if (extra == null) {
                    extra = new JSONObject();
                }
                extra.put("from_gid", fromGroupId);
            }
        } catch (JSONException e) {}
        return extra;
    }

    void bindArticle(final Article article) {
        // A null article leaves the views unchanged.
        if (article == null) {
            return;
        }
        updateCommentCount();
        if (adManager != null) {
            addressEdit.setTag(getArticleUrl(article));   
        }
        commentCountView.setText(article.mTitle);
    }

    public void onPrimaryAction() {
        if (!settings.isInteractiveEnabled()) {
            showCommentHintDialog(1);
        } else {
            scrollToPosition(false, 4, false);
        }
    }

    public void shareArticle() {
        Article article = getArticle();
        DetailPresenter presenter = this.adManager;
        if (presenter != null) {
            presenter.refreshArticle(article, null);
        }
    }

    void shareArticleHtml(final long groupId, final String content) {
        if (!isViewValid()) {
            return;
        }

        final Article article = getArticle();
        // A share result is used only while the same article is still shown and its waiting dialog
        // is still open. A late reply for another article, or one arriving after the user closed
        // the dialog, is dropped.
        if (article != null && article.mGroupId == groupId) {
            Dialog waitingDialog = null;
            WeakReference<Dialog> reference = dialogRef;
            // The reference is cleared before it is checked, so a second reply for the same group
            // id finds no dialog and cannot open a second share chooser.
            dialogRef = null;
            if (reference != null) {
                waitingDialog = reference.get();
            }

            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
                // The waiting dialog is closed even when there is no content to share. In that
                // case only a toast is shown.
                if (StringUtils.isEmpty(content)) {
                    ViewUtils.showToast(this,
                            ResourcesId.inst().getId("string", "jrtt_toast_article_content_not_loaded"));
                    return;
                }
                UmengTracker.onLabelEvent(this, "xiangping", "system_share_content");
                String tempContent = content;
                // Each rewrite reassigns tempContent in turn, so if one step throws, the steps
                // already applied are kept and the rest are skipped. Sharing still goes on with
                // that partly converted text.
                try {
                    // 去掉extra块
                    tempContent = tempContent.replaceFirst(
                            "\\s*<div\\s+id=\"toggle_img\"\\s*>\\s*<a(\\s+[a-zA-Z_]+=\"[^\"]*\")*\\s*>[^<>]*</a>\\s*</div>\\s*","");
                    // 追加描述信息
                    tempContent = tempContent.replaceFirst("<span\\s+class=\"time\"\\s*>[^<>]+</span>",
                            "$0 <br/>-----------------------------<br/>");
                    // 修正标题格式
                    tempContent = tempContent.replaceFirst("<div\\s+class=\"title\"\\s*>([^<>]+)</div>",
                            "<b>$1</b><br/>");
                    // 修正大图
                    tempContent = tempContent
                        .replaceAll("<a\\s+class=\"image\"\\s+href="
                                + "\"bytedance://large_image[^\"]+\"\\s+origin_src=\"([^\"]+)\"\\s+thumb_src=\"[^\"]+\"(\\s+[a-zA-Z_]+=\"[^\"]*\")*\\s*>\\s*<span\\s+class=\"i-holder\"></span>"
                                + "\\s*<span\\s+class=\"t-holder\"\\s*>[^<>]*</span>", "<img src=\"$1\" /> $1 ");
                    // 去掉来源信息
                    tempContent = tempContent
                        .replaceFirst("<div\\s*id=\"src\">\\s*<a\\s*href=\"([^\"]+)\"\\s*>([^<>]+)</a>\\s*</div>"," ");
                    // 去掉css块
                    tempContent = tempContent.replaceAll("<style>[^<>]+</style>"," ");
                } catch (Exception e) {
                    Logger.e("DetailActivity", "convert content exception: " + e);
                }
                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String downloadUrl = getString(ResourcesId.inst().getId("string","jrtt_app_download_content_link"));
                String appName = getString(ResourcesId.inst().getId("string","jrtt_app_name"));
                
                final StringBuilder builder = new StringBuilder();
                builder.append("<p>(").append(getString(ResourcesId.inst().getId("string","jrtt_html_share_text")))
                    .append(" <a href=\"").append(downloadUrl).append("\">")
                    .append(appName).append("</a> ").append(downloadUrl).append(")</p>");
                builder.append(tempContent);
                // Both the source link and the comment link need the share URL. Without one,
                // neither link is added.
                if (!StringUtils.isEmpty(article.mShareUrl)) {
                    builder.append("<br/>").append("<a href=\"").append(article.mShareUrl).append("\">")
                        .append(getString(ResourcesId.inst().getId("string","jrtt_html_share_view_src")))
                        .append("</a> ").append(article.mShareUrl);
                    final String commentContent =
                        String.format(
                                getString(ResourcesId.inst().getId("string","jrtt_html_share_view_comment")), article.mCommentCount);
                    builder.append("<br/>").append("<a href=\"").append(article.mShareUrl)
                        .append("\">").append(commentContent).append("</a> ").append(article.mShareUrl);
                }
                builder.append("<p> </p>-----------------------------<br/>")
                    .append(getString(ResourcesId.inst().getId("string","jrtt_html_share_slogan")))
                    .append("<p>").append(getString(ResourcesId.inst().getId("string","jrtt_html_share_desc"))).append("</p>")
                    .append("<p>").append(getString(ResourcesId.inst().getId("string","jrtt_html_share_download")))
                    .append(" <a href=\"").append(downloadUrl).append("\">").append(appName).append("</a> ")
                    .append(downloadUrl ).append("</p>");
                // Html.fromHtml turns the built markup into styled text, so the shared body
                // carries no raw tags.
                intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(builder.toString()))
                    .putExtra(android.content.Intent.EXTRA_SUBJECT,
                            String.format(getString(ResourcesId.inst().getId("string","jrtt_share_subject_fmt")), article.mTitle)).setType("message/rfc822");
                final Intent i = Intent.createChooser(intent,
                        getResources().getString(ResourcesId.inst().getId("string","jrtt_action_html_share")));
                // The chooser is started with FLAG_ACTIVITY_NEW_TASK like the wrapped intent. A
                // failure to launch it is ignored.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    ActivityLauncher.launch(this, i);
                } catch (Exception e) {
                    // ignore: open share dialog exception
                }
            }
        }
    }

    void showToast(int toastId) {
        ViewUtils.showToast(this, toastId);
    }

    @Override
    public void showPopup(int anchorId, int padding) {
        if (isDestroyed2()) {
            return;
        }
        // A cancelled helper cannot be reused, so a new one is made. Otherwise the existing helper
        // is shown again.
        if ( adHelper == null || adHelper.isCancelled()) {
            adHelper = new ToastHelper(this);
        }
        if (rootView != null) {
            adHelper.show(rootView, anchorId, padding);
        }
    }

    void initData() {
        inflater = LayoutInflater.from(this);
        fontSizeLevel = settings.getFontSizePref();

        // 获取设备分辨率参数
        displayDensity = getResources().getDisplayMetrics().density;

        // 初始化背景颜色
        bgColorRes = ResourcesId.inst().getId("color", "jrtt_activity_bg_color");
        
        // Each cache keeps at most 8 entries and starts with capacity 8.
        infoCache = new InfoLRUCache<>(8, 8);
        commentCache = new InfoLRUCache<>(8, 8);

        articleLoader = new AsyncLoader<>(articleLoaderArgs);
        articleLoader2 = new AsyncLoader<>(6, 1, shareTaskCallback);
        mArticleLoader = new AsyncLoader<>(6, 2, articleTextLoaderAsync);
        commentListTask = new AsyncLoader<>(6, 1, loadCallback);
        infoTask = new AsyncLoader<>(4, 1, infoLoaderAsync);
        commentLoader = new AsyncLoader<>(4, 1, commentLoaderAsync);

        articleDbHelper = new ImageContext(mContext);
        actionBarHelper = new ImageRecycler();
        // API level 11 is Honeycomb; older devices get the base strategy.
        if (Build.VERSION.SDK_INT >= 11) {
            mLoadListener = new HoneycombViewStrategy(this);
        } else {
            mLoadListener = new ViewStrategy(this);
        }

        pageController = new CommentPlatformItem(this);
        
        ImageProvider.addListener(this);
        deletedText = mContext.getString(ResourcesId.inst().getId("string", "jrtt_info_article_deleted"));
        // The deleted-article notice is prepared once here as both plain text and centered HTML.
        deletedHtml = "<p style=\"text-align: center\">" + deletedText + "</p>";
        
        adEnabled = settings.isDisableArticleInfoLayer();
    }

    // Injects the article's info block and script into the page
    void embedContextInfo(DetailPageHolder holder, FeedData info, boolean insertDiv) {
        if (info != null && holder != null) {
            String infoJson = info.infoJson;
            boolean divInserted;
            // infoJson is spliced into the call as written, so it must already be a script
            // expression such as a JSON object. An empty value skips the insert.
            if (insertDiv && !StringUtils.isEmpty(infoJson)) {
                String js = "javascript:insertDiv(" + infoJson + ")";
                WebViewUtils.loadUrl(holder.webView, js);
                divInserted = true;
            } else {
                divInserted = false;
            }
            boolean scriptLoaded = false;
            // A failing script load is logged and does not stop the debug trace below.
            try {
                scriptLoaded = !StringUtils.isEmpty(info.script);
                if (scriptLoaded) {
                    String js = "javascript:" + info.script;
                    WebViewUtils.loadUrl(holder.webView, js);
                }
            } catch (Exception e) {
                Logger.e("DetailActivity", "load info script exception: " + e);
            }
            if (Logger.debug()) {
                Logger.v("DetailActivity", "embedContextInfo " + groupId + " " + divInserted + " " + scriptLoaded);
            }
        }
    }

    @Override
    public void showLargeImages(List<ImageInfo> images, int index) {
        if (images != null && !images.isEmpty()) {
            if (isDestroyed2()) {
                return;
            }
            // A gallery that is already showing ignores new requests rather than replacing its
            // images.
            ImageGalleryDialog dialog = this.imageGalleryDialog;
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            // The gallery dialog and its loader are built once, on first use, and reused for later
            // calls.
            if (this.imageGalleryDialog == null) {
                ImageContext imageContext = new ImageContext(mContext);
                this.imageGalleryDialog = new ImageGalleryDialog(mContext, imageContext, true);
                actionHelper = new LargeImageLoader(mContext, actionBarHelper, articleDbHelper,
                        this.imageGalleryDialog, this.imageGalleryDialog);
                this.imageGalleryDialog.setImageLoader(actionHelper);
            }
            this.imageGalleryDialog.setImages(images, index);
            this.imageGalleryDialog.show();
            // afterShow is called only after show(), once the dialog is on screen.
            this.imageGalleryDialog.afterShow();
        }
    }
    
    /**
     * A size-bounded map in access order, so get() as well as put() marks an entry as recently
     * used.
     */
    static class InfoLRUCache<T> extends LinkedHashMap<Long, T>{
        private static final long serialVersionUID = 6166255753998387313L;
        final int mMaxSize;

        public InfoLRUCache(int max, int initialCapacity) {
            super(initialCapacity, 0.75f, true);
            this.mMaxSize = max;
            // The limit is checked only after the map is built. A max of 0 or less throws, and no
            // usable cache is returned.
            if(max <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }
        
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, T> eldest) {
            // Runs after each insert. With mMaxSize 8, the ninth distinct key drops the entry read
            // or written longest ago, so the map never holds more than 8.
            return size() > mMaxSize;
        }
    }

    static class PageStats {
        public String url;
        public int screenCount;
        public int maxScrollHeight;
        public float percentage;
        public int eventCount = 0;
        
        private PageStats() {
        }
        
        @Override
        public String toString() {
            return "url = " + url + ", screencount = " + screenCount + ", precentage = " + percentage
                + ", maxscrollheight = " + maxScrollHeight;
        }
    }
}
