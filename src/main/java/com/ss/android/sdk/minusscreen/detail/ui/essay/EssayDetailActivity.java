/*
 * Shows one short text post (an essay) with an optional large image, a digg/bury bar, a tool bar
 * and a comment list whose paging comes from the CommentActivity base. start and startWithId place
 * the item or its id in the AppData and SpipeData singletons before launching. init reads that
 * hand-off back, clears it, builds two list headers, wires every listener and creates the
 * AsyncLoader that fetches details when the item has no content; loaded items come back through
 * EssayLoaderCallback into updateItem. DetailPresenter sees each handler message before the base
 * class does. The lifecycle methods pause, resume and release the loader, image loader and network
 * monitor, and onDayNightThemeChanged recolours the views that init looked up, so it depends on
 * init having run.
 */
package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.util.ImageRecycler;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.activity.CommentActivity;
import com.ss.android.sdk.article.base.app.DiggBuryPresenter;
import com.ss.android.sdk.article.base.app.ImageContext;
import com.ss.android.sdk.article.base.app.LargeImageLoader;
import com.ss.android.sdk.article.base.app.LoadImagePolicy;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.comment.CommentResponse;
import com.ss.android.sdk.article.base.model.Comment;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;
import com.ss.android.sdk.minusscreen.common.category.ImageLoadListener;
import com.ss.android.sdk.minusscreen.common.category.ImageLoader2;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;
import com.ss.android.sdk.minusscreen.common.ui.comments.ImageItemView;
import com.ss.android.sdk.minusscreen.detail.action.EssayActionController;
import com.ss.android.sdk.minusscreen.detail.action.DetailPresenter;
import com.ss.android.sdk.minusscreen.detail.action.EssayImageLoader;
import com.ss.android.sdk.minusscreen.detail.article.ArticleCommentDialog;
import com.ss.android.sdk.minusscreen.detail.article.MoreTitleDialog;
import com.ss.android.sdk.minusscreen.detail.article.ArticleCommentAdapter.CommentActionListener;
import com.ss.android.sdk.minusscreen.detail.ui.CommentBar;

import java.lang.ref.WeakReference;

/**
 * Serves as the ItemSource for DetailPresenter, the image-dialog host for ImageItemView through
 * ImageLoader2, and the CommentActionListener for comment rows.
 */
public class EssayDetailActivity extends CommentActivity
        implements ActivityContext, ImageLoader2, DetailPresenter.ItemSource, CommentActionListener {
    /**
     * Set to this in init; image helpers, the network monitor and the database helper receive it.
     */
    Context context;
    AppData appSettings;
    DetailPresenter presenter;
    DiggBuryPresenter actionSender;
    /**
     * The essay on screen, taken in init from AppData or built from the pending id, and replaced
     * by updateItem when loaded details arrive; most methods return early while it is null.
     */
    FeedItem essayItem;
    /**
     * Keyed by group id and item type and yielding a FeedItem; results go to loaderCallback. It
     * stays null until late in init, and loadComments does nothing until then.
     */
    AsyncLoader<Long, ItemType, Void, Void, FeedItem> dataLoader;
    private NetworkMonitor networkMonitor;
    /**
     * One recycler is shared by EssayImageLoader and the preview dialog's LargeImageLoader;
     * onDestroy releases it.
     */
    private ImageRecycler pageTracker;
    private ImageContext imageHelper;

    /**
     * DetailPresenter reads the item through this each time, so it sees the object that updateItem
     * installs.
     */
    @Override
    public SpipeItem getItem() {
        return getEssayItem();
    }

    /**
     * Screen width in pixels minus the image item padding, set in init; for example a 1080 px
     * screen with 48 px of padding gives 1032. EssayImageLoader and updateLayerType both use it.
     */
    private int contentWidth;
    EssayActionController dataProvider;
    private EssayImageLoader imageStrategy;
    private String category;

    private ImagePreviewDialog imagePreviewDialog;

    /**
     * Filled together with pendingImageInfo in showImageDialog and read by notifyImageListener;
     * the weak reference keeps the activity from holding the listener reachable.
     */
    private WeakReference<ImageLoadListener> imageListenerRef;
    private ImageInfo pendingImageInfo;
    private ImageItemView imageItemView;

    private View topPaddingView;
    private View bottomPaddingView;
    private View bottomDividerView;
    private View diggDividerView;

    private View firstHeaderView;
    private View secondHeaderView;

    private ImageView sofaImageView;
    private TextView sofaTextView;
    private View diggView;
    private View buryView;
    private TextView diggCountView;
    private TextView buryCountView;

    private View toolBar;
    private TextView commentCountView;
    private View toolBarDivider;
    private View toolBarSeparator;

    private View favorLayout;
    private ImageView favorIcon;
    private View writeCommentLayout;
    private TextView writeCommentText;
    private View repostLayout;
    private ImageView repostIcon;
    private View reportLayout;
    private ImageView reportIcon;
    private View viewCommentLayout;
    private ImageView viewCommentIcon;

    /**
     * Taken from the view_comments extra and consumed once by handleViewCommentsOpen, which resets
     * it so the jump to the comments happens at most once.
     */
    private boolean viewComments = false;
    /**
     * 详情数据加载回调
     */
    AsyncLoader.LoaderCallback<Long, ItemType, Void, Void, FeedItem> loaderCallback =
            new EssayLoaderCallback(this);
    /**
     * Loaded the first time a comment popup opens and reused for every later popup.
     */
    private Animation dislikeAnimation;
    /**
     * Weak reference to the latest popup from onDiggClick; dismissCommentPopup clears it.
     */
    private WeakReference<PopupWindow> commentPopupRef;

    /**
     * These four listeners are created once and attached to every popup that onDiggClick builds.
     */
    private final View.OnClickListener diggClickListener = new CommentDiggClickListener(this);
    private final View.OnClickListener buryClickListener = new CommentBuryClickListener(this);
    private final View.OnClickListener commentClickListener = new CommentReplyClickListener(this);
    private final View.OnClickListener closeClickListener = new CommentPopupCloseClickListener(this);
    /**
     * List position that handleDrawerAction selects: 0 is the top, action 1 flips between 0 and 1,
     * and action 2 moves to the first comment row.
     */
    private int drawerPosition = 0;

    /**
     * Dismisses the popup only if it is still reachable and showing, then drops the reference, so
     * a second call returns at the null check.
     */
    final void dismissCommentPopup() {
        if (commentPopupRef == null) {
            return;
        }
        final PopupWindow popupWindow = commentPopupRef.get();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        commentPopupRef = null;
    }

    /**
     * 启动详情页
     *
     * @param viewComments 是否直接跳转到评论区
     */
    public static void start(Context context, FeedItem item, boolean viewComments, String category) {
        if (item == null || item.phony || context == null)
            return;
        AppData appData = AppData.getInstance();
        boolean allowImage = appData.isImageLoadAllowed(context);
        // The group id goes in through setPendingTime; init reads it back with getPendingTime as a
        // fallback id when no essay object is present.
        appData.setPendingTime(item.mGroupId);
        appData.setCurrentEssay(item);
        SpipeData.getInstance().setItem(item);

        Intent intent = new Intent(context, EssayDetailActivity.class);
        intent.putExtra("allow_network_image", allowImage);
        intent.putExtra("use_swipe", true);
        intent.putExtra("use_anim", true);
        intent.putExtra("view_comments", viewComments);
        intent.putExtra("category", category);
        com.ss.android.sdk.article.base.activity.ActivityLauncher.startActivity(context, intent);
        ((Activity) context).overridePendingTransition(
                ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
                ResourcesId.inst().getId("anim", "jrtt_slide_out_left")
        );
    }

    /**
     * Launches with only an id: the current essay and the SpipeData item are set to null so that
     * init builds a placeholder FeedItem from the pending id. Ids of zero or below are ignored.
     */
    public static void startWithId(final Context context, long itemId, boolean viewComments) {
        if (itemId <= 0 || context == null)
            return;

        AppData appData = AppData.getInstance();
        boolean allowImage = appData.isImageLoadAllowed(context);
        appData.setPendingTime(itemId);
        appData.setCurrentEssay((FeedItem) null);
        SpipeData.getInstance().setItem((SpipeItem) null);

        Intent intent = new Intent(context, EssayDetailActivity.class);
        intent.putExtra("allow_network_image", allowImage);
        intent.putExtra("use_swipe", true);
        intent.putExtra("use_anim", true);
        intent.putExtra("view_comments", viewComments);
        ActivityLauncher.startActivity(context, intent);
        ((Activity) context).overridePendingTransition(
                ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
                ResourcesId.inst().getId("anim", "jrtt_slide_out_left")
        );
    }

    @Override
    protected int getLayout() {
        return ResourcesId.inst().getId("layout", "jrtt_essay_detail_activity");
    }

    /**
     * After the base handles the new comment, the list moves to the first comment row (action 2)
     * and the details are fetched again.
     */
    @Override
    public void onCommentPosted(Comment comment) {
        super.onCommentPosted(comment);
        handleDrawerAction(2);
        loadComments();
    }

    /**
     * init reads appSettings and builds views through presenter, so both must exist before init
     * runs. DiggBuryPresenter is shared with applyAction, which sends digg and bury actions
     * through it.
     */
    @Override
    protected void onCreateHook() {
        super.onCreateHook();
        appSettings = AppData.getInstance();
        actionSender = new DiggBuryPresenter(this, appSettings, null, null);
        presenter = new DetailPresenter(this, ItemType.ESSAY, handler, actionSender, "essay_detail");
    }

    /**
     * Order matters: the AppData hand-off is read before any view is bound, the headers and image
     * loader come before ImageItemView, super.init runs before mRightBtn is touched, and
     * dataLoader is created before the closing loadComments call.
     */
    @Override
    protected void init() {
        context = this;
        pageTracker = new ImageRecycler();
        imageHelper = new ImageContext(context);
        networkMonitor = new NetworkMonitor(context);
        final Intent intent = getIntent();
        if (null != intent) {
            viewComments = intent.getBooleanExtra("view_comments", false);
            category = intent.getStringExtra("category");
        }
        // Prefer the essay object passed by start; if there is none, fall back to the id stored by
        // startWithId.
        essayItem = appSettings.getCurrentEssay();
        if (essayItem == null) {
            // With neither an essay nor a positive id there is nothing to show, so the activity
            // finishes and init stops here.
            if (appSettings.getPendingTime() <= 0) {
                finish();
                return;
            }
            // Placeholder holding only the id; the detail load fills it in later through
            // updateItem.
            essayItem = new FeedItem(appSettings.getPendingTime());
            SpipeData.getInstance().setItem(essayItem);
        }
        recordRead(essayItem);
        // Clearing the hand-off keeps a later launch from picking up this essay or id.
        appSettings.setCurrentEssay(null);
        appSettings.setCurrentItemType(null);
        appSettings.setPendingTime(0);

        presenter.initViews();

        listView = (ListView) findViewById(ResourcesId.inst().getId("id", "jrtt_ss_list"));
        Resources resources = getResources();
        // Image width available inside the list rows; EssayImageLoader and updateLayerType scale
        // against it.
        contentWidth = resources.getDisplayMetrics().widthPixels;
        contentWidth -= resources.getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_essay_image_item_total_padding"));

        LayoutInflater inflater = LayoutInflater.from(context);

        firstHeaderView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_essay_detail_first_header"), listView, false);
        topPaddingView = firstHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_top_padding"));
        bottomPaddingView = firstHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_padding"));
        bottomDividerView = firstHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_divider"));
        mTitleBar = findViewById(ResourcesId.inst().getId("id", "jrtt_title_bar"));

        secondHeaderView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_detail_info_second_header_essay"), listView, false);
        diggDividerView = secondHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_digg_bury_divider"));
        emptyView = secondHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_layout"));
        View sofaView = emptyView.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_layout"));
        sofaImageView = (ImageView) sofaView.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_image"));
        sofaTextView = (TextView) sofaView.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_text"));

        // The image loader takes the shared recycler, image context, content width and the
        // progress drawable; the other numeric arguments are passed as they stand.
        imageStrategy = new EssayImageLoader(context, pageTracker, 4, 8, 2, imageHelper, contentWidth, -1, ResourcesId.inst().getId("drawable", "jrtt_clip_progress_listpage"));

        dataProvider = new EssayActionController(this, this, 0, false, true);
        dataProvider.setSource(category);
        // Must follow the EssayImageLoader creation. Without a loader, updateImagePolicy sets
        // nothing.
        updateImagePolicy();
        // imageStrategy fills two constructor roles; the view binds into the first header and
        // shows the current essay.
        imageItemView = new ImageItemView(context, networkMonitor, this, dataProvider, imageStrategy, imageStrategy, 0);
        imageItemView.bindViews(firstHeaderView);
        imageItemView.bindArticle(essayItem);
        // Must follow bindViews, since it sets the text size on imageItemView.contentText.
        applyTextSize();
        diggView = secondHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_digg"));
        buryView = secondHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_bury"));
        diggCountView = (TextView) secondHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_digg_text"));
        buryCountView = (TextView) secondHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_bury_text"));
        diggView.setOnClickListener(new DiggClickListener(this));
        buryView.setOnClickListener(new BuryClickListener(this));
        // Fills the digg and bury counts from the essay once their views have been found.
        updateDiggState();

        // The base init runs only after the headers and essay views are ready; mRightBtn is
        // checked for null before use here.
        super.init();
        if (mRightBtn != null) {
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    ResourcesId.inst().getId("drawable", "jrtt_btn_detail_title_settings"),
                    0
            );
            mRightBtn.setOnClickListener(new SettingsClickListener(this));
        }
        setSofaClickListener(sofaView);
        setSofaClickListener(sofaImageView);

        // Clears any item click listener on the list; comment row actions arrive through the
        // CommentActionListener methods.
        listView.setOnItemClickListener(null);

        commentWriter = new ArticleCommentDialog(this, true);
        commentWriter.setListener(this);

        // Created only now, so a loadComments call before this point does nothing.
        dataLoader = new AsyncLoader<>(6, 2, loaderCallback);

        toolBar = findViewById(ResourcesId.inst().getId("id", "jrtt_tool_bar"));
        toolBarDivider = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_toolbar_divider"));
        toolBarSeparator = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_toolbar_seperator"));
        commentCountView = (TextView) toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_comment_count"));
        favorLayout = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_favor_layout"));
        favorIcon = (ImageView) toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_favor"));
        // Favor selection mirrors the essay's repin flag, and updateFavorState keeps it current
        // even though the layout is hidden.
        favorLayout.setSelected(essayItem.mUserRepin);
        favorLayout.setOnClickListener(new FavorClickListener(this));
        favorLayout.setVisibility(View.GONE);

        writeCommentLayout = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_write_comment_layout"));
        writeCommentText = (TextView) toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_write_comment"));
        writeCommentLayout.setOnClickListener(new WriteCommentClickListener(this));
        // The write-comment entry is shown only when the presenter reports that comments are
        // enabled.
        writeCommentLayout.setVisibility(
                presenter.isCommentEnabled() ? View.VISIBLE : View.GONE
        );

        sofaTextView.setOnClickListener(new SofaTextClickListener(this));
        viewCommentLayout = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_view_comment_layout"));
        viewCommentIcon = (ImageView) toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_view_comment"));
        viewCommentLayout.setOnClickListener(new ViewCommentClickListener(this));
        reportLayout = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_report_layout"));
        reportIcon = (ImageView) toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_report"));
        reportLayout.setOnClickListener(new ReportClickListener(this));
        repostLayout = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_repost_layout"));
        repostIcon = (ImageView) toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_repost"));
        repostLayout.setOnClickListener(new RepostClickListener(this));

        // A count of zero or less hides the badge with INVISIBLE, which keeps its space in the
        // tool bar.
        final int commentCount = essayItem.mCommentCount;
        if (commentCount > 0) {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(String.valueOf(commentCount));
        } else {
            commentCountView.setVisibility(View.INVISIBLE);
        }
        setLogMoreEnabled(false);
        updateLayerType();
        // Only an essay without content (such as the id-only placeholder) triggers the detail load
        // here; an essay passed from a feed is shown as it is.
        if (StringUtils.isEmpty(essayItem.content)) {
            loadComments();
        }
    }

    /**
     * Estimates the displayed image size and switches the list to a software layer for very tall
     * images. The width is halved while it is both at least twice contentWidth and at least 4000.
     * For example, width 9000, height 20000 and contentWidth 1032 halve to 4500 and then 2250,
     * which stops at under 4000; the height becomes 20000*2250/9000 = 5000, above 2000, so the
     * list goes to software. Nothing here switches the layer back.
     */
    public void updateLayerType() {
        if (essayItem == null) {
            return;
        }
        ImageInfo image = essayItem.largeImage;
        if (image == null || image.mWidth <= 0) {
            return;
        }
        int scaledWidth = image.mWidth;
        while (scaledWidth >= contentWidth * 2 && scaledWidth >= 4000) {
            scaledWidth /= 2;
        }
        int scaledHeight = image.mHeight * scaledWidth / image.mWidth;
        if (scaledHeight > 2000) {
            ViewCompat.setLayerType(listView, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Flips the list between positions 0 and 1 via action 1 of handleDrawerAction.
     */
    public void toggleDrawer() {
        handleDrawerAction(1);
    }

    @Override
    protected void startWriteComment() {
        // pendingItem is cleared even when the writer does not open. It does not open with no
        // item or when comments are banned.
        pendingItem = null;
        if (essayItem == null)
            return;

        if (commentsBanned)
            return;

        if (presenter != null)
            presenter.openCommentDialog(null, 0, true);
    }

    /**
     * The night flag is read before the base handler runs, and every view here is dereferenced, so
     * this needs init to have bound them. NightModeManager.resolveColor maps both colour and
     * drawable ids to their day or night variant.
     */
    @Override
    protected void onDayNightThemeChanged() {
        boolean isNight = appSettings.isNightMode();
        super.onDayNightThemeChanged();
        mRootView.setBackgroundResource(
                NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), isNight)
        );
        Resources resources = getResources();
        mRightBtn.setCompoundDrawablesWithIntrinsicBounds(
                0, 0,
                NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_btn_detail_title_settings"), isNight),
                0
        );
        mTitleBar.setBackgroundResource(
                NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_detail_bg_titlebar"), isNight));
        toolBar.setBackgroundColor(
                resources.getColor(
                        NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_toolbar_bg"), isNight)
                )
        );
        toolBarDivider.setBackgroundColor(
                resources.getColor(
                        NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_divider"), isNight)
                )
        );
        toolBarSeparator.setBackgroundColor(
                resources.getColor(
                        NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_divider"), isNight)
                )
        );
        commentCountView.setBackgroundColor(
                resources.getColor(
                        NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_action_comment_bg"), isNight)
                )
        );
        commentCountView.setTextColor(
                resources.getColor(
                        NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_action_comment_text"), isNight)
                )
        );
        writeCommentText.setTextColor(
                resources.getColorStateList(
                        NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_action_write_comment_text"), isNight)
                )
        );
        writeCommentText.setCompoundDrawablesWithIntrinsicBounds(
                NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_action_write"), isNight),
                0, 0, 0
        );
        viewCommentIcon.setImageResource(
                NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_action_comment"), isNight)
        );
        favorIcon.setImageResource(
                NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_action_favor"), isNight)
        );
        repostIcon.setImageResource(
                NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_action_repost"), isNight)
        );
        reportIcon.setImageResource(
                NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_action_report"), isNight)
        );
        // Digg and bury share one background resource and, below, one colour state list.
        final int bgRes = NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_bg_detail_action"), isNight);
        diggView.setBackgroundResource(bgRes);
        buryView.setBackgroundResource(bgRes);
        ColorStateList textColors = getResources().getColorStateList(
                NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_action_count_text"), isNight));
        diggCountView.setTextColor(textColors);
        buryCountView.setTextColor(textColors);
        // In night mode the image is greyed with a filter; in day mode the filter is removed by
        // passing null.
        ColorFilter colorFilter = AppData.createGrayFilter();
        imageItemView.imageView.setColorFilter(isNight ? colorFilter : null);
        ViewUtils.setBackground(firstHeaderView,
                NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_view_bg_color"), isNight));
        imageItemView.contentText.setTextColor(
                resources.getColor(
                        NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_essay_content"), isNight)
                )
        );
        ViewUtils.setBackground(imageItemView.cropMark,
                NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_crop_mark"), isNight));
        // One divider colour serves both the first header's bottom divider and the digg/bury
        // divider.
        int bottomColor = NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_divider"), isNight);
        ViewUtils.setBackground(bottomDividerView, bottomColor);
        ViewUtils.setBackground(diggDividerView, bottomColor);
        // The page background colour is repeated on the padding views, text, image frame and
        // second header so that they blend in.
        int imageViewBg = NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), isNight);
        topPaddingView.setBackgroundResource(imageViewBg);
        bottomPaddingView.setBackgroundResource(imageViewBg);
        imageItemView.contentText.setBackgroundResource(imageViewBg);
        imageItemView.imageLayout.setBackgroundResource(imageViewBg);
        secondHeaderView.setBackgroundResource(imageViewBg);
        ViewUtils.setBackground(imageItemView.imageView,
                NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_image_holder_listpage"), isNight));
        // The sofa views are null-checked here, while the other views are used directly.
        if (sofaImageView != null) {
            sofaImageView.setImageResource(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_soft_details"), isNight)
            );
        }

        if (sofaTextView != null) {
            sofaTextView.setTextColor(
                    resources.getColorStateList(
                            NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_sofa_view_hint"), isNight)
                    )
            );
            ViewUtils.setBackground(sofaTextView,
                    NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_sofa_layout_text_bg"), isNight));
        }
    }

    @Override
    protected CommentFactory createFactory() {
        // The sofa layout found in init becomes the CommentBar's empty view.
        return new CommentBar(true, emptyView);
    }

    /**
     * Picks the image policy from the network type and the preference: only a network that is
     * neither NONE nor WIFI together with preference 2 gives NEVER. Mobile data with preference 1,
     * or WIFI with preference 2, stays ALWAYS. Nothing is set while imageStrategy is still null.
     */
    private void updateImagePolicy() {
        if (networkMonitor == null) {
            return;
        }
        BaseNetworkUtils.NetworkType networkType = networkMonitor.getNetworkType();
        int loadImagePref = appSettings.getLoadImagePref();
        LoadImagePolicy policy = LoadImagePolicy.ALWAYS;
        if (networkType != BaseNetworkUtils.NetworkType.NONE && networkType != BaseNetworkUtils.NetworkType.WIFI) {
            if (loadImagePref == 2) {
                policy = LoadImagePolicy.NEVER;
            }
        }
        if (imageStrategy != null) {
            imageStrategy.setLoadPolicy(policy);
        }
    }

    /**
     * The network type is refreshed before the policy is recomputed, so the policy matches the
     * current connection; the loaders resume whatever onStop paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (networkMonitor != null) {
            networkMonitor.refreshNetworkType();
        }
        updateImagePolicy();
        if (dataLoader != null) {
            dataLoader.resume();
        }
        if (imageStrategy != null) {
            imageStrategy.resume();
        }
    }

    /**
     * Pauses background loading while the activity is not visible; onResume resumes it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dataLoader != null) {
            dataLoader.pause();
        }
        if (imageStrategy != null) {
            imageStrategy.pause();
        }
    }

    /**
     * Unregisters the network monitor and releases image views, the shared recycler, the image
     * loader and the data loader; every field is null-checked because init may have finished
     * early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkMonitor != null) {
            networkMonitor.unregister();
        }
        if (imageItemView != null) {
            imageItemView.recycle();
        }
        if (pageTracker != null) {
            pageTracker.release();
        }
        if (imageStrategy != null) {
            imageStrategy.destroy();
        }
        if (dataLoader != null) {
            dataLoader.destroy();
        }
    }

    /**
     * Header order fixes the layout: the essay header sits above the digg/bury header.
     * handleDrawerAction counts both when it finds the first comment row.
     */
    @Override
    public void onCommentsReady() {
        listView.addHeaderView(firstHeaderView);
        listView.addHeaderView(secondHeaderView);
    }

    public FeedItem getEssayItem() {
        return essayItem;
    }

    /**
     * The dialog is built once and reused, and a call made while it is showing is ignored. A null
     * listener also clears the stored image and listener, so notifyImageListener cannot fire for
     * an earlier image.
     */
    @Override
    public void showImageDialog(ImageInfo imageInfo, ImageLoadListener listener) {
        if (imageInfo == null) {
            return;
        }
        if (isDestroyed2()) {
            return;
        }
        if (imagePreviewDialog != null && imagePreviewDialog.isShowing()) {
            return;
        }
        if (imagePreviewDialog == null) {
            imagePreviewDialog = new ImagePreviewDialog(context, imageHelper);
            imagePreviewDialog.setCallback(new LargeImageLoader(
                    context, pageTracker, imageHelper, imagePreviewDialog,
                    imagePreviewDialog));
            imagePreviewDialog.setOnDismissListener(new ImageDialogDismissListener(this));
        }
        if (listener != null) {
            imageListenerRef = new WeakReference<>(listener);
            pendingImageInfo = imageInfo;
        } else {
            imageListenerRef = null;
            pendingImageInfo = null;
        }
        // The image is set before the dialog is shown, and prepare runs once it is visible; a view
        // event is then logged to the tracker.
        imagePreviewDialog.showImage(imageInfo, null);
        imagePreviewDialog.show();
        imagePreviewDialog.prepare();
        UmengTracker.onLabelEvent(this, "image", "enter_essay_detail");
    }

    /**
     * Passes the image stored by showImageDialog to its listener if the activity is alive and the
     * listener is still reachable. The stored pair is not cleared here, so another call notifies
     * again.
     */
    void notifyImageListener() {
        if (isDestroyed2() || imageListenerRef == null || pendingImageInfo == null) {
            return;
        }
        ImageLoadListener listener = imageListenerRef.get();
        if (null != listener) {
            listener.onImageLoaded(pendingImageInfo);
        }
    }

    /**
     * The comment becomes pendingItem before control passes to the base onRepost.
     */
    @Override
    public void onDeleteComment(Comment comment) {
        if (!isViewValid() || comment == null) {
            return;
        }
        pendingItem = comment;
        onRepost();
    }

    @Override
    public void onReplyComment(Comment comment) {

    }

    /**
     * Builds a new popup for each tap and places it to the left of the tapped view, with the
     * selection state and counts of this comment. Calls with no valid view, no comment, no anchor
     * or a negative position do nothing.
     */
    @Override
    public void onDiggClick(Comment comment, View view, int position) {
        if (!isViewValid() || comment == null || view == null || position < 0) {
            return;
        }
        UmengTracker.onLabelEvent(this, "comment", "click_comment");
        LayoutInflater inflater = LayoutInflater.from(this);
        View viewUpdate;
        if (appSettings.isNightMode()) {
            viewUpdate = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_update_comment_dialog_night"), null);
        } else {
            viewUpdate = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_update_comment_dialog"), null);
        }
        // Wrap-content size and focusable; the transparent ColorDrawable gives the popup a
        // background without drawing anything.
        PopupWindow popupWindow = new PopupWindow(viewUpdate, -2, -2, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        View viewDiggLayout = viewUpdate.findViewById(ResourcesId.inst().getId("id", "jrtt_digg_layout"));
        View viewBuryLayout = viewUpdate.findViewById(ResourcesId.inst().getId("id", "jrtt_bury_layout"));
        View viewCommentLayout = viewUpdate.findViewById(ResourcesId.inst().getId("id", "jrtt_comment_layout"));
        View viewClose = viewUpdate.findViewById(ResourcesId.inst().getId("id", "jrtt_close_btn"));
        viewDiggLayout.setOnClickListener(diggClickListener);
        viewBuryLayout.setOnClickListener(buryClickListener);
        viewCommentLayout.setOnClickListener(commentClickListener);
        viewClose.setOnClickListener(closeClickListener);
        TextView diggCount = (TextView) viewUpdate.findViewById(ResourcesId.inst().getId("id", "jrtt_digg"));
        TextView buryCount = (TextView) viewUpdate.findViewById(ResourcesId.inst().getId("id", "jrtt_bury"));
        viewDiggLayout.setSelected(comment.userDigg);
        viewBuryLayout.setSelected(comment.userBury);
        diggCount.setText(String.valueOf(comment.diggCount));
        buryCount.setText(String.valueOf(comment.buryCount));
        viewUpdate.measure(-2, -2);
        int viewWidthpx = viewUpdate.getMeasuredWidth();
        int[] filedLocation = new int[2];
        view.getLocationOnScreen(filedLocation);
        // The popup's right edge overlaps the anchor's left edge by 2 dp. For example, an anchor
        // at x=500, a popup 400 px wide and 2 dp = 6 px at density 3 give 106; results below 0 are
        // clamped to the screen edge.
        int startX = (filedLocation[0] - viewWidthpx) + ((int) ViewUtils.dipToPx(this, 2.0f));
        int startY = filedLocation[1];

        if (startX < 0) {
            startX = 0;
        }

        if (startY < 0) {
            startY = 0;
        }
        if (this.dislikeAnimation == null) {
            this.dislikeAnimation = AnimationUtils.loadAnimation(this, ResourcesId.inst().getId("anim", "jrtt_dislike_pop_slide_in"));
        }
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, startX, startY);
        if (this.dislikeAnimation != null) {
            viewUpdate.startAnimation(this.dislikeAnimation);
        }
        // Stored after showing so that dismissCommentPopup can reach the popup, and the shared
        // popup listeners can reach the comment through pendingItem.
        commentPopupRef = new WeakReference<>(popupWindow);
        pendingItem = comment;
    }

    /**
     * Copies the vote flags and counts from the essay onto the two count labels.
     */
    private void updateDiggState() {
        if (essayItem == null) {
            return;
        }
        diggCountView.setSelected(essayItem.mUserDigg);
        buryCountView.setSelected(essayItem.mUserBury);
        diggCountView.setText(String.valueOf(essayItem.mDiggCount));
        buryCountView.setText(String.valueOf(essayItem.mBuryCount));
    }

    /**
     * One vote per essay: if the user has already dugg or buried, the labels are refreshed and a
     * hint toast is shown without sending anything. Otherwise the choice is logged and applied
     * with group id 0.
     */
    void diggOrBury(boolean digg) {
        if (essayItem == null) {
            return;
        }
        if (essayItem.mUserDigg) {
            updateDiggState();
            showToast(0, ResourcesId.inst().getId("string", "jrtt_ss_hint_digg"));
            return;
        }
        if (essayItem.mUserBury) {
            updateDiggState();
            showToast(0, ResourcesId.inst().getId("string", "jrtt_ss_hint_bury"));
            return;
        }
        if (digg) {
            UmengTracker.onLabelEvent(this, "xiangping", "digg");
        } else {
            UmengTracker.onLabelEvent(this, "xiangping", "bury");
        }
        applyAction(essayItem, 0, digg);
        updateDiggState();
    }

    /**
     * Updates the item before sending, so the counts change at once; for example, a digg on a
     * count of 12 sets mUserDigg, shows 13 and sends action 1. Nothing is rolled back here if the
     * send fails.
     */
    private void applyAction(SpipeItem item, long groupId, boolean digg) {
        // 1 = digg, 2 = bury
        int action = 1;
        if (digg) {
            item.mUserDigg = true;
            item.mDiggCount++;
        } else {
            item.mUserBury = true;
            item.mBuryCount++;
            action = 2;
        }
        if (actionSender != null) {
            actionSender.sendAction(action, item, groupId);
        }
    }


    /**
     * Action 1 toggles between 0 and 1; action 2 jumps to the first comment, for example 2 headers
     * plus adapter position 0 gives 2. Any other value keeps the current position. Exceptions from
     * refreshing or selecting are caught and ignored.
     */
    private void handleDrawerAction(int action) {
        if (isDestroyed2()) {
            return;
        }
        final int headerCount = listView.getHeaderViewsCount();
        switch (action) {
            default:
                break;
            case 1:
                drawerPosition = (drawerPosition == 0) ? 1 : 0;
                break;
            case 2:
                drawerPosition = headerCount + adapter.getFirstCommentPosition();
                break;
        }
        try {
            adapter.notifyDataSetChanged();
            listView.setSelection(drawerPosition);
            // Any position above 0 is logged as opening the drawer, and 0 as closing it.
            UmengTracker.onLabelEvent(context, "detail", (drawerPosition > 0) ?
                    "handle_open_drawer" : "handle_close_drawer");
        } catch (Exception ignored) {
        }
    }

    /**
     * A null result keeps the current essay. Otherwise the loaded item replaces it, the header is
     * rebound, the counts are refreshed and the read is recorded again with a new timestamp.
     */
    void updateItem(FeedItem item) {
        if (item == null) {
            return;
        }
        essayItem = item;
        if (imageItemView != null) {
            imageItemView.bindArticle(item);
        }
        updateDiggState();
        recordRead(item);
    }

    /**
     * The read time is stamped on the item even when no database helper is available, in which
     * case nothing is persisted.
     */
    void recordRead(FeedItem item) {
        if (item == null) {
            return;
        }

        item.mReadTimestamp = System.currentTimeMillis();
        ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(context);
        if (dbHelper == null) {
            return;
        }
        dbHelper.recordRead(item);
    }

    /**
     * Requests the essay by group id and item type; the result returns through loaderCallback.
     */
    private void loadComments() {
        if (dataLoader == null) {
            return;
        }
        dataLoader.loadData(essayItem.mGroupId, essayItem.mItemType, null, null);
    }

    /**
     * Logs the preferences event and opens the settings dialog at wrap-content size;
     * SettingsDialogListener receives its choices.
     */
    void showSettingsDialog() {
        if (essayItem == null) {
            return;
        }
        logEvent("preferences");
        MoreTitleDialog settingsDialog = new MoreTitleDialog(this, appSettings,
                new SettingsDialogListener(this));
        settingsDialog.getWindow().setLayout(-2, -2);
        settingsDialog.show();
    }

    /**
     * The size is read again from the stored preference by applyTextSize, and the adapter is
     * refreshed so comment rows redraw.
     */
    public void onTextSizeChanged(int textSize) {
        applyTextSize();
        adapter.notifyDataSetChanged();
    }

    /**
     * Preferences outside 0 to 3 fall back to index 0; for example, a stored 5 uses fontSizes[0].
     */
    private void applyTextSize() {
        int fontSizePref = appSettings.getFontSizePref();
        if (fontSizePref < 0 || fontSizePref > 3)
            fontSizePref = 0;
        int fontSize = ApiConstants.fontSizes[fontSizePref];
        imageItemView.contentText.setTextSize(fontSize);
    }

    /**
     * Messages the presenter accepts stop here; all others go on to the base handler.
     */
    @Override
    public void handleMsg(Message message) {
        if (presenter != null && presenter.handleMessage(message)) {
            return;
        }
        super.handleMsg(message);
    }

    final void updateFavorState() {
        if (essayItem == null) {
            return;
        }
        favorLayout.setSelected(essayItem.mUserRepin);
    }

    /**
     * After the base handles the response, action 2 may jump to the comments if the intent asked
     * for it.
     */
    @Override
    public void handleCommentResponse(boolean shareRepost, CommentResponse response) {
        super.handleCommentResponse(shareRepost, response);
        handleViewCommentsOpen(2);
    }

    /**
     * The flag is cleared before the jump, so later responses leave the list position alone.
     */
    private void handleViewCommentsOpen(int pendingOpenAction) {
        if (viewComments) {
            viewComments = false;
            handleDrawerAction(pendingOpenAction);
        }
    }

    /**
     * Same page name as the one given to DetailPresenter in onCreateHook.
     */
    @Override
    protected String getEventPage() {
        return "essay_detail";
    }

    @Override
    public long getTimestamp() {
        return 0;
    }
}
