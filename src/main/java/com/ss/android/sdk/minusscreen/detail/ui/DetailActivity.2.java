package com.ss.android.sdk.minusscreen.detail.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebBackForwardList;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.ui.view.FullscreenVideoFrame;
import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;
import com.ss.android.common.util.ImageRecycler;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.ArticleImageHelper;
import com.ss.android.sdk.article.base.account.PlatformListHelper;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.activity.BrowserActivity;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.app.AdActionHandler;
import com.ss.android.sdk.article.base.app.AvatarLoader;
import com.ss.android.sdk.article.base.app.CommentHost;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.PageListener;
import com.ss.android.sdk.article.base.app.ShareActionHelper;
import com.ss.android.sdk.article.base.app.WebListener;
import com.ss.android.sdk.article.base.app.comment.BaseCommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentAdapter;
import com.ss.android.sdk.minusscreen.app.ImageProvider;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.feed.ArticleDetail;
import com.ss.android.sdk.minusscreen.common.model.info.ArticleInfo;
import com.ss.android.sdk.minusscreen.common.settings.AppSettings;
import com.ss.android.sdk.minusscreen.detail.DetailSdk;
import com.ss.android.sdk.minusscreen.detail.action.ArticleFetcher;
import com.ss.android.sdk.minusscreen.detail.action.DetailPresenter;
import com.ss.android.sdk.minusscreen.detail.action.page.PageController;
import com.ss.android.sdk.minusscreen.detail.article.ArticleCommentAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 详情页Activity
 */
public class DetailActivity extends SSActivity
        implements ActivityContext, MessageHandler.MessageCallback,
                   CommentAdapter.LoadMoreListener, BaseCommentDialog.Listener,
                   PageListener, WebListener,
                   CommentHost, ImageProvider.ImageListener,
                   DetailPresenter.Listener, ArticleCommentAdapter.CommentActionListener {

    boolean launchedExternally;
    long adId;
    Article article;
    int viewType;
    String categoryName;
    SwipeOverlayFrameLayout swipeLayout;
    AppSettings settings;
    View rootView;
    View titleBar;
    View dividerView;
    TextView backButton;
    TextView mRightButton;
    View infoTitleBar;
    TextView infoBackButton;
    TextView infoTitleView;
    ClipDrawable loadProgressDrawable;
    TextView brandView;
    FullscreenVideoFrame fullscreenVideoFrame;
    int imageWidth;
    int imageHeight;
    int adWidth;
    int adHeight;
    ImageLoader2 adImageLoader;
    ImageLoader2 itemImageLoader;
    CommentPresenter commentPresenter;
    ProgressBar mProgressBar;
    View toolBar;
    View favorLayout;
    ImageView favorIcon;
    View commentBar;
    TextView writeCommentView;
    View repostLayout;
    ImageView repostIcon;
    View reportLayout;
    ImageView reportIcon;
    View viewCommentLayout;
    ImageView commentIcon;
    TextView commentCountView;
    View toolbarDivider;
    View toolbarSeparator;
    AdActionHandler commentHelper;
    ShareActionHelper articleHelper;
    View addressLayout;
    EditText addressEdit;
    ImageView closeAllButton;
    ImageView refreshButton;
    ImageView loadProgressView;
    private PageController pageController;
    private ViewStub transformTipStub;
    DetailPageHolder mViews;
    DetailPresenter detailPresenter;
    private AvatarLoader bannerLoader;
    private ImageLoader2 contentImageLoader;
    private int contentWidth;
    InfoLRUCache<ArticleInfo> infoCache;
    AsyncLoader<String, Article, String, Void, ArticleDetail> detailLoader;
    int backMode;
    protected ImageRecycler imageRecycler;
    protected ArticleImageHelper imageHelper;
    protected Context mContext;
    protected LayoutInflater inflater;
    final Map<String, CacheEntry> itemMap;
    protected boolean sessionFlag;
    protected int sourceType;
    protected String extraJsonText;
    protected long mGroupId;
    protected boolean fromNotice;
    protected boolean destroyed;
    protected int listCount;
    protected String launchIntentUri;
    protected WeakReference<Dialog> dialogRef;
    boolean isDislikeDone;
    int pageCounter;
    boolean contentLoaded;
    boolean fullscreenEnabled;
    boolean hasHistory;
    private boolean hasShareResult;
    boolean isBackButtonClicked;
    boolean isCloseButton;
    boolean isBackGesture;
    boolean isAnimating;

    class CacheEntry {
        int position;
        ArticleFetcher adapter;
    }

    static class PageStats {
        public int screenCount;
        public float percentage;
        public int maxScrollHeight;
        public int eventCount = 0;
        public String url;

        private PageStats() {}

        @Override
        public String toString() {
            // The event count is not part of this text.
            StringBuilder sb = new StringBuilder();
            sb.append("url = ").append(url);
            sb.append(", screencount = ").append(screenCount);
            sb.append(", precentage = ").append(percentage);
            sb.append(", maxscrollheight = ").append(maxScrollHeight);
            return sb.toString();
        }
    }

    protected void initViews() {
        isDislikeDone = false;

        // The presenter is reset before new action helpers are built, so state from a previous
        // page does not carry into this one.
        detailPresenter.reset();
        articleHelper = new ShareActionHelper(this, this, settings, false);
        commentHelper = new AdActionHandler(this);

        // Counts every call, so it grows each time the views are set up again.
        pageCounter ++;

        fullscreenEnabled = settings.isFullscreenEnabled();
        boolean isNight = settings.isNightMode();

        fullscreenVideoFrame = (FullscreenVideoFrame)findViewById(ResourcesId.inst()
                .getId("id", "jrtt_customview_layout"));
        fullscreenVideoFrame.setListener(new FullscreenExitListener(this));

        rootView = findViewById(ResourcesId.inst().getId("id", "jrtt_root_view"));
        rootView.setBackgroundResource(NightModeManager.resolveResId(
                ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), isNight));

        titleBar = findViewById(ResourcesId.inst().getId("id", "jrtt_title_bar"));
        TextView titleView = (TextView) titleBar.findViewById(
                ResourcesId.inst().getId("id", "jrtt_title"));
        titleView.setText(ResourcesId.inst().getId("string", "jrtt_title_detail"));
        dividerView = findViewById(ResourcesId.inst().getId("id", "jrtt_title_bar_divider"));

        backButton = (TextView) titleBar.findViewById(
                ResourcesId.inst().getId("id", "jrtt_back"));
        backButton.setOnClickListener(new BackButtonClickListener(this));

        mRightButton = (TextView) titleBar.findViewById(
                ResourcesId.inst().getId("id", "jrtt_top_more_title"));
        // The right button in the title bar stays hidden on this page.
        mRightButton.setVisibility(View.GONE);

        infoTitleBar = findViewById(ResourcesId.inst().getId("id", "jrtt_info_title_bar"));
        infoTitleView = (TextView) infoTitleBar.findViewById(ResourcesId.inst().getId("id", "jrtt_info_title"));
        infoBackButton = (TextView) infoTitleBar.findViewById(ResourcesId.inst().getId("id", "jrtt_info_back"));
        infoBackButton.setOnClickListener(new InfoBackClickListener(this));

        addressLayout = findViewById(ResourcesId.inst().getId("id", "jrtt_address_layout"));
        refreshButton = (ImageView) findViewById(ResourcesId.inst().getId("id", "jrtt_address_refresh_btn"));
        addressEdit = (EditText) findViewById(ResourcesId.inst().getId("id", "jrtt_address_edit"));

        brandView = (TextView) findViewById(ResourcesId.inst().getId("id", "jrtt_brand"));
        // The brand view may be absent from the layout, so visibility is only applied when it
        // exists.
        if (brandView != null && settings != null) {
            boolean isBrandVisible = settings.isBrandVisible();
            brandView.setVisibility(isBrandVisible ? View.VISIBLE : View.GONE);
        }

        closeAllButton = (ImageView) findViewById(ResourcesId.inst().getId("id", "jrtt_close_all_webpage"));
        loadProgressView = (ImageView) findViewById(ResourcesId.inst().getId("id", "jrtt_load_progress"));
        // The progress view's background must be a ClipDrawable, or this cast throws.
        loadProgressDrawable = (ClipDrawable)loadProgressView.getBackground();
        closeAllButton.setOnClickListener(new CloseAllClickListener(this));
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        addressEdit.setOnClickListener(new AddressEditClickListener(this));

        mProgressBar =(ProgressBar)findViewById(ResourcesId.inst().getId("id", "jrtt_ss_htmlprogessbar"));

        transformTipStub = (ViewStub)findViewById(ResourcesId.inst().getId("id", "jrtt_stub_transform_tip"));


        swipeLayout = (SwipeOverlayFrameLayout) findViewById(ResourcesId.inst().getId("id", "jrtt_swipe_overlay"));
        // Swiping is forced visible here, whatever state the layout had before.
        swipeLayout.setVisibility(View.VISIBLE);
        swipeLayout.setOnSwipeListener(new SwipeDismissListener(this));


        toolBar = findViewById(ResourcesId.inst().getId("id", "jrtt_tool_bar"));
        // The toolbar starts hidden, although all its listeners are attached here.
        toolBar.setVisibility(View.GONE);
        toolbarDivider = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_toolbar_divider"));
        toolbarSeparator = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_toolbar_seperator"));
        commentCountView = (TextView)toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_comment_count"));
        favorLayout = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_favor_layout"));
        favorIcon = (ImageView)toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_favor"));
        favorLayout.setOnClickListener(new FavorClickListener(this));
        commentBar = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_write_comment_layout"));
        writeCommentView = (TextView)toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_write_comment"));
        commentBar.setOnClickListener(new WriteCommentClickListener(this));
        viewCommentLayout = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_view_comment_layout"));
        commentIcon = (ImageView) toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_view_comment"));
        viewCommentLayout.setOnClickListener(new ViewCommentClickListener(this));
        reportLayout = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_report_layout"));
        reportIcon = (ImageView) toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_report"));
        reportLayout.setOnClickListener(new ReportClickListener(this));
        repostLayout = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_repost_layout"));
        repostIcon = (ImageView)toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_repost"));


        Resources res = getResources();
        int adAuthorSize = res.getDimensionPixelSize(
                ResourcesId.inst().getId("dimen", "jrtt_detail_ad_banner_img_size"));
        int adAcatarRadius = res.getDimensionPixelSize(
                ResourcesId.inst().getId("dimen", "jrtt_detail_ad_banner_img_corner"));
        imageRecycler = new ImageRecycler();
        imageHelper = new ArticleImageHelper(this);
        bannerLoader = new AvatarLoader(
                ResourcesId.inst().getId("drawable", "jrtt_detail_ad_banner_img_bg"),
                imageRecycler,
                imageHelper,
                adAuthorSize,
                false,
                adAcatarRadius,
                false);
        contentImageLoader = new ImageLoader2(this, imageRecycler, 4, 8, 2,
                imageHelper, contentWidth, 2000,
                ResourcesId.inst().getId("drawable", "jrtt_clip_progress_listpage"));


        int adImageMaxWidth = res.getDimensionPixelSize(
                ResourcesId.inst().getId("dimen", "jrtt_item_image_max_width"));
        int adImageHeight = res.getDimensionPixelSize(
                ResourcesId.inst().getId("dimen", "jrtt_item_image_height"));
        int adImageWidth = res.getDimensionPixelSize(
                ResourcesId.inst().getId("dimen", "jrtt_item_image_width"));
        int screenWidth = res.getDisplayMetrics().widthPixels;

        int itemTotalPadding = res.getDimensionPixelOffset(
                ResourcesId.inst().getId("dimen", "jrtt_item_image_total_padding"));

        int adTotalPadding = res.getDimensionPixelOffset(
                ResourcesId.inst().getId("dimen", "jrtt_item_ad_total_padding"));

        // three images per row, clamped between the minimum width and the maximum width
        int calcImageWidth = ((screenWidth - itemTotalPadding) / 3);
        if (calcImageWidth < adImageWidth) {
            calcImageWidth = adImageWidth;
        }
        if (calcImageWidth > adImageMaxWidth) {
            calcImageWidth = adImageMaxWidth;
        }

        imageWidth = calcImageWidth;
        // Height keeps the aspect ratio of the minimum image dimensions. For example, with 226 x
        // 150 dimensions a width of 300 gives 300 * 150 / 226 = 199 after integer division.
        imageHeight = (calcImageWidth * adImageHeight) / adImageWidth;

        // The ad image spans the screen minus its padding.
        adWidth = screenWidth - adTotalPadding;
        // Ad images are square.
        adHeight = adWidth;

        itemImageLoader = new ImageLoader2(this, imageRecycler, 16, 20, 2, imageHelper, imageWidth, imageHeight);
        adImageLoader = new ImageLoader2(this, imageRecycler, 4, 8, 2,
                imageHelper, adWidth, adHeight,
                ResourcesId.inst().getId("drawable", "jrtt_clip_progress_listpage"));
    }

    private void openBrowser(final String url, final boolean showTitle) {
        openBrowser(url, showTitle, null);
    }

    private void openBrowser(final String url, final boolean showTitle, String referer) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("use_swipe", true);
        intent.putExtra("use_anim", true);
        intent.putExtra("show_toolbar", showTitle);
        // The referer extra is added only when a non-empty referer is given.
        if (!StringUtils.isEmpty(referer)) {
            intent.putExtra("referer", referer);
        }
        Uri u = Uri.parse(url);
        intent.setData(u);
        startActivity(intent);
        // The slide-in animation applies to the browser page just started.
        this.overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
                ResourcesId.inst().getId("anim", "jrtt_slide_out_right"));
    }

    final void showAddressDialog() {
        // When address editing is disabled in settings the dialog is never built.
        if (!settings.isAddressEditEnabled()){
            return;
        }
        final Dialog d = new Dialog(this, ResourcesId.inst().getId("style", "jrtt_address_bar_dialog"));
        Context context = this;
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_addr_edit_dialog"), null);
        View addressLayout = root.findViewById(ResourcesId.inst().getId("id", "jrtt_address_layout"));
        EditText edit = (EditText) root.findViewById(ResourcesId.inst().getId("id", "jrtt_address_edit"));
        ImageView btnRight = (ImageView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_address_stop_btn"));
        TextView btnCancel = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_addr_bar_cancel"));
        Object tag = addressEdit.getTag();
        // A null tag becomes an empty string; any other tag is shown through its string form.
        String url = "" + (tag == null ? "" : tag);
        edit.setText(url);
        edit.selectAll();
        // setSelection after selectAll leaves the caret at the end of the URL with nothing
        // selected.
        edit.setSelection(url.length());
        boolean isNight = settings.isNightMode();
        root.setBackgroundResource(NightModeManager.resolveResId(
                ResourcesId.inst().getId("drawable", "jrtt_detail_bg_titlebar"), isNight));
        ViewUtils.setBackgroundResource(addressLayout, NightModeManager.resolveResId(
                ResourcesId.inst().getId("drawable", "jrtt_detail_titlebar_edit_bg"), isNight));
        edit.setTextColor(getResources().getColor(NightModeManager.resolveResId(
                ResourcesId.inst().getId("color", "jrtt_detail_title_bar_url"), isNight)));
        btnRight.setImageResource(NightModeManager.resolveResId(
                ResourcesId.inst().getId("drawable", "jrtt_titlebar_refresh_detail_cancel"), isNight));
        btnCancel.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveResId(
                ResourcesId.inst().getId("drawable", "jrtt_btn_back_detail"), isNight), 0, 0, 0);
        edit.setOnEditorActionListener(new UrlInputEditorListener(this, edit, d));
        btnRight.setOnClickListener(new ClearInputClickListener(this, edit));
        btnCancel.setOnClickListener(new DialogDismissClickListener(this, d));
        d.setOnShowListener(new DialogShowListener(this));
        d.setOnDismissListener(new DialogDismissListener(this));
        d.getWindow().setGravity(Gravity.TOP);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The keyboard is forced open as soon as the dialog shows.
        d.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        d.setContentView(root);
        // Touching outside the dialog dismisses it like the cancel button.
        d.setCanceledOnTouchOutside(true);
        d.show();
    }

    public Article getArticle() {
        return article;
    }

    @Override
    public void disableSwipe() {
        // Swipe may be disabled before the views exist, so a null layout is skipped.
        if (swipeLayout != null) {
            swipeLayout.setSwipeEnabled(false);
        }
    }

    /**
     * 获取文章页面的基础URL，未配置时使用assets中的页面
     */
    private String getBaseUrl() {
        String baseUrl = settings.getFileBaseUrl();
        return StringUtils.isEmpty(baseUrl) ? "file:///android_asset/article/" : baseUrl;
    }

    @Override
    public void onBackPressed() {
        updateReadPercent();
        if (mViews != null) {
            logWebEvent(mViews.webView, "backPressed");
        }
        if (mViews != null && mViews.webView != null && mViews.webView.canGoBack()) {
            String url = mViews.webView.getUrl();
            // Any URL under the base URL is the local article page itself, so back closes the
            // detail instead of stepping through WebView history.
            if (url != null && url.startsWith(getBaseUrl())) {
                closeDetail();
                isBackButtonClicked = false;
                return;
            }

            // With history present but fewer than two steps back available, a plain goBack would
            // land on the first entry. Instead, the article is closed if that entry is
            // about:blank, and re-rendered otherwise.
            if (hasHistory && !mViews.webView.canGoBackOrForward(-2)) {

                WebBackForwardList backForwardList = null;
                try {
                    // A failure to copy the list is swallowed. A null list skips the about:blank
                    // check and falls through to re-rendering.
                    backForwardList = mViews.webView.copyBackForwardList();
                } catch (Exception e) {
                    // ignore
                }
                // Index 1 means exactly one entry lies behind the current page. If that entry is
                // about:blank there is no real page to return to, so back closes the detail.
                if (null != backForwardList && backForwardList.getCurrentIndex() == 1) {
                    String backUrl = backForwardList.getItemAtIndex(0).getUrl();
                    if ("about:blank".equals(backUrl)) {
                        closeDetail();
                        isBackButtonClicked = false;
                        return;
                    }
                }

                // With no article the group id falls back to 0. The item id always comes from
                // adId.
                long groupId = null != article ? article.mGroupId : 0;
                long itemId = adId;
                renderArticle(mViews, article, groupId, itemId, true);
            } else {
                mViews.webView.goBack();
                // The tag stored under the transform key is cleared on every history step back, so
                // it never survives into the previous page.
                mViews.webView.setTag(ResourcesId.inst().getId("id",
                        "jrtt_webview_transform_key"), null);
                showCloseButtonDelayed();
            }
            // The scroll reset and back logging run for both the re-render and the goBack branch.
            mViews.scrollView.reset();
            logEvent(isBackButtonClicked ? "page_back_button" : "page_back_key");
            // The flag is cleared on every exit path, so the next back is logged as the key unless
            // the back button sets it again.
            isBackButtonClicked = false;
            return;
        }
        closeDetail();


        isBackButtonClicked = false;
    }

    private void showCloseButtonDelayed() {
        // The delayed show is queued only while the button is not yet visible.
        if (null != closeAllButton && closeAllButton.getVisibility() != View.VISIBLE) {
            closeAllButton.postDelayed(new ShowViewRunnable(this), 300);
        }
    }

    protected void closeDetail() {
        // While the page controller is paused a close request is ignored entirely: no close
        // button, no log event, no finish.
        if (pageController != null && pageController.isPaused()) {
            return;
        }


        showCloseButtonDelayed();

        // Label priority is gesture, then close button, then back button, then hardware key, when
        // several flags are set.
        String label = isBackGesture ? "back_gesture" : (
                isCloseButton ? "close_button" : (isBackButtonClicked ? "page_close_button" : "page_close_key"));

        logEvent(label);

        boolean finished = false;
        if (launchedExternally) {
            // go back to the launching task when it is the previous recent task
            if (sourceType == 0 && listCount > 0 && !StringUtils.isEmpty(launchIntentUri)) {
                try {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    // At most two recent tasks are requested. Index 0 is the current task and
                    // index 1 is the one before it.
                    List<ActivityManager.RecentTaskInfo> taskInfos = am.getRecentTasks(2, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                    ActivityManager.RecentTaskInfo taskInfo = null;
                    if (taskInfos != null && taskInfos.size() > 1) {
                        taskInfo = taskInfos.get(1);
                    }
                    if (taskInfo != null && taskInfo.id == listCount) {
                        // This activity is finished before the launching intent is started. Any
                        // exception in this block leaves finished false, and the swipe-based close
                        // below runs instead.
                        finish();
                        Intent intent = Intent.parseUri(launchIntentUri, Intent.URI_INTENT_SCHEME);
                        ActivityLauncher.startActivity(this, intent);
                        finished = true;
                    }
                } catch (Exception e) {
                    // fall back to the normal close below
                }
            }
            if (!finished) {
                // Without swipe it finishes immediately. When the SDK is ready, or backMode is not
                // 0, the slide-out animation finishes it afterwards.
                if (!isSwipeEnabled()) {
                    finish();
                } else if (DetailSdk.isReady()) {
                    playSlideOutAnimation();
                } else if (backMode == 0) {
                    finish();
                    // Only an exit animation is set; the enter animation is 0.
                    overridePendingTransition(0,
                            ResourcesId.inst().getId("anim", "jrtt_slide_out_right"));
                } else {
                    playSlideOutAnimation();
                }
            }
        } else {
            // An in-app caller always receives RESULT_OK with an empty intent, whichever close
            // path follows.
            setResult(Activity.RESULT_OK, new Intent());
            if (backMode == 0) {
                finish();
                if (isSwipeEnabled()) {
                    overridePendingTransition(
                            ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
                            ResourcesId.inst().getId("anim", "jrtt_slide_out_right"));
                }
            } else if (isSwipeEnabled()) {
                playSlideOutAnimation();
            }
        }
    }

    private void playSlideOutAnimation() {
        // isAnimating is set before the animation starts and is not cleared here, so repeated
        // close requests start at most one slide-out.
        if (isAnimating || isFinishing()) {
            return;
        }
        try {
            isAnimating = true;
            Animation aniSlideOut = AnimationUtils.loadAnimation(this,
                    ResourcesId.inst().getId("anim", "jrtt_slide_out_right"));
            aniSlideOut.setAnimationListener(new FinishAnimationListener(this));
            rootView.startAnimation(aniSlideOut);
        } catch (Throwable t) {
            // If loading or starting the animation throws, the activity finishes without animation
            // so a close is never lost.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Share-platform results are checked first. A result consumed there or a login result
        // returns early and never reaches super.
        if (PlatformListHelper.onActivityResult(requestCode, resultCode, data)) {
            hasShareResult = true;
            return;
        }
        // Request code 1003 is routed to the presenter as a login result.
        if (requestCode == 1003) {
            detailPresenter.onLoginResult();
            return;
        }

        if (commentPresenter != null) {

            commentPresenter.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
