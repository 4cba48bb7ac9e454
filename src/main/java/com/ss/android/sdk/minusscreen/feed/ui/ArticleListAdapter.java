/*
 * Adapts a list of feed rows (CellRef) for a ListView and renders each one by the row's cellType.
 * getItemView picks a bind method for the row. Each bind method reuses or builds a holder kept in
 * the view's tag, binds the cell to it, sends show events unless the same cell is being re-shown,
 * and registers the holder for impression tracking. Lifecycle callbacks pause, resume and tear
 * down the image loaders, the panel holders and the impression recording, and the recording also
 * depends on the resumed flag and the pager page. A background AsyncLoader preloads article
 * content for rows around a position. The MessageHandler carries social-action results and
 * finished panel loads back onto this adapter.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.app.LifecycleListener;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.load.LoadTask;
import com.ss.android.common.util.ImageRecycler;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.app.AdActionHandler;
import com.ss.android.sdk.article.base.app.AvatarLoader;
import com.ss.android.sdk.article.base.app.DiggBuryPresenter;
import com.ss.android.sdk.article.base.app.ImageContext;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.LoadImagePolicy;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.ShareActionHelper;
import com.ss.android.sdk.article.base.app.ToastHelper;
import com.ss.android.sdk.article.base.app.impression.CellDataCache;
import com.ss.android.sdk.article.base.app.impression.CellItem;
import com.ss.android.sdk.article.base.app.impression.CellViewHolder;
import com.ss.android.sdk.article.base.app.impression.ImpressionListAdapter;
import com.ss.android.sdk.article.base.model.InviteInfo;
import com.ss.android.sdk.article.base.model.UserProfile;
import com.ss.android.sdk.article.base.report.AdEventTask;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.category.FragmentHost;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.control.ArticleActionController;
import com.ss.android.sdk.minusscreen.common.control.ArticleShareHelper;
import com.ss.android.sdk.minusscreen.common.control.WebArticlePreloadHelper;
import com.ss.android.sdk.minusscreen.common.control.article.ArticleQueryThread;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;
import com.ss.android.sdk.minusscreen.common.model.ShortVideoItem;
import com.ss.android.sdk.minusscreen.common.model.content.PanelTemplate;
import com.ss.android.sdk.minusscreen.common.model.content.SourceInfo;
import com.ss.android.sdk.minusscreen.common.model.feed.ArticleDetail;
import com.ss.android.sdk.minusscreen.common.ui.comments.ArticleItemView;
import com.ss.android.sdk.minusscreen.common.ui.comments.ImageItemView;
import com.ss.android.sdk.minusscreen.common.ui.comments.ItemActionListener;
import com.ss.android.sdk.minusscreen.feed.action.task.PanelLoadThread;
import com.ss.android.sdk.minusscreen.feed.ui.item.AdItemView;
import com.ss.android.sdk.minusscreen.feed.ui.item.AdPanelViewHolder;
import com.ss.android.sdk.minusscreen.feed.ui.item.ArticleAdViewHolder;
import com.ss.android.sdk.minusscreen.feed.ui.item.BaseItemViewHolder;
import com.ss.android.sdk.minusscreen.feed.ui.item.EssayItemView;
import com.ss.android.sdk.minusscreen.feed.ui.item.FeedAdCard;
import com.ss.android.sdk.minusscreen.feed.ui.item.FeedArticleItem;
import com.ss.android.sdk.minusscreen.feed.ui.item.ImageAdItemView;
import com.ss.android.sdk.minusscreen.feed.ui.item.LastReadBinder;
import com.ss.android.sdk.minusscreen.feed.ui.item.PanelViewHolder;
import com.ss.android.sdk.minusscreen.feed.ui.item.card.CardHelper;
import com.ss.android.sdk.minusscreen.feed.ui.card.CardViewHolder;
import com.ss.android.sdk.minusscreen.feed.ui.card.ViewPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sections are keyed by a Long start time in seconds (see buildSections). The adapter also serves
 * as the list's recycler listener for scrapped views, as the lifecycle listener that drives the
 * loaders and impressions, and as the message callback for social actions and panel loads.
 */
public class ArticleListAdapter extends ImpressionListAdapter<Long> implements AbsListView.RecyclerListener, LifecycleListener, MessageHandler.MessageCallback {
    ColorFilter dayColorFilter;
    ColorFilter nightColorFilter;
    /** The list's type (LabelHelper.getCategoryName): 1 a category feed, 2 favourites, 3 search, 4 a media list. */
    public int viewMode;
    protected View rootView;
    protected ShareActionHelper shareHelper;
    protected final ItemActionListener itemActionListener;
    protected final NetworkMonitor networkMonitor;
    public String categoryId;
    protected LayoutInflater inflater;
    protected Resources resources;
    protected DiggBuryPresenter diggBuryPresenter;
    /**
     * columnWidth and imageHeight are the size of one of three thumbnails across a row. Both are
     * computed once in the constructor and handed to every item holder built here.
     */
    protected int columnWidth;
    protected int imageHeight;
    protected final int adWidth;
    final int appAdWidth;
    protected final int maxImageHeight;
    protected ImageLoader2 thumbLoader;
    protected ImageLoader2 videoLoader;
    protected ImageLoader2 gifLoader;
    protected AvatarLoader placeholderLoader;
    protected AvatarLoader sourceIconLoader;
    protected AdActionHandler adActionHandler;
    protected ToastHelper toastHelper;
    protected AvatarLoader avatarLoader;
    protected ArticleShareHelper articleShareHelper;
    protected ArticleActionController actionController;
    protected com.ss.android.sdk.minusscreen.common.category.ImageLoader2 imageManager;
    protected MessageHandler messageHandler;
    /**
     * The same AtomicBoolean instance is passed to every holder built here, so they all read one
     * scroll state. Only setScrolling changes it.
     */
    protected AtomicBoolean scrolling = new AtomicBoolean(false);
    /**
     * This is the panel show-event name built by setCategory, for example "show_headline" for the
     * headline category. It stays null until setCategory has run.
     */
    private String showEventTag;
    /**
     * Preloads article content by item key, and its results go to loaderCallback. onDestroy sets
     * it to null, so every user checks it first.
     */
    public AsyncLoader<String, Article, Void, Void, Boolean> loader;
    private final Calendar calendar = Calendar.getInstance();
    /**
     * onDestroy sets this flag, and after that preloadFrom returns false without queuing anything.
     */
    boolean destroyed = false;
    /**
     * Backing rows, which setCells replaces as a whole. Every bind and lookup indexes it by data
     * position, so a position past its size is answered with null by getDataItem and getCellAt.
     */
    private final List<CellRef> cells;
    /**
     * Created on the first card bind with room for 6 views, then shared by every CardViewHolder so
     * child views can move between cards.
     */
    private ViewPool<ViewGroup> cardPool;
    private boolean showDetails = false;
    private boolean sectionsEnabled = false;
    /**
     * Holds one running animation per row view, added by putAnimator. A concurrent map is used so
     * entries can be put and removed while the list recycles views.
     */
    private Map<View, Animator> animators = new ConcurrentHashMap<View, Animator>();
    /**
     * This list's impression group, fetched on first use (getImpressionGroup).
     */
    private CellItem mImpressionGroup;
    private int listStyle;
    final ImageRecycler recycler;
    private String[] weekdayNames;
    WebArticlePreloadHelper preloadHelper;
    boolean needsRefresh = false;
    /**
     * The row drawn as selected by the feed, essay and short-video binds. The default of -1
     * matches no position.
     */
    int selectedPosition = -1;
    int listCommentPref = 0;
    /**
     * The row just before the last-read marker, set by setCells when the marker is not the first
     * row.
     */
    CellRef cellBeforeLastRead;
    /**
     * Row counts for preloadFrom: the maximum on Wi-Fi, and normal or minimum on other networks
     * depending on the image preference. They are read from AppData in the constructor and again
     * on every onResume.
     */
    int preloadCountMax = 0;
    int preloadCountNormal = 0;
    int preloadCountMin = 0;
    private CellRef lastReadCell;
    /**
     * The view holding the last-read marker. onScrollChanged folds this view once a click has
     * hidden the marker.
     */
    final LastReadView lastReadView = new LastReadView();
    /**
     * Field initializers run before the constructor body, so this callback already exists when the
     * constructor builds loader with it.
     */
    AsyncLoader.LoaderCallback<String, Article, Void, Void, Boolean> loaderCallback = new ArticleAsyncCallback(this);
    private View.OnClickListener lastReadClickListener = new LastReadClickListener(this);
    View.OnClickListener refreshListener;
    private ActivityContext activityContext;
    Article lastArticle = null;
    AppData appData = AppData.getInstance();
    SpipeData accountData = SpipeData.getInstance();
    View.OnClickListener itemClickListener;
    int sourceIconMaxWidth;
    ImageContext imageContext;
    /**
     * Category type, default 1; setCategoryType replaces it.
     */
    public int categoryType = 1;
    public ArticleListAdapter(Context context, ItemActionListener itemActionListener, NetworkMonitor networkMonitor, View rootView, ActivityContext activityContext,
                              ArticleActionController actionController, com.ss.android.sdk.minusscreen.common.category.ImageLoader2 imageManager, int viewMode) {
        super(context);
        this.viewMode = viewMode;
        this.rootView = rootView;
        this.activityContext = activityContext;
        this.shareHelper = new ShareActionHelper(context, this.activityContext, appData, false);
        this.actionController = actionController;
        this.imageManager = imageManager;
        this.messageHandler = new MessageHandler(this);
        this.itemActionListener = itemActionListener;
        this.networkMonitor = networkMonitor;
        this.inflater = LayoutInflater.from(context);
        this.cells = new ArrayList<CellRef>();
        this.recycler = new ImageRecycler();
        this.resources = context.getResources();
        this.loader = new AsyncLoader<String, Article, Void, Void, Boolean>(32, 1, loaderCallback);
        this.diggBuryPresenter = new DiggBuryPresenter(context, appData, null, null);

        final int defaultHeight = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_item_image_height"));
        final int defaultWidth = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_item_image_width"));
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        int screenHeight = resources.getDisplayMetrics().heightPixels;
        final int totalPadding = resources.getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_item_image_total_padding"));
        final int adTotalPadding = resources.getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_item_ad_total_padding"));
        sourceIconMaxWidth = resources.getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_source_icon_max_width"));

        // Three thumbnails share the width left after padding. For example, a 1080 px screen with
        // 60 px padding gives a column of (1080 - 60) / 3 = 340.
        columnWidth = (screenWidth - totalPadding) / 3;
        // The default image ratio keeps its shape at the new width. With a default of 226x148, the
        // height is 340 * 148 / 226 = 222 after integer division.
        imageHeight = columnWidth * defaultHeight / defaultWidth;
        // A large image or ad spans the screen minus its own padding. For example, 1080 - 40 =
        // 1040.
        adWidth = screenWidth - adTotalPadding;
        final int appAdMargin = resources.getDimensionPixelOffset(ResourcesId.inst()
                .getId("dimen", "jrtt_feed_appad_pager_margin_left"))
                + resources.getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_feed_appad_pager_margin_right"));
        // The app-ad pager width is the screen width minus the left and right pager margins added
        // together.
        appAdWidth = screenWidth - appAdMargin;
        // In the headline category the height cap equals the ad width. In other categories it is
        // twice the screen height.
        if ("__all__".equals(categoryId)) {
            maxImageHeight = adWidth;
        }
        else {
            // A screen height that is not positive falls back to the width. For example, a height
            // of 0 and a width of 1080 give a cap of 2160.
            if (screenHeight <= 0) {
                screenHeight = screenWidth;
            }
            maxImageHeight = screenHeight * 2;
        }
        imageContext = new ImageContext(context);
        // Thumbnails are decoded at the column size. Video images use the ad width with
        // maxImageHeight, and GIFs use the ad width with a fixed height of 3000. All of them share
        // the one recycler and image context.
        thumbLoader = new ImageLoader2(context, recycler, 16, 50, 2, imageContext, columnWidth, imageHeight);
        placeholderLoader = new AvatarLoader(ResourcesId.inst().getId("drawable", "jrtt_simple_image_holder_listpage"), recycler, imageContext, defaultWidth, false, 0, false);
        videoLoader = new ImageLoader2(context, recycler, 4, 8, 2, imageContext, adWidth, maxImageHeight,
                ResourcesId.inst().getId("drawable", "jrtt_clip_progress_listpage"));
        gifLoader = new ImageLoader2(context, recycler, 4, 4, 2, imageContext, adWidth, 3000,
                ResourcesId.inst().getId("drawable", "jrtt_clip_progress_listpage"));
        sourceIconLoader = new AvatarLoader(ResourcesId.inst().getId("drawable", "jrtt_source_icon_default"), recycler, imageContext, sourceIconMaxWidth, false, 0, false);
        weekdayNames = context.getResources().getStringArray(ResourcesId.inst().getId("array", "jrtt_weekday_names"));
        adActionHandler = new AdActionHandler(context);
        listCommentPref = appData.getListCommentPref();
        dayColorFilter = AppData.getDayColorFilter();
        nightColorFilter = AppData.getNightColorFilter();
        loadPreloadCounts();
        // The preload helper exists only when the host context is a FragmentHost. Otherwise it
        // stays null, and bindFeedItem does not enqueue articles.
        if (context instanceof FragmentHost) {
            preloadHelper = ((FragmentHost) context).getPreloadHelper();
        }
        toastHelper = new ToastHelper(context);
        int avatarSize = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_user_avatar_size"));
        avatarLoader = new AvatarLoader(ResourcesId.inst().getId("drawable", "jrtt_feed_user"), recycler, imageContext, avatarSize, false, avatarSize, true);

        // articleShareHelper exists only when the context is an SSActivity. Otherwise it stays
        // null; holders receive that null, and setCategory skips it.
        SSActivity destroyAware = (context instanceof SSActivity) ? (SSActivity) context : null;
        if (destroyAware != null) {
            articleShareHelper = new ArticleShareHelper(destroyAware, 201);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages arriving after the activity's views are gone are dropped, so no toast or
        // notifyDataSetChanged runs on a dead screen.
        if (activityContext == null || !activityContext.isViewValid()) {
            return;
        }
        int what = msg.what;

        if (msg.obj instanceof UserProfile) {
            UserProfile profile = (UserProfile) msg.obj;

            // Any what other than 1005 shows the failed-action toast. An arg1 of 105 also clears
            // the stored account session. The toast needs rootView, so without it only the data
            // refresh happens.
            if (what != 1005) {
                int errCode = msg.arg1;
                if (errCode == 105) {
                    SpipeData.getInstance().clearSession();
                }
                if (rootView != null) {
                    toastHelper.show(rootView, 0, context.getString(ResourcesId.inst().getId("string", "jrtt_social_toast_fail_action")));
                }
            }
            // Rows are rebound after both success and failure, so their social state redraws from
            // the current data.
            notifyDataSetChanged();
        }
        else if (msg.obj instanceof InviteInfo) {
            if (what != 1005) {
                if (rootView != null) {
                    toastHelper.show(rootView, 0, context.getString(ResourcesId.inst().getId("string", "jrtt_social_toast_fail_invite")));
                }
            }
            notifyDataSetChanged();
        } else if (msg.obj instanceof CellRef) {
            CellRef cell = (CellRef) msg.obj;
            // bindPanelItem hands this handler to PanelLoadThread. A template cell arriving with
            // what 10 makes rebindPanelTemplate redraw the visible panel that shows the same
            // template.
            if (cell.isTemplate() && what == 10) {
                rebindPanelTemplate(cell.templateItem);
            }
        }
    }

    /**
     * Finds a screen point to anchor a popup. It returns the window coordinates of the pop icon in
     * the first visible row whose info layout is shown. xy must hold at least two ints, and false
     * means no such row is on screen.
     */
    public boolean findVisibleAnchor(ViewGroup list, int[] xy) {
        if (list == null || xy == null || xy.length < 2) {
            return false;
        }
        for (int i = 0, n = list.getChildCount(); i < n; i++) {
            View child = list.getChildAt(i);

            Object tag = child.getTag();
            if (tag instanceof BaseItemViewHolder)
            {
                BaseItemViewHolder holder = (BaseItemViewHolder) tag;

                // Rows that currently show a large or right-side ad layout are passed over, even
                // when they also have an info layout.
                if ((holder.largeImageAdLayout != null && holder.largeImageAdLayout.getVisibility() == View.VISIBLE)
                        || (holder.rightImageAdLayout != null && holder.rightImageAdLayout.getVisibility() == View.VISIBLE)) {
                    continue;
                }
                // The left info layout is checked before the right one, so a row showing both
                // anchors to popIcon.
                if (holder.infoLayout != null && holder.infoLayout.getVisibility() == View.VISIBLE) {
                    holder.popIcon.getLocationInWindow(xy);
                    return true;
                }
                if (holder.rightInfoLayout != null && holder.rightInfoLayout.getVisibility() == View.VISIBLE) {
                    holder.rightPopIcon.getLocationInWindow(xy);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A position ends a section when it is the last row or when the next row is a card (cellType
     * 17). For example, with types [0, 0, 17] position 1 is an end and position 0 is not.
     * Out-of-range positions give false.
     */
    private boolean isSectionEnd(int position)
    {
        if ((position < 0) || (cells == null) || (cells.size() == 0) || (position >= cells.size())) {
            return false;
        }
        if (position == cells.size() - 1) {
            return true;
        }
        CellRef nextCell = cells.get(position + 1);
        if ((nextCell != null) && (nextCell.cellType == 17)) {
            return true;
        }
        return false;
    }

    /**
     * Chooses the bind for feed, ad and short-video rows by cellType. Types that none of its cases
     * cover return the convertView unchanged.
     */
    private View bindCellItem(int position, CellRef cell, View convertView, ViewGroup parent)
    {
        CellRef cellRef;
        cellRef = this.cells.get(position);
        switch (cellRef.cellType)
        {
            case 0:
                // A cellType-0 row with an ad id (itemId > 0) from data source 3 is drawn as a
                // feed ad card. Every other cellType-0 row, including source 3 without an ad id,
                // is drawn as an article.
                if ((cell.itemId > 0L) && (cell.dataSource == 3))
                {
                    if (cell.dataSource == 3) {
                        convertView = bindFeedAdCard(position, cell, convertView, parent);
                    }
                }
                else {
                    convertView = bindFeedItem(position, cell, convertView, parent);
                }
                break;
            case 10:
                convertView = bindDownloadAdItem(position, cellRef, convertView, parent);
                break;
            case 11:
                convertView = bindImageAdItem(position, cellRef, convertView, parent);
                break;
            case 1:
                convertView = bindShortVideoItem(position, cellRef, convertView, parent);
                break;
            case 16:
                convertView = bindFeedAdCard(position, cellRef, convertView, parent);
                break;
            case 30:
                // Case 30 then falls into the empty default, which has no effect.
                convertView = bindLbsAdItem(position, cellRef, convertView, parent);
            default:
        }
        return convertView;
    }

    /**
     * Dispatches on cellType to a bind method. Types 0, 1, 10, 11, 16 and 30 go through
     * bindCellItem. An unhandled type returns whatever convertView was passed in.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, boolean queueIdle, boolean hasNext) {
        // Re-applied on every row, so a change of network or image preference takes effect on the
        // next bind without a separate listener.
        applyLoadPolicy();
        CellRef cell = this.cells.get(position);
        switch (cell.cellType) {
            case 0:
            case 1:
                convertView = bindCellItem(position, cell, convertView, parent);
                break;
            case 25:
                convertView = bindPanelItem(position, cell, convertView, parent);
                break;
            case 30:
            case 10:
            case 11:
            case 16:
                convertView = bindCellItem(position, cell, convertView, parent);
                break;
            case 17:
                convertView = bindCardItem(position, cell, convertView, parent, isSectionEnd(position), queueIdle, hasNext);
                break;
            case 3:
                convertView = bindEssayItem(position, cell, convertView, parent);
                break;
            case -1:
                // cellType -1 is the last-read marker, which setCells also looks for.
                convertView = bindLastReadItem(position, convertView, parent);
                break;
        }
        if (convertView != null && shouldBind()) {
            // The reuse marker is set to false after each bind. isReusedView matches only
            // Boolean.TRUE, so the next bind of this view counts as not reused unless the marker
            // is set back to TRUE before then.
            convertView.setTag(ResourcesId.inst().getId("id", "jrtt_item_reuse_tag"), false);
        }
        return convertView;
    }

    /**
     * A fresh view gets a new FeedArticleItem with initViews. A view whose holder is another
     * BaseItemViewHolder gets a new FeedArticleItem that takes over that holder's views through
     * recycleFrom. A FeedArticleItem already in the tag is kept as is. articleShareHelper may be
     * null here (see the constructor).
     */
    protected View bindArticleItem(int position, CellRef cell, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_feed_item"), parent, false);
            FeedArticleItem holder = new FeedArticleItem(context, networkMonitor, itemActionListener,
                    diggBuryPresenter, shareHelper, thumbLoader, videoLoader, gifLoader, sourceIconLoader, viewMode,
                    adActionHandler, columnWidth, imageHeight, adWidth, maxImageHeight, scrolling, toastHelper);
            holder.setActionControl(articleShareHelper);
            holder.initViews(convertView);
            holder.setAdapter(this);
            convertView.setTag(holder);
        } else {
            BaseItemViewHolder holder = (BaseItemViewHolder) convertView.getTag();
            if (!(holder instanceof FeedArticleItem)) {
                FeedArticleItem articleItem = new FeedArticleItem(context, networkMonitor, itemActionListener,
                        diggBuryPresenter, shareHelper, thumbLoader, videoLoader, gifLoader, sourceIconLoader, viewMode,
                        adActionHandler, columnWidth, imageHeight, adWidth, maxImageHeight, scrolling, toastHelper);
                articleItem.recycleFrom(holder);
                articleItem.setAdapter(this);
                convertView.setTag(articleItem);
                articleItem.setActionControl(articleShareHelper);
            }
        }
        return convertView;
    }

    private View bindFeedItem(int position, CellRef cell, View convertView, ViewGroup parent)
    {
        // A recycled view without a BaseItemViewHolder tag, such as a card or panel view, cannot
        // be adopted, so a new view is inflated instead.
        if ((convertView != null) && !(convertView.getTag() instanceof BaseItemViewHolder)) {
            convertView = null;
        }
        convertView = bindArticleItem(position, cell, convertView, parent);

        FeedArticleItem holder = (FeedArticleItem) convertView.getTag();
        // Taken before bind, so it describes the view as it arrived. It is true only when the same
        // cell object is shown again in a view marked as reused, and in that case the show events
        // below are skipped unless AppData asks for every show.
        boolean reused = (holder.feedItem == cell) && isReusedView(convertView);
        holder.bind(cell, position);
        holder.rootGroup.setSelected(position == selectedPosition);
        holder.deleteView.setVisibility(showDetails ? View.VISIBLE:View.GONE);

        Article article = cell.article;
        boolean sendEveryImpression = appData.isSendEveryItemShow();

        String itemId;
        if ((reused) && (!sendEveryImpression) && (Logger.debug())) {
            Logger.d("ArticleListAdapter", "skip show event for item view: " + position);
        }
        // shouldBind returns true, so the code below always runs.
        if (!shouldBind()) {
            return convertView;
        }
        JSONObject extra;
        // A positive itemId marks the row as an ad. It gets the embedded-ad show event, a server
        // ad event task, and its tracking URLs are hit.
        if ((cell.itemId > 0L) && ((!reused) || (sendEveryImpression))) {
            extra = new JSONObject();
            try {
                if (!StringUtils.isEmpty(cell.logExtra)) {
                    extra.put("log_extra", cell.logExtra);
                }
            } catch (Exception e) {
                // If building the JSON fails, the event is sent with no extra instead of a partial
                // one.
                extra = null;
            }

            UmengTracker.onUmengEventWithParams(context, "embeded_ad", "show", cell.itemId, 0L, extra);
            new AdEventTask(context, cell.itemId, cell.article, null, "show").start();
            ImageDownloader.download(cell.adTrackUrls, context);
        }

        // The comment-show event goes to the headline category as "headline_comment_show".
        // Favourites, pgc and search send nothing. Any other category sends
        // "<category>_comment_show", for example "tech_comment_show". categoryId must be set
        // before such a row binds, because equals is called on it.
        if ((article.mComment != null) && ((!reused) || (sendEveryImpression))){
            long commentId = article.mComment != null ? article.mComment.id:0;

            if (this.categoryId.equals("__all__")) {
                UmengTracker.onUmengEvent(context, "click_list_comment", "headline_comment_show", cell.itemId, commentId);
            } else if (!this.categoryId.equals("__favor__"))
            {
                if (!this.categoryId.equals("__pgc__")) {
                    if (!this.categoryId.equals("__search__")) {
                        UmengTracker.onUmengEvent(context, "click_list_comment", this.categoryId + "_comment_show", cell.itemId, commentId);
                    }
                }
            }
        }
        // The ad id becomes the impression's extra key, and "" is used for articles that are not
        // ads.
        if (cell.itemId > 0L) {
            itemId = String.valueOf(cell.itemId);
        }
        else {
            itemId = "";
        }

        // Impression type 1 carries the item key, the group id, the ad id, and the item id and
        // aggregation type as extra named values.
        holder.setImpressionData(1, article.getItemKey(), String.valueOf(article.mGroupId), itemId,
                "item_id", article.mItemId, "aggr_type", article.mAggrType);
        if (isImpressionEnabled()) {
            bindImpression(holder);
        }

        // The first show of an article stamps it and writes the stamp to the database. Later shows
        // keep the first stamp and only log it in debug builds.
        if (article.mImpressionTimestamp <= 0) {
            article.setImpressionTimestamp(System.currentTimeMillis());

            ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(context);
            if (dbHelper != null) {
                dbHelper.recordImpression(article);
            }
        }
        else if (Logger.debug()) {
            Logger.v("ArticleListAdapter", "has impression : gid = " + article.mGroupId + ", title = " + article.mTitle + ", ts = " + article.mImpressionTimestamp);
        }
        // When the article still needs its content and the network is up, a single load keyed by
        // the article's item key is queued. preloadFrom queues several rows at once through the
        // same loader.
        if ((article.needPreloadContent()) && (networkMonitor.isConnected())  &&(loader != null)) {
            loader.loadData(article.getItemKey(), article, null, null);
        }
        // Only articles that are not ads (itemId <= 0) are handed to the web preload helper.
        if ((preloadHelper != null) && (cell.itemId <= 0L)) {
            preloadHelper.enqueue(article);
        }
        return convertView;
    }

    /**
     * Adopts or builds an ImageAdItemView in the same way bindArticleItem does, binds the cell,
     * then sends the login show event when the view is not a re-show.
     */
    private View bindImageAdItem(int position, CellRef cell, View convertView, ViewGroup parent) {
        if ((convertView != null) && !(convertView.getTag() instanceof BaseItemViewHolder)) {
            convertView = null;
        }
        ImageAdItemView holder;
        if (convertView == null)
        {
            convertView = this.inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_feed_item"), parent, false);

            holder = new ImageAdItemView(context, networkMonitor, itemActionListener, diggBuryPresenter, videoLoader,
                    viewMode, adActionHandler, columnWidth, imageHeight, adWidth, maxImageHeight, scrolling);
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {

            BaseItemViewHolder baseHolder = (BaseItemViewHolder) convertView.getTag();
            if (!(baseHolder instanceof ImageAdItemView))
            {
                holder = new ImageAdItemView(context, networkMonitor, itemActionListener, diggBuryPresenter, videoLoader, viewMode,
                        adActionHandler, columnWidth, imageHeight, adWidth, maxImageHeight, scrolling);
                holder.recycleFrom(baseHolder);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ImageAdItemView) baseHolder;
            }
        }
        boolean reused = (holder.feedItem == cell) && (isReusedView(convertView));
        holder.bind(cell, position);
        if (!shouldBind()) {
            return convertView;
        }
        // The event uses cell.extInfo's id, so an image-ad cell needs its extInfo set (see
        // trackLoginEvent).
        SourceInfo source = cell.extInfo;
        boolean sendEveryShow = appData.isSendEveryItemShow();
        if ((!reused) || (sendEveryShow)) {
            trackLoginEvent(source, "feed_login_show");
        }
        return convertView;
    }

    /**
     * Reuses a view only if its tag is already a LastReadBinder. Otherwise it inflates the marker
     * layout and attaches lastReadClickListener.
     */
    private View bindLastReadItem(int position, View convertView, ViewGroup parent)
    {
        LastReadBinder holder;
        if ((convertView != null) && ((convertView.getTag() instanceof LastReadBinder)))
        {
            holder = (LastReadBinder) convertView.getTag();
            // onScrollChanged may have folded this view to a height of 0. Each bind restores
            // WRAP_CONTENT, so a reused view shows again.
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            convertView.setLayoutParams(lp);
        } else {
            convertView = LayoutInflater.from(context).inflate(ResourcesId.inst().getId("layout", "jrtt_last_read_notify_layout"), parent, false);
            holder = new LastReadBinder();
            holder.init(context, convertView);
            convertView.setTag(holder);
            // The click listener is set only on a new view. A reused view keeps the one it was
            // given when it was created.
            convertView.setOnClickListener(lastReadClickListener);
        }

        CellRef cell = this.cells.get(position);
        boolean reused = (holder.model == cell) && (isReusedView(convertView));
        holder.bind(cell);
        // Remembers the latest marker view so onScrollChanged can fold it after a click.
        lastReadView.view = convertView;
        if (shouldBind()) {
            boolean sendEveryImpression = appData.isSendEveryItemShow();
            if ((!reused) || (sendEveryImpression)) {
                // The headline category reports under the "new_tab" label and every other category
                // under "category". The event name is "last_read_show" in both cases.
                if ("__all__".equals(this.categoryId))
                    UmengTracker.onLabelEvent(context, "new_tab", "last_read_show");
                else {
                    UmengTracker.onLabelEvent(context, "category", "last_read_show");
                }
            }
        }
        return convertView;
    }

    /**
     * Binds a panel row and starts a background reload when its template is fetching or expired.
     * The reload result comes back through handleMsg.
     */
    private View bindPanelItem(int position, CellRef cell, View convertView, ViewGroup parent) {
        if ((convertView != null) && !(convertView.getTag() instanceof PanelViewHolder)) {
            convertView = null;
        }
        PanelViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_list_panel_item"), parent, false);
            holder = new PanelViewHolder(context);
            holder.bindViews(convertView);
            convertView.setTag(holder);
            // refresh runs only when the holder is created. A reused panel holder goes straight to
            // bind.
            holder.refresh(cell);
        } else {
            holder = (PanelViewHolder) convertView.getTag();
        }
        boolean reused = (holder.feedItem == cell) && (isReusedView(convertView));
        holder.bind(cell, position);

        if (!shouldBind()) {
            return convertView;
        }

        PanelTemplate panel = cell.templateItem;

        // The PanelLoadThread gets the messageHandler, so its result returns to handleMsg, which
        // rebinds the matching panel. A panel with no template never starts a load.
        if ((panel != null) && ((panel.isFetching) || (panel.isExpired()))) {
            new PanelLoadThread(context, cell, messageHandler, panel.isFetching).start();
        }

        boolean sendEveryImpression = appData.isSendEveryItemShow();

        // A re-shown panel, or one with no template, sends no widget show event.
        if ((((reused) && (!sendEveryImpression)) || (cell.templateItem == null))) {
            if (Logger.debug()) Logger.d("ArticleListAdapter", "skip show event for panel view: " + position);

            return convertView;
        }
        // The show event is named by showEventTag from setCategory, for example "show_news" for
        // category "news".
        UmengTracker.onUmengEvent(context, "widget", showEventTag, cell.templateItem.id, 0L);
        return convertView;
    }

    /**
     * View mode 2 or a play-mode list style picks the list layout with ArticleItemView. Every
     * other case picks the feed essay layout with EssayItemView. A convertView is kept only when
     * its tag already has the matching holder type.
     */
    private View bindEssayItem(int position, CellRef cell, View convertView, ViewGroup parent)
    {
        View itemView = null;
        ImageItemView baseHolder;

        // view mode 2 and play-mode list styles use the list essay layout
        if ((this.viewMode != 2) && (!ImageItemView.isPlayMode(this.listStyle)))
        {
            // A null convertView also passes this test, and that null then leads to inflating a
            // new view below.
            if ((convertView == null) || ((convertView.getTag() instanceof EssayItemView)))
            {
                itemView = convertView;
            }
            EssayItemView essayHolder;

            if (itemView == null)
            {
                itemView = this.inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_feed_essay_item"), parent, false);
                essayHolder = new EssayItemView(context, networkMonitor, itemActionListener, imageManager, actionController, videoLoader,
                        thumbLoader, viewMode, categoryId, listStyle, maxImageHeight);
                baseHolder = essayHolder;
                essayHolder.bindViews(itemView);
                itemView.setTag(baseHolder);
            }
            else
            {
                essayHolder = (EssayItemView) itemView.getTag();
                baseHolder = essayHolder;
            }
            essayHolder.bindData(cell, position);
        }
        else
        {
            if ((convertView == null) || ((convertView.getTag() instanceof ArticleItemView)))
            {
                itemView = convertView;
            }
            ArticleItemView articleHolder;

            if (itemView == null)
            {
                itemView = this.inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_list_essay_item"), parent, false);
                articleHolder = new ArticleItemView(context, networkMonitor, itemActionListener, imageManager, actionController, videoLoader,
                        thumbLoader, viewMode, categoryId, listStyle, maxImageHeight);
                articleHolder.bindViews(itemView);
                itemView.setTag(articleHolder);
                baseHolder = articleHolder;
            }
            else
            {
                articleHolder = (ArticleItemView) itemView.getTag();
                baseHolder = articleHolder;
            }
            articleHolder.bind(cell,position);
            // The delete button appears only on the ArticleItemView layout, and only when
            // showDetails is on.
            ViewUtils.setVisibility(articleHolder.deleteButton, this.showDetails ? View.VISIBLE:View.GONE);
        }

        baseHolder.root.setSelected(position == selectedPosition);

        // Impressions are registered only for rows that carry a thread item. The key is its group
        // id, with the ad id or "" as extra.
        FeedItem essay = cell.threadItem;
        if (essay != null)
        {
            String uniqueId;

            if (cell.itemId > 0L) {
                uniqueId = String.valueOf(cell.itemId);
            } else {
                uniqueId = "";
            }
            baseHolder.setImpressionData(1, String.valueOf(essay.mGroupId), uniqueId);
            if (isImpressionEnabled()) {
                bindImpression(baseHolder);
            }
        }

        return itemView;
    }

    /**
     * The event name gets "_1" when the user is logged in. For example, "feed_login_show" becomes
     * "feed_login_show_1". An empty name sends nothing.
     */
    private void trackLoginEvent(SourceInfo sourceInfo, String eventTag) {
        if (StringUtils.isEmpty(eventTag)) {
            return;
        }
        if (accountData != null && accountData.isLoggedIn()) {
            eventTag += "_1";
        }
        // sourceInfo must not be null here, because its id is read without a check.
        UmengTracker.onUmengEvent(context, "login_register", eventTag, sourceInfo.id, 0L);
    }

    /**
     * Adopts or builds an AdPanelViewHolder in the same way bindArticleItem does, binds the cell,
     * and sends the download-ad and embedded-ad show events unless the row is a re-show or has no
     * adItem.
     */
    private View bindDownloadAdItem(int position, CellRef cell, View convertView, ViewGroup parent) {
        if ((convertView != null) && !(convertView.getTag() instanceof BaseItemViewHolder)) {
            convertView = null;
        }
        AdPanelViewHolder holder;
        if (convertView == null)
        {
            convertView = this.inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_feed_item"), parent, false);
            holder =new AdPanelViewHolder(context, networkMonitor, itemActionListener, diggBuryPresenter,
                    gifLoader, placeholderLoader, sourceIconLoader, viewMode, adActionHandler, columnWidth, imageHeight, adWidth,
                    maxImageHeight, appAdWidth, scrolling);
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            BaseItemViewHolder baseHolder = (BaseItemViewHolder) convertView.getTag();
            if (!(baseHolder instanceof AdPanelViewHolder))
            {
                holder = new AdPanelViewHolder(context, networkMonitor, itemActionListener, diggBuryPresenter, gifLoader, placeholderLoader,
                        sourceIconLoader, viewMode, adActionHandler, columnWidth, imageHeight, adWidth, maxImageHeight, appAdWidth, scrolling);
                holder.recycleFrom(baseHolder);
                convertView.setTag(holder);
            }
            else
            {
                holder = (AdPanelViewHolder) baseHolder;
            }
        }

        boolean reused = (holder.feedItem == cell) && (isReusedView(convertView));

        holder.bind(cell, position);
        if (!shouldBind()) {
            return convertView;
        }

        boolean sendEveryImpression = appData.isSendEveryItemShow();

        // A missing adItem skips all show events. Impression data is still set below with an empty
        // key.
        if ((reused && !sendEveryImpression) || cell.adItem == null) {
            if (Logger.debug()) {
                Logger.d("ArticleListAdapter", "skip show event for ad view: " + position);
            }
        } else {
            JSONObject extra = null;
            try {
                if (!StringUtils.isEmpty(cell.adItem.logExtra)) {
                    extra = new JSONObject();
                    extra.put("log_extra", cell.adItem.logExtra);
                }
            } catch (Exception e) {
                extra = null;
            }
            UmengTracker.onUmengEvent(context, "feed_download_ad", "show", cell.adItem.id, 0L);
            if ((cell != null) && (cell.adItem != null)) {
                ImageDownloader.download(cell.adItem.trackUrls, context);
            }
            UmengTracker.onUmengEventWithParams(context, "embeded_ad", "show", cell.adItem.id, 0L, extra);
        }

        // The impression key prefers the ad's impressionKey, then its id when positive, and
        // otherwise "". For example, no key and an id of 42 give "42".
        String trackId = "";
        if (cell.adItem != null) {
            if (!StringUtils.isEmpty(cell.adItem.impressionKey)) {
                trackId = cell.adItem.impressionKey;
            } else if (cell.adItem.id > 0) {
                trackId = String.valueOf(cell.adItem.id);
            }

        }
        holder.setImpressionData(2, String.valueOf(cell.itemId), trackId);
        if (isImpressionEnabled()) {
            bindImpression(holder);
        }
        return convertView;
    }

    /**
     * Same flow as bindDownloadAdItem, but for a location ad read from cell.lbsAd. Its key is the
     * ad id, or "" when there is no ad.
     */
    private View bindLbsAdItem(int position, CellRef cell, View convertView, ViewGroup parent) {
        if ((convertView != null) && !(convertView.getTag() instanceof BaseItemViewHolder)) {
            convertView = null;
        }
        AdItemView holder;
        if (convertView == null)
        {
            convertView = this.inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_feed_item"), parent, false);
            holder = new AdItemView(context, networkMonitor, itemActionListener, diggBuryPresenter, gifLoader, placeholderLoader,
                    sourceIconLoader, viewMode, adActionHandler, columnWidth, imageHeight, adWidth, maxImageHeight, appAdWidth, scrolling);
            holder.initViews(convertView);
            convertView.setTag(holder);
        }
        else
        {
            BaseItemViewHolder baseHolder = (BaseItemViewHolder) convertView.getTag();
            if (!(baseHolder instanceof AdItemView))
            {
                holder = new AdItemView(context, networkMonitor, itemActionListener, diggBuryPresenter, gifLoader, placeholderLoader,
                        sourceIconLoader, viewMode, adActionHandler, columnWidth, imageHeight, adWidth, maxImageHeight, appAdWidth, scrolling);
                holder.recycleFrom(baseHolder);
                convertView.setTag(holder);
            }
            else
            {
                holder = (AdItemView) baseHolder;
            }
        }
        boolean reused = (holder.feedItem == cell) && (isReusedView(convertView));
        holder.bind(cell, position);
        if (!shouldBind()) {
            return convertView;
        }

        boolean sendEveryImpression = appData.isSendEveryItemShow();
        if ((reused && !sendEveryImpression) || cell.lbsAd == null) {
            if (Logger.debug()) {
                Logger.d("ArticleListAdapter", "skip show event for lbsAd view: " + position);
            }
        } else {
            UmengTracker.onUmengEventWithParams(context, "embeded_ad", "show", cell.lbsAd.id, 0L, null);
            ImageDownloader.download(cell.lbsAd.trackUrls, context);
        }

        String uniqueId = cell.lbsAd != null ? String.valueOf(cell.lbsAd.id) : "";
        holder.setImpressionData(2, String.valueOf(cell.itemId), uniqueId);
        if (isImpressionEnabled()) {
            bindImpression(holder);
        }
        return convertView;
    }

    /**
     * A short-video ad row. The holder is adopted or built as in the other ad binds, the row shows
     * as selected when it is selectedPosition, and the show event uses shortVideo.adId.
     */
    private View bindShortVideoItem(int position, CellRef cell, View convertView, ViewGroup parent) {
        if ((convertView != null) && !(convertView.getTag() instanceof BaseItemViewHolder)) {
            convertView = null;
        }
        ShortVideoItem shortVideo = cell.shortVideo;
        ArticleAdViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_feed_item"), parent, false);
            holder = new ArticleAdViewHolder(context, networkMonitor, itemActionListener, diggBuryPresenter,
                    thumbLoader, gifLoader, sourceIconLoader, viewMode, adActionHandler, columnWidth, imageHeight, adWidth, maxImageHeight, scrolling);
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            BaseItemViewHolder baseHolder = (BaseItemViewHolder) convertView.getTag();
            if (!(baseHolder instanceof ArticleAdViewHolder)) {
                holder = new ArticleAdViewHolder(context, networkMonitor, itemActionListener, diggBuryPresenter,
                        thumbLoader, gifLoader, sourceIconLoader, viewMode, adActionHandler, columnWidth, imageHeight, adWidth, maxImageHeight, scrolling);
                holder.recycleFrom(baseHolder);
                convertView.setTag(holder);
            } else {
                holder = (ArticleAdViewHolder) baseHolder;
            }
        }

        boolean reused = (holder.feedItem == cell) && (isReusedView(convertView));
        holder.bind(cell, position);
        holder.rootGroup.setSelected(position == selectedPosition);
        if (!shouldBind()) {
            return convertView;
        }

        // A missing shortVideo skips the show events. The impression key then falls back to "".
        if (((reused) && (!appData.isSendEveryItemShow())) || shortVideo == null) {
            if (Logger.debug()) {
                Logger.d("ArticleListAdapter", "skip show event for ad view: " + position);
            }
        } else {
            JSONObject extra = null;
            try {
                if (!StringUtils.isEmpty(shortVideo.logExtra)) {
                    extra = new JSONObject();
                    extra.put("log_extra", shortVideo.logExtra);
                } else {
                    extra = null;
                }
            } catch (Exception e) {
                // the event is sent with whatever extra was built
            }
            ImageDownloader.download(shortVideo.trackUrls, context);
            UmengTracker.onUmengEventWithParams(context, "embeded_ad", "show", shortVideo.adId, 0L, extra);
        }

        // The key is chosen in the same order as in bindDownloadAdItem: impressionKey first, then
        // a positive adId, then "".
        String uniqueId = "";
        if (shortVideo != null) {
            if (!StringUtils.isEmpty(shortVideo.impressionKey)) {
                uniqueId = shortVideo.impressionKey;
            } else if (shortVideo.adId > 0) {
                uniqueId = String.valueOf(shortVideo.adId);
            }
        }

        holder.setImpressionData(2, String.valueOf(cell.itemId), uniqueId);
        if (isImpressionEnabled()) {
            bindImpression(holder);
        }
        return convertView;
    }

    /**
     * A card-style action ad. The show event goes through both the tracker and actionAdItem's own
     * sendEvent, and its tracking URLs are hit.
     */
    private View bindFeedAdCard(int position, CellRef cell, View convertView, ViewGroup parent) {
        if ((convertView != null) && !(convertView.getTag() instanceof BaseItemViewHolder)) {
            convertView = null;
        }
        FeedAdCard holder;
        if (convertView == null)
        {
            convertView = this.inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_feed_item"), parent, false);
            holder = new FeedAdCard(context, networkMonitor, itemActionListener, diggBuryPresenter,
                    gifLoader, placeholderLoader, sourceIconLoader, viewMode, adActionHandler, columnWidth, imageHeight, adWidth,
                    maxImageHeight, appAdWidth, scrolling);
            holder.initViews(convertView);
            convertView.setTag(holder);
        }
        else
        {
            BaseItemViewHolder baseHolder = (BaseItemViewHolder) convertView.getTag();
            if (!(baseHolder instanceof FeedAdCard))
            {
                holder = new FeedAdCard(context, networkMonitor, itemActionListener, diggBuryPresenter, gifLoader, placeholderLoader,
                        sourceIconLoader, viewMode, adActionHandler, columnWidth, imageHeight, adWidth, maxImageHeight, appAdWidth, scrolling);
                holder.recycleFrom(baseHolder);
                convertView.setTag(holder);
            }
            else
            {
                holder = (FeedAdCard) convertView.getTag();
            }
        }
        boolean reused = (holder.feedItem == cell) && (isReusedView(convertView));
        holder.bind(cell, position);
        if (!shouldBind()) {
            return convertView;
        }
        boolean sendEveryImpression = appData.isSendEveryItemShow();
        if ((reused && !sendEveryImpression) || cell.actionAdItem == null) {
            if (Logger.debug()) {
                Logger.d("ArticleListAdapter", "skip show event for ad view: " + position);
            }
        } else {
            UmengTracker.onUmengEvent(context, "embeded_ad", "show", cell.actionAdItem.id, 0L);
            cell.actionAdItem.sendEvent(context, "show");
            ImageDownloader.download(cell.actionAdItem.trackUrls, context);
        }

        // Impression type 2 keyed by the cell's itemId, with the action ad's id as extra, or ""
        // when there is none.
        String hasAd = cell.actionAdItem != null ? String.valueOf(cell.actionAdItem.id) : "";
        holder.setImpressionData(2, String.valueOf(cell.itemId), hasAd);
        if (isImpressionEnabled()) {
            bindImpression(holder);
        }
        return convertView;
    }

    /**
     * A card row holds child rows. Views come from cardPool, and sectionEnd, queueIdle and hasNext
     * are passed to the holder's bind. The night mode, category and list type are pushed into the
     * holder on every bind, because a recycled card may come from another state.
     */
    private View bindCardItem(int position, CellRef cell, View convertView, ViewGroup parent, boolean sectionEnd, boolean queueIdle, boolean hasNext)
    {
        boolean isNight = this.appData.isNightMode();
        CardViewHolder holder;
        if ((convertView != null) && !(convertView.getTag() instanceof CardViewHolder))
        {
            convertView = null;
        }
        if (convertView == null)
        {
            convertView = this.inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_feed_card_layout"), parent, false);
            // The pool is shared by all card holders of this adapter and created only once.
            if (this.cardPool == null) {
                this.cardPool = new ViewPool<ViewGroup>(6);
            }
            holder = new CardViewHolder(context, parent, this.categoryId, this.cardPool, this.messageHandler, this.scrolling);
            holder.setUserHelpers(this.avatarLoader, this.toastHelper);
            holder.setItemConfig(this.networkMonitor, this.itemActionListener, this.diggBuryPresenter, this.thumbLoader, this.videoLoader, this.gifLoader, this.sourceIconLoader, this.viewMode, this.adActionHandler, this.columnWidth, this.imageHeight, this.adWidth, this.maxImageHeight);
            holder.initView(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (CardViewHolder) convertView.getTag();
        }
        holder.setNightMode(isNight);

        // Read before bind, so it names the card the view showed last time.
        CellRef targetCell = holder.mCard;
        boolean reused = (targetCell == cell) && (isReusedView(convertView));
        holder.mCategory = this.categoryId;
        holder.listType = this.viewMode;
        holder.bind(cell, position, sectionEnd, queueIdle, hasNext);

        if (!shouldBind()) {
            return convertView;
        }
        if ((reused) && (!this.appData.isSendEveryItemShow())) {
            if (Logger.debug()) {
                Logger.d("ArticleListAdapter", "skip show event for card view: " + position);
            }
        } else {
            // CardHelper.skipShowEvent suppresses one card_show event. It is cleared after the
            // bind whether or not it was used, so it affects only the next card bind.
            if (!CardHelper.skipShowEvent)
            {
                JSONObject localJSONObject = new JSONObject();
                try
                {
                    if (cell != null) {
                        localJSONObject.put("card_id", cell.getGroupId());
                    }
                    localJSONObject.put("category_id", this.categoryId);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                UmengTracker.onUmengEventWithParams(this.context, "card", "card_show", 0L, 0L, localJSONObject);
            }

            boolean hasChildCard;
            // Only the first game item's ad id is reported. A card with no game items sends no ad
            // show.
            if ((cell.gameItems == null) || (cell.gameItems.size() <= 0)) {
                hasChildCard = false;
            } else {
                hasChildCard = true;
            }
            if (hasChildCard) {
                try
                {
                    // adId is parsed as a long. A value that is not a number throws, which is
                    // caught and logged, and the event is then not sent.
                    long id = Long.valueOf(cell.gameItems.get(0).adId);
                    UmengTracker.onUmengEventWithParams(this.context, "embeded_ad", "show", id, 0L, null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        CardHelper.skipShowEvent = false;

        // Cards use impression type 17 with their cellId and no extra key.
        holder.setImpressionData(17, String.valueOf(cell.cellId), "");
        if (isImpressionEnabled()) {
            bindImpression(holder);
        }

        return convertView;
    }

    /**
     * True only when the reuse tag is exactly Boolean.TRUE. A missing tag or a false tag counts as
     * not reused.
     */
    private static boolean isReusedView(View convertView) {
        return (convertView != null) && (convertView.getTag(ResourcesId.inst().getId("id", "jrtt_item_reuse_tag")) == Boolean.TRUE);
    }

    /**
     * The list-comment preference is refreshed before each redraw, so rows bound afterwards see
     * its current value.
     */
    @Override
    public void notifyDataSetChanged() {
        this.listCommentPref = appData.getListCommentPref();
        super.notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return this.cells.size();
    }

    /**
     * Out-of-range positions give null instead of throwing, and getCellAt behaves the same way.
     */
    @Override
    public Object getDataItem(int position) {
        if ((position >= 0) && (position < this.cells.size())) {
            return this.cells.get(position);
        }
        return null;
    }

    public Object getCellAt(int position) {
        if ((position >= 0) && (position < this.cells.size())) {
            return this.cells.get(position);
        }
        return null;
    }

    /**
     * A repeated value does nothing. Starting a scroll only sets the flag. When scrolling stops,
     * each visible row whose holder is Playable and loaded drops its images and is marked as not
     * loaded.
     */
    public void setScrolling(boolean scroll) {
        if (scrolling.get() == scroll) {
            return;
        }
        scrolling.set(scroll);

        if (scroll) {
            return;
        }
        ListView list = null;
        // mListViewRef may be unset or cleared, in which case there is no list to walk.
        if (mListViewRef != null) {
            list = mListViewRef.get();
        }
        if (list == null) {
            return;
        }
        int count = list.getChildCount();

        for (int i = 0; i < count; i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof Playable) {
                Playable child = (Playable) tag;
                if (child.isLoaded()) {
                    child.unloadImages();
                    child.setLoaded(false);
                }
            }
        }
    }

    /**
     * Maps a row to a view type from 0 to 5, so recycled views only come from rows with a
     * compatible layout. For example, cellType 0 with itemId 7 and dataSource 1 gives type 0,
     * while dataSource 0 or 3 gives type 1. Unknown types give 0.
     */
    @Override
    protected int getSectionItemViewType(int position) {
        CellRef localCellRef = this.cells.get(position);
        switch (localCellRef.cellType)
        {
            case -1:
                return 5;
            case 0:
                if ((localCellRef.itemId > 0L) && (localCellRef.dataSource != 0) && (localCellRef.dataSource != 3)) {
                    return 0;
                }
                return 1;
            case 1:
                return 1;
            case 3:
                return 2;
            case 25:
                return 4;
            case 10:
            case 11:
            case 16:
            case 30:
                return 1;
            case 17:
                return 3;
        }
        return 0;
    }

    /**
     * Looks the cell up with List.indexOf, which uses equals, and returns -1 when it is absent.
     */
    public int indexOfCell(CellRef cell) {
        return this.cells.indexOf(cell);
    }

    /**
     * Also derives showEventTag, for example "__all__" gives "show_headline", "news" gives
     * "show_news", and an empty id gives "show". The share helper is told the new source when
     * there is one.
     */
    public void setCategory(String category) {
        this.categoryId = category;
        this.showEventTag = appendCategorySuffix("show");
        if (this.articleShareHelper != null) {
            this.articleShareHelper.setSource(this.categoryId);
        }
    }

    public void setListStyle(int style) {
        this.listStyle = style;
    }

    /**
     * Also what a click on the last-read row does after marking the category read.
     */
    public void setOnRefreshClickListener(View.OnClickListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Copies the given rows and finds the first last-read marker (cellType -1). A marker object
     * different from the remembered one shows again even if the earlier marker was hidden by a
     * click. When the marker is not the first row, the row before it is kept in
     * cellBeforeLastRead.
     */
    public void setCells(List<CellRef> cells) {
        this.cells.clear();
        this.cells.addAll(cells);
        int lastReadIndex;
        for (lastReadIndex = 0; lastReadIndex < this.cells.size(); ++lastReadIndex) {
            CellRef cell = this.cells.get(lastReadIndex);
            if (cell.cellType == -1) {
                // A new marker shows again, even when the one before it was hidden by a click.
                if (cell != this.lastReadCell) {
                    this.lastReadView.visible = true;
                }
                this.lastReadCell = cell;
                break;
            }
        }
        if ((this.lastReadCell != null) && (lastReadIndex > 0)) {
            this.cellBeforeLastRead = this.cells.get(lastReadIndex - 1);
        }
        notifyDataSetChanged();
    }

    private void loadPreloadCounts() {
        this.preloadCountMax = this.appData.getPreloadCountMax();
        this.preloadCountNormal = this.appData.getPreloadCountNormal();
        this.preloadCountMin = this.appData.getPreloadCountMin();
    }

    /**
     * Queues content loads for article rows starting at a list position. It returns true only when
     * at least one load was queued. It gives false after onDestroy, when there is no network, when
     * the position is out of range, or when the chosen count is 0 or less.
     */
    public boolean preloadFrom(int position) {
        if ((destroyed)|| (loader == null)) {
            return false;
        }
        // The list position includes extra rows that are not data, so it is converted to an index
        // into cells first.
        position = toDataPosition(position);
        if ((position < 0) || (position >= cells.size())) {
            return false;
        }
        if (networkMonitor == null) {
            return false;
        }

        BaseNetworkUtils.NetworkType type = networkMonitor.getNetworkType();
        if ((type == null) || (type == BaseNetworkUtils.NetworkType.NONE)) {
            return false;
        }

        // Wi-Fi uses the maximum count. On other networks, an image preference of 0 uses the
        // normal count, 2 uses the minimum, and any other value keeps the maximum.
        int count = preloadCountMax;

        if (type != BaseNetworkUtils.NetworkType.WIFI) {
            int loadImagePref = appData.getLoadImagePref();

            if (loadImagePref == 0) {
                count = preloadCountNormal;
            }
            else if (loadImagePref == 2) {
                count = preloadCountMin;
            }
        }

        if (count <= 0) {
            return false;
        }

        // The window is cut at the end of the list. For example, position 4 with count 5 and 7
        // cells covers indexes 4 to 6.
        int end = Math.min(cells.size(), position + count);
        List<LoadTask> arguments = new ArrayList<LoadTask>();

        for (int i = position; i < end; i++) {
            CellRef cell = cells.get(i);

            // Only plain article rows whose content still needs loading are queued. Ads, cards,
            // panels and the marker are skipped.
            if (cell == null || cell.cellType != 0 || cell.article == null) {
                continue;
            }
            Article article = cell.article;
            if (article.needPreloadContent()) {
                arguments.add(new LoadTask(article.getItemKey(), article, null, null));
            }
        }
        if (!arguments.isEmpty()) {
            loader.loadDataList(arguments);
            return true;
        }
        return false;
    }

    /**
     * Only a successful load marks the article, so a failed one can be tried again on a later bind
     * or preload.
     */
    void markContentLoaded(Article article, boolean success) {
        if (success && article != null) {
            article.mContentLoaded = true;
        }
    }

    /**
     * First checks the local database copy of the article detail. If it has no content, it runs a
     * query for the detail. Any exception is logged and gives false.
     */
    boolean hasArticleContent(Article article) {
        if (article == null) {
            return false;
        }
        try {
            ArticleDetail detail = null;
            ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(context);
            if (dbHelper != null) {
                detail = dbHelper.loadArticleDetail(article, false);
            }
            if (detail != null && !StringUtils.isEmpty(detail.content)) {
                return true;
            }
            // This is reached when the database gave no content, and dbHelper may be null at this
            // point.
            detail = ArticleQueryThread.queryArticleDetail(dbHelper, article.mGroupId, article.mItemId,
                    article.mAggrType, false, null);
            return detail != null && !StringUtils.isEmpty(detail.content);
        } catch (Throwable t) {
            Logger.w("ArticleListAdapter", "get article detail exception: " + t);
        }
        return false;
    }

    /**
     * Registers the animation of a row view so it can be cancelled when the view is scrapped.
     * removeAnimator drops the entry.
     */
    public void putAnimator(View view, Animator animator) {
        animators.put(view, animator);
    }

    public void removeAnimator(View view) {
        animators.remove(view);
    }

    public void onLoadMore() {
    }

    /**
     * A view leaving the screen has its animation cancelled. A panel holder is paused, and any
     * other holder implementing FeedItemCallback is told it was detached.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        super.onMovedToScrapHeap(view);
        Animator animator = animators.get(view);
        if (animator != null) {
            animator.cancel();
        }

        Object tag = view.getTag();
        if (tag instanceof PanelViewHolder) {
            PanelViewHolder holder = (PanelViewHolder) tag;
            if (holder != null) {
                holder.onPause();
            }
        } else if (tag instanceof FeedItemCallback) {
            FeedItemCallback callback = (FeedItemCallback) tag;
            callback.onDetached();
        }
    }

    /**
     * Points the section header's background, divider and both texts at their day or night
     * resources. bindHeaderView calls it only when the mode changes.
     */
    private void applySectionTheme(boolean nightMode, SectionHolder holder) {
        Resources res = context.getResources();

        ViewUtils.setBackgroundResource(holder.background, NightModeManager.resolveColor(
                ResourcesId.inst().getId("drawable", "jrtt_bg_date"), nightMode));
        holder.divider.setBackgroundColor(res.getColor(NightModeManager.resolveColor(
                ResourcesId.inst().getId("color", "jrtt_divider"), nightMode)));
        holder.dayText.setTextColor(res.getColor(NightModeManager.resolveColor(
                ResourcesId.inst().getId("color", "jrtt_list_section_text_color"), nightMode)));
        holder.dateText.setTextColor(res.getColor(NightModeManager.resolveColor(
                ResourcesId.inst().getId("color", "jrtt_list_section_text_color"), nightMode)));

    }

    /**
     * Refreshes the preload counts, marks the adapter as resumed so impressions can count,
     * restarts every loader, re-applies the load policy, resumes impressions when there are rows,
     * and resumes the visible panels.
     */
    @Override
    public void onResume() {
        loadPreloadCounts();
        mResumed = true;
        if (loader != null) {
            loader.resume();
        }
        if (thumbLoader != null) {
            thumbLoader.resume();
        }
        if (videoLoader != null) {
            videoLoader.resume();
        }
        if (gifLoader != null) {
            gifLoader.resume();
        }
        if (null != avatarLoader) {
            avatarLoader.start();
        }
        if (null != placeholderLoader) {
            placeholderLoader.start();
        }
        // The network may have changed while the adapter was paused, so the image policy is set
        // again before the rows redraw.
        applyLoadPolicy();
        if (!cells.isEmpty()) {
            resumeImpressions();
        }

        dispatchPanelEvent(0);
    }

    /**
     * The page became the one the pager shows: impressions of its rows count again (they count
     * only on the primary page, see isImpressionEnabled).
     */
    public void onSetAsPrimaryPage() {
        if (mResumed && !cells.isEmpty()) {
            resumeImpressions();
        }
    }

    /**
     * Another page took the pager: the rows shown here end their impressions.
     */
    public void onUnsetAsPrimaryPage() {
        pauseImpressions();
    }

    /**
     * Impressions stop, and mResumed goes false, so isImpressionEnabled and shouldRecordImpression
     * return false until onResume runs.
     */
    @Override
    public void onStop() {
        pauseImpressions();
        mResumed = false;

        dispatchPanelEvent(1);
    }

    /**
     * Only the image and avatar loaders are paused here. The content loader keeps running until
     * onDestroy stops it.
     */
    @Override
    public void onPause() {
        if (thumbLoader != null) {
            thumbLoader.pause();
        }
        if (videoLoader != null) {
            videoLoader.pause();
        }
        if (gifLoader != null) {
            gifLoader.pause();
        }
        if (placeholderLoader != null) {
            placeholderLoader.pause();
        }
        if (null != avatarLoader) {
            avatarLoader.pause();
        }
    }

    /**
     * Releases the recycled images, stops or destroys each loader, and clears the references to
     * most of them. The destroyed flag makes later preloadFrom calls return false.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        if (recycler != null) {
            recycler.release();
        }
        if (loader != null) {
            loader.stop();
        }
        if (thumbLoader != null) {
            thumbLoader.destroy();
        }
        if (videoLoader != null) {
            videoLoader.destroy();
        }
        if (gifLoader != null) {
            gifLoader.destroy();
        }
        if (placeholderLoader != null) {
            placeholderLoader.stop();
        }
        if (avatarLoader != null) {
            avatarLoader.stop();
        }
        if (sourceIconLoader != null) {
            sourceIconLoader.stop();
        }
        // The nulled fields are what the null checks in onResume, onPause, applyLoadPolicy and the
        // preload paths guard against.
        loader = null;
        thumbLoader = null;
        videoLoader = null;
        gifLoader = null;
        placeholderLoader = null;
        avatarLoader = null;

        if (toastHelper != null) {
            toastHelper.cancel();
        }

        dispatchPanelEvent(2);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Builds a section header view and caches its four parts in a SectionHolder tag for
     * bindHeaderView.
     */
    @Override
    protected View createView(Context context, ViewGroup parent) {
        View view = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_list_item_section"), parent, false);
        final SectionHolder sectionHolder = new SectionHolder();
        sectionHolder.background = view.findViewById(ResourcesId.inst().getId("id", "jrtt_section_bg"));
        sectionHolder.dateText = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_section_text"));
        sectionHolder.dayText = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_section_day"));
        sectionHolder.divider = view.findViewById(ResourcesId.inst().getId("id", "jrtt_section_divider"));
        view.setTag(sectionHolder);
        return view;
    }

    /**
     * Only runs with sections enabled and a non-empty list. It splits the rows into runs of
     * consecutive cells that fall on the same calendar day of behotTime, and adds one section per
     * run with its length and first time. For example, days A, A, B, A give sections of 2, 1 and
     * 1.
     */
    @Override
    protected void buildSections() {
        if (!sectionsEnabled || cells == null || cells.size() == 0) {
            return;
        }
        long t1 = System.currentTimeMillis();
        long sTime = -1;
        int sIndex = -1;
        int sYear = 0;
        int sDay = 0;
        int index = 0;
        Calendar c = Calendar.getInstance();
        for (CellRef cell : cells) {
            long targetTime = cell.behotTime;
            // behotTime is in seconds, so it is scaled to milliseconds for the calendar.
            c.setTimeInMillis(1000 * targetTime);
            int year = c.get(Calendar.YEAR);
            int day = c.get(Calendar.DAY_OF_YEAR);
            // sYear starts at 0, so the first cell always opens a section. A run is closed only
            // when the next different day is met.
            if (sYear != year || sDay != day) {
                if (sIndex >= 0) {
                    addSection(index - sIndex, sTime);
                }
                sIndex = index;
                sTime = targetTime;
                sYear = year;
                sDay = day;
            }
            index++;
        }
        // The last open run is closed after the loop, so the final rows also get a section.
        if (sIndex >= 0) {
            addSection(index - sIndex, sTime);
        }
        final long t2 = System.currentTimeMillis();
        Logger.v("ArticleListAdapter", "gen section " + cells.size() + " in " + (t2 - t1) + " ms");
    }

    public void setSectionsEnabled(boolean sectionsEnabled) {
        this.sectionsEnabled = sectionsEnabled;
    }

    /**
     * Writes the date as year.month.day, with month and day padded to two digits, for example
     * month 3 day 7 as "03.07". It then appends the weekday name after an ideographic space, and a
     * today, yesterday or day-before label for recent sections.
     */
    @Override
    protected void bindHeaderView(boolean isHeader, int offset, View view, Long sectionTime) {
        final SectionHolder holder = (SectionHolder) view.getTag();
        long time = sectionTime * 1000;
        calendar.setTimeInMillis(time);

        StringBuilder sb = new StringBuilder();
        sb.append(calendar.get(Calendar.YEAR)).append(".");
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            sb.append("0");
        }
        sb.append(month).append(".");
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (day < 10) {
            sb.append("0");
        }
        sb.append(day);
        // DAY_OF_WEEK starts at Sunday as 1, so the index runs from 0 for Sunday to 6. The weekday
        // name is added only when the resource array has that index.
        int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekdayNames != null && weekday >= 0 && weekday < weekdayNames.length) {
            sb.append("\u3000").append(weekdayNames[weekday]);
        }
        String text = sb.toString();
        if (!text.equals(holder.dateText.getText())) {
            holder.dateText.setText(text);
        }

        // relative day label (today, yesterday, the day before) for recent dates
        int year = calendar.get(Calendar.YEAR);
        int compareDay = calendar.get(Calendar.DAY_OF_YEAR);
        int labelResId = 0;
        long now = System.currentTimeMillis();
        long fromDate = now - time;
        // Only a time from less than 3 days ago up to less than 1 day ahead can get a label.
        // Anything older or further ahead clears dayText.
        if (fromDate < 3 * 86400000 && fromDate > -86400000) { // 3 days
            // More than 2 days back can only be the day before yesterday, so only that calendar
            // day is compared.
            if (fromDate > 2 * 86400000) { // 2 days
                calendar.setTimeInMillis(now - 2 * 86400000); // 2 days
                if (year == calendar.get(Calendar.YEAR)
                        && compareDay == calendar.get(Calendar.DAY_OF_YEAR)) {
                    labelResId = ResourcesId.inst().getId("string", "jrtt_day_before");
                }
            } else {
                // Otherwise the section's day is compared with today first, then with yesterday.
                // The shared calendar is moved each time, so year and compareDay were saved
                // beforehand.
                calendar.setTimeInMillis(now);
                if (year == calendar.get(Calendar.YEAR)
                        && compareDay == calendar.get(Calendar.DAY_OF_YEAR)) {
                    labelResId = ResourcesId.inst().getId("string", "jrtt_day_today");
                } else {
                    calendar.setTimeInMillis(now - 86400000);
                    if (year == calendar.get(Calendar.YEAR)
                            && compareDay == calendar.get(Calendar.DAY_OF_YEAR)) {
                        labelResId = ResourcesId.inst().getId("string", "jrtt_day_yesterday");
                    }
                }
            }
        }
        if (labelResId > 0) {
            holder.dayText.setText(labelResId);
        } else {
            holder.dayText.setText("");
        }

        // The theme is re-applied only when the holder's cached mode differs, so a header that is
        // bound often does not reset its colours each time.
        if (holder.nightMode != appData.isNightMode()) {
            holder.nightMode = appData.isNightMode();
            applySectionTheme(appData.isNightMode(), holder);
        }
    }

    /**
     * Images are turned off only on a connected network other than Wi-Fi with an image preference
     * of 2. Both Wi-Fi and no network keep ALWAYS. The avatar loader is disabled exactly when the
     * policy is NEVER.
     */
    private void applyLoadPolicy() {
        if (networkMonitor == null) {
            return;
        }

        BaseNetworkUtils.NetworkType type = networkMonitor.getNetworkType();
        int loadImagePref = appData.getLoadImagePref();

        LoadImagePolicy policy = LoadImagePolicy.ALWAYS;
        if (type != BaseNetworkUtils.NetworkType.NONE && type != BaseNetworkUtils.NetworkType.WIFI
                && loadImagePref == 2) {
            policy = LoadImagePolicy.NEVER;
        }
        if (null != thumbLoader) {
            thumbLoader.setLoadPolicy(policy);
        }
        if (videoLoader != null) {
            videoLoader.setLoadPolicy(policy);
        }
        if (gifLoader != null) {
            gifLoader.setLoadPolicy(policy);
        }
        if (avatarLoader != null) {
            avatarLoader.setEnabled(policy != LoadImagePolicy.NEVER);
        }
    }

    @Override
    public boolean shouldRecordImpression(int index, CellViewHolder holder) {
        if (!mResumed) {
            return false;
        }
        return isImpressionEnabled();
    }

    /**
     * Impressions count only while the adapter is resumed and the item listener reports itself
     * available. With no listener they count whenever the adapter is resumed.
     */
    @Override
    public boolean isImpressionEnabled() {
        if (!mResumed) {
            return false;
        }
        return itemActionListener != null ? itemActionListener.isAvailable() : true;
    }

    /**
     * The impression group is fetched once for the category current at the first call. A later
     * setCategory does not replace it.
     */
    @Override
    public CellItem getCellDataProvider() {
        if (mImpressionGroup == null) {
            mImpressionGroup = CellDataCache.getInstance().getGroup(1, categoryId);
        }
        return mImpressionGroup;
    }

    /**
     * Walks the visible rows and rebinds the first panel whose valid template has the same id as
     * the reloaded one. Invalid templates, either the one passed in or a holder's, are ignored.
     */
    private void rebindPanelTemplate(PanelTemplate templateItem) {
        if (templateItem != null && templateItem.isValid()) {
            ListView listView = getListView();
            if (listView == null) {
                return;
            }
            for (int i = 0; i < listView.getChildCount(); i++) {
                View view = listView.getChildAt(i);
                if (view == null) {
                    continue;
                }
                Object tag = view.getTag();
                if (tag instanceof PanelViewHolder) {
                    PanelViewHolder holder = (PanelViewHolder) tag;

                    CellRef cell = holder.feedItem;
                    if (cell != null && cell.isTemplate()) {
                        PanelTemplate holderTemplate = cell.templateItem;
                        if (holderTemplate == null || !holderTemplate.isValid()) {
                            continue;
                        }
                        if (holderTemplate.id == templateItem.id) {
                            holder.bind(cell, holder.position);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true, so every bind goes on to its event and impression steps.
     */
    private boolean shouldBind() {
        return true;
    }

    @Override
    protected boolean isItemEnabled(int position) {
        return true;
    }

    /**
     * Returns 9. getSectionItemViewType uses the values 0 to 5.
     */
    @Override
    protected int getExtraViewTypeCount() {
        return 9;
    }

    /** The type of the category shown (CategoryItem.type: 1 images, 3 essays, 4 articles …). */
    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    /**
     * Ends the impressions of the rows shown now without changing the resumed flag.
     */
    public void reset() {
        pauseImpressions();
    }

    /**
     * A row holder implementing this is told when its view is moved to the scrap heap (see
     * onMovedToScrapHeap).
     */
    public interface FeedItemCallback {
        void onDetached();
    }

    /**
     * A row (or a card's child row) that drops its bound data when its view goes back to a pool.
     */
    public interface Recyclable {
        /**
         * The view type, and so the pool, that the row's view is kept under.
         */
        int getViewType();

        void unbind();
    }

    /**
     * Called whenever the list scrolls. A last-read row hidden by its click (LastReadClickListener)
     * that is still in the list is folded to no height; a later bind of the view gives it
     * WRAP_CONTENT again.
     */
    public void onScrollChanged() {
        View view = lastReadView.view;
        if (lastReadView.visible || view == null || view.getParent() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height != 0) {
            lp.height = 0;
            view.setLayoutParams(lp);
        }
    }

    /**
     * The last-read row: its view from the latest bind, and whether it is still to be shown.
     */
    static class LastReadView {
        View view;
        boolean visible = true;
    }

    /**
     * A row holder that can drop its images. setScrolling calls it on visible rows when scrolling
     * stops.
     */
    public interface Playable {

        void setLoaded(boolean loaded);

        boolean isLoaded();

        void unloadImages();
    }

    /**
     * The section header parts from createView. nightMode remembers the mode last applied, so
     * bindHeaderView re-themes only on a change.
     */
    static class SectionHolder {
        public View background;
        public TextView dateText;
        public TextView dayText;
        public View divider;
        public boolean nightMode = false;
    }

    /**
     * Suffixes an event name by category. "__all__" adds "_headline", any other non-empty id adds
     * "_" and the id, and an empty id leaves the name unchanged.
     */
    private String appendCategorySuffix(String eventTag)
    {
        if ("__all__".equals(this.categoryId)) {
            eventTag = eventTag + "_headline";
        } else if (!StringUtils.isEmpty(this.categoryId)) {
            eventTag = eventTag + "_" + this.categoryId;
        }
        return eventTag;
    }

    // type: 0 resume, 1 stop, 2 destroy
    private void dispatchPanelEvent(int type) {
        ListView listView = getListView();
        if (listView == null) return;

        // The loop runs to the adapter's item count, but getChildAt gives null past the visible
        // children. The null check skips those indexes, so only on-screen panel holders receive
        // the event.
        int count = listView.getCount();
        for (int i = 0; i < count; i++) {
            View child =  listView.getChildAt(i);
            if (child == null) continue;

            Object tag = child.getTag();
            if (tag instanceof PanelViewHolder) {
                PanelViewHolder holder = (PanelViewHolder) tag;

                switch (type) {
                    case 0:
                        holder.onResume();
                        break;
                    case 1:
                        holder.onPause();
                        break;
                    case 2:
                        holder.onDestroy();
                        break;
                }
            }
        }
    }
}
