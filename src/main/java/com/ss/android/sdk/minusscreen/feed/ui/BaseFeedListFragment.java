/*
 * Drives a pull-to-refresh feed list whose rows come from feedItems, the list that refreshFeed
 * prunes and then hands to the adapter. onCreateView wires the views, notify bar and footer, and
 * onActivityCreated then sets context, dataManager and the helpers that later methods dereference,
 * so the view must exist before the activity step completes. A click either opens content by cell
 * type or asks the subclass for a menu. A dislike tap stores selectedItem, which dislikeItem or
 * toggleFavorite consumes. A confirmed dislike stores pendingDislikeItem, which the undo tip
 * (onTipEvent type 2) reinserts through onRefresh. Callbacks from the shared data manager mark,
 * update or drop cells and then call refreshFeed.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.ui.view.PinnedSectionListView;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.sdk.app.fragment.AbsFragment;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ActionRequest;
import com.ss.android.sdk.article.base.account.model.ActionUser;
import com.ss.android.sdk.article.base.account.model.ArticleItem;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.activity.BrowserActivity;
import com.ss.android.sdk.article.base.app.ActionMessageHandler;
import com.ss.android.sdk.article.base.app.INightChange;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.ShareActionHelper;
import com.ss.android.sdk.article.base.app.StatusViewHolder;
import com.ss.android.sdk.article.base.app.ToastHelper;
import com.ss.android.sdk.article.base.app.comment.BaseCommentDialog;
import com.ss.android.sdk.article.base.model.TipInfo;
import com.ss.android.sdk.article.base.report.AdEventTask;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.category.ImageLoader2;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.control.ArticleActionController;
import com.ss.android.sdk.minusscreen.common.control.DataControl;
import com.ss.android.sdk.minusscreen.common.control.article.SubEntrance;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.CallItem;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;
import com.ss.android.sdk.minusscreen.common.model.ShortVideoItem;
import com.ss.android.sdk.minusscreen.common.model.content.FilterWord;
import com.ss.android.sdk.minusscreen.common.model.content.PageState;
import com.ss.android.sdk.minusscreen.common.model.content.PanelTemplate;
import com.ss.android.sdk.minusscreen.common.model.content.SourceInfo;
import com.ss.android.sdk.minusscreen.common.ui.comments.ItemActionListener;
import com.ss.android.sdk.minusscreen.feed.action.AdActionThread;
import com.ss.android.sdk.minusscreen.feed.action.ArticleDislikeHandler;
import com.ss.android.sdk.minusscreen.feed.helper.FeedCache;
import com.ss.android.sdk.minusscreen.feed.control.NotifyAnimations;
import com.ss.android.sdk.minusscreen.feed.control.NotifyBarController;
import com.ss.android.sdk.minusscreen.feed.ui.dislike.DislikeDialog;
import com.ss.android.sdk.minusscreen.feed.ui.dislike.DislikeDialogManager;
import com.ss.android.sdk.minusscreen.feed.ui.dislike.DislikePopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFeedListFragment extends AbsFragment
        implements AbsListView.OnScrollListener, MessageHandler.MessageCallback, PullToRefreshAdapterViewBase.OnViewScrollListener, INightChange, SdkAppData.ItemListener, AppData.ItemListener, ItemActionListener, ActivityContext {
    /**
     * Base delay in milliseconds: count and text notices stay for defaultDelay * 10 = 2000 ms, and
     * the rest tip stays for defaultDelay * 20 = 4000 ms.
     */
    private final int defaultDelay = 200;
    protected Context context;
    protected ListView listView;
    protected PullToRefreshListView pullToRefreshList;
    protected ArticleListAdapter adapter;
    protected AppData dataManager;
    protected boolean feedEnabled;

    protected ArticleActionController commonControl;
    protected DislikeDialogManager dislikeManager;
    protected WindowManager windowManager;
    protected WeakReference<PopupWindow> popupRef;
    /**
     * Holds the plain dislike popup from showDislikeMenu only weakly, so this field never keeps a
     * dismissed popup alive.
     */
    protected WeakReference<DislikePopup> dislikeDialogRef;
    protected ToastHelper anchorHelper;

    protected ActionMessageHandler actionSender;
    protected ArticleDislikeHandler feedSender;

    //shareAction
    protected ShareActionHelper itemActionHandler;
    protected NetworkMonitor activityHelper;

    // 数据相关
    protected CellRef selectedItem = null;
    /**
     * Cell whose dislike can still be undone; showDislikeSuccess sets it and onRefresh reads it
     * and clears it first, so a second undo does nothing.
     */
    protected CellRef pendingDislikeItem = null;
    /**
     * Adapter position recorded with selectedItem in onItemPositionClick.
     */
    protected int selectedPosition = 0;
    /**
     * Wall-clock start set by setResumeTracking(true), or 0 once tracking is off.
     */
    protected long resumeTime = 0;
    /**
     * Authoritative row data: refreshFeed removes cells from it in place before passing it to
     * adapter.setCells, so the adapter never sees a cell that failed the filters.
     */
    protected final List<CellRef> feedItems = new ArrayList<>();
    /**
     * Its pageNumber is passed as the active position when data-manager callbacks trigger
     * refreshFeed.
     */
    protected final PageState loadingState = new PageState();
    /**
     * Group key of a marker cell; when refreshFeed drops the cell that holds this key, it moves
     * the key to the next cell that survives.
     */
    protected String lastKey;
    protected long lastTimestamp;
    protected final List<SubEntrance> filterOptions = new ArrayList<>();
    protected boolean loadingMore = false;

    protected boolean refreshing = false;
    protected NotifyBarController headerControl;
    /**
     * Bound to the main looper, and handleMsg ignores messages, so this handler only schedules and
     * cancels hideTipRunnable; onDestroy clears everything still queued.
     */
    protected MessageHandler uiHandler = new MessageHandler(Looper.getMainLooper(), this);
    protected TextView footerText;
    protected TextView footerMore;
    protected FooterHolder footerHolder;
    protected ImageLoader2 feedHost;
    protected BaseCommentDialog commentManager;
    /**
     * Pixel offset from the list top that scrollToItem uses when it positions a row.
     */
    protected int sectionHeight = 0;

    /**
     * Last theme applied, so applyNightMode calls applyTheme only on a change; it is reset to
     * false in onActivityCreated, so a day-mode first resume applies nothing.
     */
    protected boolean nightMode = false;
    /**
     * Tip shown by showArticleTips, kept for handleTipClick to open and then clear.
     */
    protected TipInfo tipsModel;
    /**
     * Rest message, loaded from resources on first use and reused after that.
     */
    protected String restText;
    protected View notifyView;
    protected TextView notifyText;
    protected View notifyCancelLayout;
    protected View notifyDivider;
    protected View notifyCancel;
    /**
     * Row view last passed to onItemPositionClick after its checks passed.
     */
    View anchorView = null;
    /**
     * Posted by showNotifyView to run after the tip's delay, removed whenever a tip is replaced or
     * hidden, and run at once by onScrollStateChanged.
     */
    protected Runnable hideTipRunnable = new ReloadRunnable(this);
    protected View.OnClickListener cancelTipListener = new PopupCloseClickListener(this);
    protected View.OnClickListener dislikeDialogListener = new DislikeClickListener(this);
    protected View.OnClickListener footerClickListener = new PopupDismissClickListener(this);
    protected AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    /**
     * Passed with reasonCallback to dislikeManager.showDislikeDialog when the cell has filter
     * words to offer.
     */
    DislikeDialog.OnShownListener dislikeCallback = new DislikeSelectedListener(this);
    protected DislikeDialog.OnConfirmListener reasonCallback = new DislikeDismissListener(this);
    protected SpipeData accountManager;

    public BaseFeedListFragment() {
    }

    /**
     * The layout must contain the notify view ids and a PullToRefreshListView with id
     * jrtt_listview, because onCreateView dereferences each lookup without a null check.
     */
    protected abstract int getLayoutId();

    /**
     * Default is null; it becomes the label of the go_detail event that handleItemClick sends.
     */
    protected String getCategoryName() {
        return null;
    }

    /**
     * Default is null; refreshFeed uses it as the category key for the DataControl selection.
     */
    public String getCategory() {
        return null;
    }

    /**
     * Returns the type that showNotifyView stored in the notify view's tag (0 plain, 1 article
     * tip, 2 dislike undo), or 0 when no tip has been shown.
     */
    protected int getCurrentTag() {
        int tag = 0;
        View view = notifyView;
        if (view != null && (view.getTag() instanceof Integer)) {
            tag = ((Integer) view.getTag());
        }
        return tag;
    }

    protected void showTip(String text) {
        showTipFlagged(text, true);
    }

    /**
     * The showCancel flag is not used here; the text only goes to the subclass's showNotice.
     */
    protected void showTipFlagged(String text, boolean showCancel) {
        showNotice(text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutId(), container, false);

        notifyView = view.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view"));
        notifyText = (TextView) notifyView.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view_text"));
        notifyCancelLayout = notifyView.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view_cancel_layout"));
        notifyDivider = notifyView.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view_divider"));
        notifyCancel = notifyView.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view_cancel"));
        notifyCancelLayout.setOnClickListener(new RefreshClickListener(this));
        notifyText.setOnClickListener(new MoreClickListener(this));
        pullToRefreshList = ((PullToRefreshListView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_listview")));
        // Lets the user keep scrolling the list while a pull-to-refresh is in progress.
        pullToRefreshList.setScrollingWhileRefreshingEnabled(true);

        listView = pullToRefreshList.getRefreshableView();
        headerControl = new NotifyBarController(view.getContext());
        listView.addHeaderView(headerControl.getView());

        pullToRefreshList.setOnScrollListener(this);
        pullToRefreshList.setOnViewScrollListener(this);

        initFooter(inflater);

        // Rows are not pinned as section headers when the list is a PinnedSectionListView.
        if (listView instanceof PinnedSectionListView) {
            ((PinnedSectionListView) listView).setDrawPinnedHeader(false);
        }
        return view;
    }

    /**
     * The footer is added as a non-selectable row and starts hidden; FooterHolder shows status and
     * routes its retry to onRetry.
     */
    protected void initFooter(LayoutInflater inflater) {
        View footer = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_list_footer"), listView, false);
        footerText = (TextView) footer.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_text"));
        footerMore = (TextView) footer.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_more"));
        View footerContent = footer.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_footer_content"));
        footerHolder = new FooterHolder(footerContent);
        listView.addFooterView(footer, null, false);
        footerHolder.hide();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Resets the loading and theme flags and clears feedItems, so every creation starts with
        // an empty feed whatever the fragment held before. context is the host activity from here
        // on.
        super.onActivityCreated(savedInstanceState);
        loadingMore = false;
        refreshing = false;
        nightMode = false;
        context = getActivity();
        sectionHeight = context.getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_section_height"));

        dataManager = AppData.getInstance();
        feedItems.clear();
        loadingState.reset();

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        feedSender = new ArticleDislikeHandler(context, dataManager, null, null);
        actionSender = new ActionMessageHandler(context, dataManager);
        this.itemActionHandler = new ShareActionHelper(context, this, dataManager, false);
        this.activityHelper = new NetworkMonitor(getActivity());
        accountManager = SpipeData.getInstance();

        // The casts choose the addItemListener overload for each listener interface, because this
        // fragment implements both, and without them the call would be ambiguous.
        dataManager.addItemListener((SdkAppData.ItemListener) this);
        dataManager.addItemListener((AppData.ItemListener) this);
        commonControl = new ArticleActionController(getActivity(), this, this, 0, true, false);
        commonControl.setChannelType(1);
        // feedHost stays null unless the host activity also implements ImageLoader2.
        if (context instanceof ImageLoader2) {
            feedHost = (ImageLoader2) context;
        }

        dislikeManager = DislikeDialogManager.instance();
        NightModeManager.addNightChangeListener(this);
    }

    @Override
    public void onResume() {
        if (activityHelper != null) {
            activityHelper.refreshNetworkType();
        }
        super.onResume();
        applyNightMode();
        if (dislikeManager != null) {
            dislikeManager.onResume();
        }
    }

    /**
     * Does nothing without a valid view or an activity; otherwise it repaints only when
     * dataManager's night flag differs from the cached nightMode.
     */
    public void applyNightMode() {
        if (!isViewValid()) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        boolean night = dataManager.isNightMode();
        if (nightMode != night) {
            nightMode = night;
            applyTheme(activity.getResources(), night);
        }
    }

    @Override
    public void onDestroy() {
        if (anchorHelper != null) {
            anchorHelper.cancel();
        }
        if (activityHelper != null) {
            activityHelper.unregister();
        }
        commentManager = null;
        itemActionHandler = null;
        if (dataManager != null) {
            dataManager.removeItemListener(this);
        }

        if (dislikeManager != null) {
            dislikeManager.onDestroy();
        }
        uiHandler.removeCallbacksAndMessages(null);
        if (headerControl != null) {
            headerControl.release();
        }
        NightModeManager.removeNightChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isViewValid()) {
            return;
        }
        // 优先处理menu的点击回调
        if (!itemActionHandler.onMenuAction(requestCode)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * NightModeManager.resolveColor is applied to color and drawable ids alike, so each resource
     * can map to its night variant. Only notifyDivider is null-checked; the other views must
     * exist.
     */
    protected void applyTheme(Resources res, boolean night) {
        if (notifyDivider != null) {
            ViewUtils.setBackgroundColor(notifyDivider, res, NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_notify_view_divider"), night));
        }
        ViewUtils.setBackgroundColor(notifyView, res, NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_notify_view_bg"), night));
        notifyText.setTextColor(res.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_notify_text_color"), night)));
        notifyCancel.setBackgroundResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_refresh_close"), night));

        footerText.setTextColor(res.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_list_foot_loading"), night)));
        pullToRefreshList.getLoadingLayoutProxy().setTextColor(res.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), night)));
        pullToRefreshList.getLoadingLayoutProxy().setLoadingDrawable(res.getDrawable(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_default_ptr_flip"), night)));
        pullToRefreshList.getLoadingLayoutProxy().setProgressDrawable(res.getDrawable(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ptr_progress"), night)));
        pullToRefreshList.getLoadingLayoutProxy().setTheme(night);
    }

    @Override
    public void handleMsg(Message msg) {
        // NO-OP
    }

    /**
     * Opens the short video through TipInfo.openArticle; a null item is ignored.
     */
    protected void openArticle(Context context, ShortVideoItem shortVideo) {
        if (shortVideo == null) {
            return;
        }
        TipInfo.openArticle(context, shortVideo.groupId, shortVideo.title, shortVideo.openUrl, shortVideo.articleUrl, true, true, null, null, shortVideo.aggrType);
    }

    @Override
    public void onItemClick(final int position, View view) {
        handleItemClick(position, view, false);
    }

    /**
     * reportAdClick runs first for every click. Cell type 1 prefetches the play URL and opens the
     * short video; type 16 logs and opens the ad's browser page; both return. Type 0 with
     * dataSource 3 only logs and continues. Non-article cells then stop. An article opens in
     * BrowserActivity when it asks for a web view, then through its open URL, and otherwise it
     * goes to showItemMenu. For example, a button tap on a display-type-0 article with neither
     * route gets showItemMenu(..., true).
     */
    protected void handleItemClick(final int position, final View view, boolean onButton) {
        reportAdClick(position, onButton);

        Object itemData = adapter.getCellAt(position);
        if (!(itemData instanceof CellRef)) {
            return;
        }
        CellRef item = (CellRef) itemData;
        // Resets the cell's expiry state before it is opened.
        item.resetExpire();
        if (item.cellType == 1) {
            ShortVideoItem shortVideo = item.shortVideo;
            if (shortVideo != null) {
                ImageDownloader.prefetchUrl(shortVideo.playUrl, context, true);
            }
            openArticle(context, shortVideo);
            return;
        } else if (item.cellType == 16) {
                CallItem adItem = item.actionAdItem;
                if (null != adItem) {
                    if (adItem.actionType == 1) { // 如果是电话推广
                        UmengTracker.onUmengEvent(context, "feed_call", "detail_show", adItem.adId, adItem.actionType);
                    }
                    UmengTracker.onUmengEvent(context, "embeded_ad", "click", adItem.adId, 1L);
                    openBrowser(context, adItem);
                }
                return;
        } else if (item.cellType == 0) {
            if (item.dataSource == 3) { // 电话推广的点击事件
                CallItem adItem = item.actionAdItem;
                if (null != adItem && adItem.isValid()){
                    UmengTracker.onUmengEvent(context, "embeded_ad", "click", adItem.adId, 1L);
                    if (item.actionAdItem.actionType == 1) { // 如果是电话推广
                        UmengTracker.onUmengEvent(context, "feed_call", "detail_show", adItem.adId, adItem.actionType);
                    }
                }

            }
        }
        if(!item.isArticle()){
            return;
        }
        Article article = item.article;
        if (article == null) {
            return;
        }


        // An itemId above 0 marks the cell as an ad here, so its click-tracking URLs are
        // prefetched.
        if (item.itemId > 0) {
            ImageDownloader.prefetchUrls(item.adClickTrackUrls, context, true);
        }
        boolean openWithWebView = article.shouldOpenWithWebView();
        // If building or starting the browser intent throws, the exception is logged and the code
        // falls through to the open-URL route.
        if (openWithWebView) {
            try {
                JSONObject extra = new JSONObject();
                try {
                    extra.put("item_id", article.mItemId);
                    extra.put("aggr_type", article.mAggrType);
                } catch (JSONException e) {
                    // keep whatever was put before the failure
                }
                String categoryName = getCategoryName();
                UmengTracker.onUmengEventWithParams(getActivity(), "go_detail", categoryName, article.mGroupId, item.itemId, extra);

                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("use_swipe", true);
                intent.putExtra("use_anim", true);
                intent.putExtra("show_toolbar", true);
                intent.putExtra("ad_id", item.itemId);
                intent.setData(Uri.parse(article.mArticleUrl));
                if (!StringUtils.isEmpty(article.mSource)) {
                    intent.putExtra("title", article.mSource);
                }
                ActivityLauncher.startActivity(context, intent);
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
                }
                return;
            } catch (Exception e) {
                Logger.d("ArticleListFragment", "open article for natant_level=4 exception: " + e);
            }
        }

        // Used only when the web-view route was not taken or failed; a failure here is logged and
        // falls through to showItemMenu.
        if (!StringUtils.isEmpty(article.mOpenUrl)) {
            String openUrl = ActivityLauncher.convertLocalUrl(article.mOpenUrl);
            try {
                getAdTag();
                ImageDownloader.openExternalUrl(getActivity(), openUrl);
                return;
            } catch (Exception e) {
                Logger.d("ArticleListFragment", "open article with open_url " + article.mOpenUrl + " " + e);
            }
        }
        // The bubble style is requested only for display type 0 articles clicked through their
        // child button.
        showItemMenu(position, item, view, article.getDisplayType() == 0 && onButton);

    }

    public String getAdTag() {
        return null;
    }



    /**
     * Opens the ad's URL in BrowserActivity only when ImageDownloader accepts it as valid; the
     * context must be an Activity, because it is cast for the slide transition.
     */
    public void openBrowser(Context context, CallItem callItem){
        if(context == null || callItem == null){
            return;
        }
        if(ImageDownloader.isValidUrl(callItem.url)){
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.setData(Uri.parse(callItem.url));
            if(!StringUtils.isEmpty(callItem.title)){
                intent.putExtra("title", callItem.title);
            }
            intent.putExtra("use_swipe", true);
            ActivityLauncher.startActivity(context, intent);
            ((Activity) context).overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
        }
    }

    /**
     * Reports the click only for article cells whose article group id and cell itemId are both
     * above 0; the cell's log_extra goes along when it is not empty, and the JSON is null
     * otherwise or if building it fails. An AdEventTask is also started for the same click.
     */
    private void reportAdClick(int listPosition,boolean onbtn) {
        if (getActivity() == null) {
            return;
        }
        Object itemData = adapter.getCellAt(listPosition);
        if (!(itemData instanceof CellRef)) {
            return;
        }
        CellRef cellRef = (CellRef) itemData;
        if(cellRef.article == null){
            return;
        }

        if (cellRef.isArticle() && cellRef.article.mGroupId > 0 && cellRef.itemId > 0) {
            JSONObject extraJson = null;
            try {
                if (!StringUtils.isEmpty(cellRef.logExtra)) {
                    extraJson = new JSONObject();
                    extraJson.put("log_extra", cellRef.logExtra);
                }
            } catch (Exception e) {
                extraJson = null;
            }
            // 为埋点事件上传log_extra字段
            UmengTracker.onUmengEventWithParams(context, "embeded_ad", "click", cellRef.itemId, 0L, extraJson);
            new AdEventTask(context, cellRef.itemId, cellRef.article, null, "click").start();
        }
    }

    protected abstract void showItemMenu(int position, CellRef cellRef, View anchor, boolean useBubble);

    /**
     * Called at the end of every refreshFeed, whether or not any cell was removed.
     */
    protected abstract void onAdapterUpdated();

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // NO-OP

    }

    /**
     * Runs when scrolling starts. A visible tip is hidden only
     * when its cancel layout is not shown. The dislike-undo tip shows a cancel layout, so it
     * survives scrolling.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && notifyView != null && notifyCancelLayout != null) {
            if (notifyView.getVisibility() != View.VISIBLE || notifyCancelLayout.getVisibility() == View.VISIBLE)
                return;
            hideTipRunnable.run();
        }
    }

    @Override
    public void onViewScrollChanged(int x, int y, int oldX, int oldY) {
        if (headerControl == null)
            return;
        headerControl.onListScrolled(pullToRefreshList, x, y, oldX, oldY);
    }

    @Override
    public void onItemPositionClick(int itemPosition, View anchor, int viewType) {
        if (adapter == null || dislikeManager == null)
            return;
        Object item = adapter.getCellAt(itemPosition);
        CellRef cellRef = null;
        if (item instanceof CellRef) {
            cellRef = (CellRef) item;
        }

        if (cellRef == null)
            return;

        selectedItem = cellRef;
        selectedPosition = itemPosition;

        switch (viewType) {
            case 0: {
                Article article = cellRef.article;
                if (article == null || article.mGroupId <= 0)
                    return;
                break;
            }
            case 1:
            case 9:
            case 10:
            case 16:
            case 30:
                if (cellRef == null || cellRef.itemId <= 0)
                    return;
                break;
            case 3:
                if (cellRef.threadItem != null && cellRef.threadItem.mGroupId > 0)
                    break;
                return;
            case 11:
                if (cellRef.extInfo != null && cellRef.extInfo.id > 0)
                    break;
                return;
            default:
                break;
        }

        anchorView = anchor;
        boolean invalid = cellRef.filterWords == null || cellRef.filterWords.size() == 0;
        if (!invalid && dislikeManager != null) {
            dislikeManager.showDislikeDialog(getActivity(), anchor, cellRef, nightMode, dislikeCallback, reasonCallback);
        } else {
            showDislikeMenu(anchor);
        }
    }

    /**
     * Places the popup to the left of the anchor and centered on its content. Example: anchor at
     * (600, 400), height 60, padding 0 left and 10 top and bottom, popup 300×100, gap 20 gives x =
     * 600 − 300 + 0 − 20 = 280 and y = 400 − 50 + 10 + 20 = 380. Negative values are clamped to 0.
     */
    private void showDislikeMenu(View anchor) {
        FragmentActivity activity = getActivity();
        if (activity == null || anchor == null) {
            return;
        }

        DislikePopup dialog = new DislikePopup(activity);
        dialog.setDislikeListener(dislikeDialogListener);
        dislikeDialogRef = new WeakReference<>(dialog);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Resources res = activity.getResources();
        int along = res.getDimensionPixelSize(ResourcesId.inst()
                .getId("dimen", "jrtt_dislike_dialog_horizontal_distance_to_anchor"));
        int localX = location[0] - dialog.getContentWidth() + anchor.getPaddingLeft() - along;
        int localY = location[1] - dialog.getContentHeight() / 2 + anchor.getPaddingTop() + (anchor.getHeight() - anchor.getPaddingTop() - anchor.getPaddingBottom()) / 2;
        if (localX < 0) {
            localX = 0;
        }
        if (localY < 0) {
            localY = 0;
        }
        dialog.showAt(anchor, 0, localX, localY);
    }


    @Override
    public void onItemChildClick(int itemPosition, View anchor) {
        handleItemClick(itemPosition, anchor, true);
    }

    @Override
    public void notifyNightChange(boolean isNightMode) {
        applyNightMode();
    }

    protected void onFeedItemsChanged(List<CellRef> list) {
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    protected abstract void onRetry();

    /**
     * Works on selectedItem, using the thread item for cell type 3 and the article otherwise. It
     * flips the favorite flag and adjusts the count, so a count of 0 that is unfavorited goes to
     * −1 and is clamped to 0. Message type 4 (favorite) or 5 (unfavorite) is sent with the cell's
     * itemId as the id. When share-on-favorite is on and platforms are logged in, the action is
     * sent with those users and the local repin call is skipped.
     */
    protected void toggleFavorite() {
        if (selectedItem == null) {
            return;
        }
        Article article = this.selectedItem.article;
        SpipeItem fav = (selectedItem.cellType == 3) ? selectedItem.threadItem : article;
        long groupId = selectedItem.itemId;
        fav.mUserRepin = !fav.mUserRepin;
        int msgType = 0;
        if (fav.mUserRepin) {
            this.showTipFlagged("favorite_menu", false);
        } else {
            this.showTipFlagged("unfavorite_menu", false);
        }
        boolean night = this.dataManager.isNightMode();
        if (fav.mUserRepin) {
            fav.mRepinCount += 1;
            msgType = 4;
            int color = NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_doneicon_popup_textpage"), night);
            showFloatAt(color, ResourcesId.inst().getId("string","jrtt_toast_favor"));
        } else {
            fav.mRepinCount -= 1;
            if (fav.mRepinCount < 0) {
                fav.mRepinCount = 0;
            }
            msgType = 5;
            showFloatAt(0, ResourcesId.inst().getId("string","jrtt_toast_unfavor"));
        }
        this.dataManager.setLastNotifyTime(System.currentTimeMillis());
        List<ActionUser> users = this.accountManager.getLoggedInPlatforms();
        if (fav.mUserRepin) {
            boolean to_weixin = dataManager.isShareWhenFavor();
            if (!to_weixin || users.isEmpty()) {
                feedSender.sendAction(msgType, fav, groupId);
                this.itemActionHandler.repin(fav, groupId);
            } else {
                feedSender.sendAction(msgType, fav, groupId, users);
            }
        } else {
            feedSender.sendAction(msgType, fav, groupId);
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the ToastHelper on first use and shows it over the list; nothing appears before the
     * activity or list exists.
     */
    protected void showFloatAt(int color, int stringId) {
        if (anchorHelper == null) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            anchorHelper = new ToastHelper(activity);
        }
        if (listView != null) {
            anchorHelper.show(listView, color, stringId);
        }
    }

    /**
     * Toggles or sets the disliked state of selectedItem by cell type, then always sends the
     * dislike action. Types 0 and 3 flip the article or thread flag, so a second call reverses it;
     * ad types flip isChecked and start an AdActionThread; type 17 also drops the cell from
     * FeedCache. When the result is disliked, the undo tip is shown. A visible row shrinks to 1 px
     * over 200 ms and dislikeAnimCallback handles the end; an off-screen cell is removed and the
     * list is refreshed at once. selectedItem is cleared at the end.
     */
    protected void dislikeItem() {
        boolean done = false;
        if (selectedItem == null) {
            return;
        }
        SpipeItem article = null;
        int viewType = this.selectedItem.cellType;
        switch (viewType) {
            case 0:
            case 3:
                article = this.selectedItem.article;
                if (viewType == 3) {
                    article = this.selectedItem.threadItem;
                }
                if (article == null) {
                    return;
                }
                article.mUserDislike = !article.mUserDislike;
                done = article.mUserDislike;
                break;
            case 1:
            case 9:
            case 10:
            case 16:
            // Each of these ad-like types toggles isChecked, which refreshFeed treats as the
            // removal mark.
            case 30: {
                this.selectedItem.isChecked = !this.selectedItem.isChecked;
                done = this.selectedItem.isChecked;
                long id = this.selectedItem.itemId;
                this.showTipFlagged("dislike_menu", false);
                final AdActionThread adActionThread = new AdActionThread(context, id, "dislike");
                adActionThread.start();
                if(viewType == 10){
                    UmengTracker.onUmengEvent(context, "feed_download_ad", "dislike", id, 0);
                } else if(viewType == 16 && this.selectedItem.actionAdItem != null){
                    UmengTracker.onUmengEvent(context, "feed_call", "dislike", id, this.selectedItem.actionAdItem.actionType);
                }
                // Only types 0 and 3 keep article, so logDislikeConfirm logs reasons only for
                // those.
                article = null;
                break;
            }
            case 11: {
                SourceInfo extInfo = this.selectedItem.extInfo;
                if (extInfo == null) {
                    return;
                }
                // The event name gets the suffix _1 when the user is logged in.
                String age = "";
                if (accountManager != null && accountManager.isLoggedIn()) {
                    age = "_1";
                }
                UmengTracker.onUmengEvent(context, "login_register", "feed_login_dislike" + age, extInfo.id, 0);
                this.showTipFlagged("dislike_menu", false);
                this.selectedItem.isChecked = !this.selectedItem.isChecked;
                done = this.selectedItem.isChecked;
                article = null;
                break;
            }
            case 17:
                this.selectedItem.isChecked = true;
                FeedCache.getInstance().removeItem(this.selectedItem.category, this.selectedItem.groupKey);
                article = null;
                done = true;
                break;
            case 25:
            case 27: {
                this.selectedItem.isChecked = true;
                article = null;
                done = true;
                break;
            }
            default:
                article = null;
                done = false;
                break;
        }
        sendDislikeAction();
        //如果已不喜欢就删除或者半删除item
        boolean deleted = false;
        boolean handled = false;
        if (done) {
            logDislikeConfirm(selectedItem,article);
            showDislikeSuccess(selectedItem);
            // Converts the feed index to a list position, then to a child index. Example: position
            // 5, first visible 3 and one header give child index 5 − 3 + 1 = 3, which must be
            // below getChildCount to animate.
            int position = adapter.indexOfCell(selectedItem);
            if (position >= 0) {
                position = adapter.toListPosition(position);
            }
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            int index;
            if (position >= 0 &&
                    (position >= firstVisiblePosition) &&
                    (position <= lastVisiblePosition) &&
                    (index = position - firstVisiblePosition + listView.getHeaderViewsCount()) >= 0 &&
                    index < listView.getChildCount()) {
                // 在可视范围内
                View childView = listView.getChildAt(index);
                final int duration = 200;
                // Animates the height down to 1 instead of 0; registering the animator with the
                // adapter ties it to the row view.
                ValueAnimator anim = ValueAnimator.ofInt(childView.getHeight(), 1).setDuration(duration);
                anim.addListener(new NotifyAnimations.HeightAnimatorListener(childView, dislikeAnimCallback));
                anim.addUpdateListener(new NotifyAnimations.HeightUpdateListener(childView));
                anim.start();
                adapter.putAnimator(childView, anim);
                handled = true;
            } else {
                deleted = true;
            }
            if (deleted) {
                feedItems.remove(selectedItem);
                refreshList();
                handled = true;
            }
        }
        // Cells that ended up not disliked, or whose type changed nothing, are only redrawn.
        if (!handled) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(context);
        if (dbHelper != null) {
            // Only sorted cell types are removed from the database cache, and this happens
            // whichever way the toggle went.
            if (CellRef.isSortedCellType(viewType)) {
                dbHelper.removeCell(viewType, this.selectedItem.groupKey, this.selectedItem.category);
            }
        }
        selectedItem = null;

    }

    /**
     * Receives the end of the row-collapse animation that dislikeItem starts.
     */
    private NotifyAnimations.AnimationEndCallback dislikeAnimCallback = new AnimationEndListener(this);

    /**
     * Logs only when an article was passed and filter words exist; the ids of the words the user
     * selected go into filter_words. The words are read from selectedItem, which is the cell
     * dislikeItem passes.
     */
    private void logDislikeConfirm(CellRef cellRef, ArticleItem article) {
        if(cellRef == null || selectedItem.filterWords == null){
            return;
        }
        if(article == null) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {

            extra.put("itemId", article.mItemId);
            extra.put("aggrType", article.mAggrType);
            JSONArray filterWords = new JSONArray();
            for(FilterWord filterWord : selectedItem.filterWords){
                if(filterWord.selected){
                    filterWords.put(filterWord.id);
                }
            }
            extra.put("filter_words", filterWords);
        } catch (Exception e){
            e.printStackTrace();
        }
        UmengTracker.onUmengEventWithParams(context, "dislike", "confirm_with_reason", article.mGroupId, 0L, extra);
    }

    /**
     * Stores the cell for undo and shows a type-2 tip for 5000 ms with its cancel button visible
     * and labeled as undo; the message depends on whether the user is logged in.
     */
    protected void showDislikeSuccess(CellRef itemData) {
        if (!isViewValid()) {
            return;
        }
        if (itemData == null) {
            return;
        }
        pendingDislikeItem = itemData;
        final int defMessage = ResourcesId.inst().getId("string","jrtt_toast_dislike_success_anonymous");
        int message = accountManager != null && accountManager.isLoggedIn() ? ResourcesId.inst().getId("string","jrtt_toast_dislike_success") : defMessage;
        showNotifyView(2, null, message, true, 5000L, true, ResourcesId.inst().getId("string","jrtt_label_cancel_dislike"));
    }

    /**
     * Only type 1 (article tip) is handled: the tip URL is tried first, with the model's own open
     * used as the fallback. tipsModel is cleared even when there is no activity.
     */
    protected void handleTipClick(int type) {
        if (!isViewValid()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (type == 1) {
            if (activity != null) {
                TipInfo model = tipsModel;
                if (model != null) {
                    boolean canOpenUrl = ImageDownloader.openUrl(activity, model.openUrl, model.fallbackUrl);
                    if (!canOpenUrl) {
                        model.open(activity);
                    }
                    UmengTracker.onUmengEvent(activity, "notify", "tips_click", model.groupId, 0);
                }
            }
            tipsModel = null;
        }
    }

    /**
     * Type 2 is the dislike-undo tip, which restores the cell through onRefresh.
     */
    protected void onTipEvent(int type){
        if(!isViewValid()){
            return;
        }
        if (type == 2) {
            onRefresh();
        }
    }

    /**
     * Undo: walks feedItems while each behotTime is at least the cell's own, and stops early if
     * the cell or its group is already present. Example: times [300, 200, 100] and a cell at 150
     * insert at index 2. For types 0 and 3 the dislike flag is cleared and action 10 is sent;
     * other types just clear isChecked. The cell is then reinserted and the list refreshed.
     */
    private void onRefresh(){
        CellRef itemData = pendingDislikeItem;
        pendingDislikeItem = null;
        if (itemData == null || feedItems == null || adapter == null) {
            return;
        }
        final int insertPosition;
        if (itemData.cellType == 0) {
            Article article = itemData.article;
            if (article == null || !article.mUserDislike) {
                return;
            }
            int position = 0;
            for (CellRef item : feedItems) {
                if (item.behotTime < itemData.behotTime) {
                    break;
                }
                if (item == itemData || (item.article != null && article != null && item.article.mGroupId == itemData.article.mGroupId)) {
                    return;
                }
                position++;
            }
            if (position > feedItems.size()) {
                return;
            }
            article.mUserDislike = false;
            this.feedSender.sendAction(10, article, itemData.itemId);
            insertPosition = position;
        } else if (itemData.cellType == 3) {
            FeedItem threadItem = itemData.threadItem;
            if (threadItem == null || !threadItem.mUserDislike) {
                return;
            }
            int position = 0;
            for (CellRef item : feedItems) {
                if (item.behotTime < itemData.behotTime) {
                    break;
                }
                if (item == itemData || (item.threadItem != null && threadItem != null && item.threadItem.mGroupId == itemData.threadItem.mGroupId)) {
                    return;
                }
                position++;
            }
            if (position > feedItems.size()) {
                return;
            }
            threadItem.mUserDislike = false;
            this.feedSender.sendAction(10, threadItem, itemData.itemId);
            insertPosition = position;
        } else {
            int position = 0;
            for (CellRef item : feedItems) {
                if (item.behotTime < itemData.behotTime) {
                    break;
                }
                if (item == itemData) {
                    return;
                }
                position++;
            }
            if (position > feedItems.size()) {
                return;
            }
            itemData.isChecked = false;
            insertPosition = position;
        }
        if(itemData.cellType == 10){
            UmengTracker.onUmengEvent(context, "feed_download_ad", "undislike", itemData.adItem.adId, 0);
        } else if(itemData.cellType == 16 && itemData.actionAdItem != null){
            UmengTracker.onUmengEvent(context, "feed_call", "undislike", itemData.actionAdItem.adId, itemData.actionAdItem.actionType);

        }
        feedItems.add(insertPosition, itemData);
        refreshList();
    }

    /**
     * Full refresh with no active position, so the result is −1 unless a subclass uses it.
     */
    protected final int refreshList() {
        return refreshFeed(-1, true);
    }

    /**
     * Full refresh that reports where the cell at the given feed index ended up after pruning.
     */
    protected final int refreshListAt(int position) {
        return refreshFeed(position, true);
    }

    /**
     * Marks every current child view with the reuse tag; refreshFeed does this before a partial
     * refresh.
     */
    public void tagVisibleChildren() {
        if (listView == null) {
            return;
        }

        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = listView.getChildAt(i);
            view.setTag(ResourcesId.inst().getId("id","jrtt_item_reuse_tag"), Boolean.TRUE);
        }
    }

    /**
     * Removes deleted or disliked articles and threads, checked cells, ad cells whose app is
     * installed, deleted templates and expired ads, which are also recorded with the data manager.
     * Null cells are skipped but kept. When a removed cell holds the stored selection key or
     * lastKey, that mark moves to the next surviving cell. Example: A, B, C with the selection on
     * B, where B is removed, moves the selection to C. Any removal forces setCells and finds the
     * active cell by identity, so index 3 with two earlier removals returns 1.
     */
    protected final int refreshFeed(int activePosition, boolean completeDataSet) {
        if (feedItems == null) {
            return activePosition;
        }

        if (!completeDataSet) {
            tagVisibleChildren();
        }

        CellRef activeItem = null;
        if (activePosition >= 0 && activePosition < feedItems.size()) {
            activeItem = feedItems.get(activePosition);
        }

        boolean allowDislike = isDislikeAllowed();
        Iterator<CellRef> iterator = feedItems.iterator();

        DataControl.Selection feed = null;
        if (isFeedEnabled()) {
            feed = dataManager.getDataControl().getSelection(getCategory());
        }

        boolean order = false;
        boolean running = false;
        boolean shown = false;
        while (iterator.hasNext()) {
            CellRef item = iterator.next();
            if (item == null) {
                continue;
            }

            boolean shouldRemove = false;
            if (item.cellType == 0) {
                shouldRemove = item.isArticle() && item.article != null
                        && (item.article.mDeleted || (allowDislike && item.article.mUserDislike));
            } else if (item.cellType == 3) {
                shouldRemove = item.threadItem != null
                        && allowDislike && item.threadItem.mUserDislike;
            } else if (item.cellType == 10) {
                if (item.isChecked) {
                    shouldRemove = true;
                } else if (null != item.adItem) {
                    shouldRemove = item.adItem.isAppInstalled(context);
                }
            } else if (item.cellType == 1 || item.cellType == 9 ||
                    item.cellType == 11 || item.cellType == 16 ||
                    item.cellType == 27 || item.cellType == 30 ||
                    item.cellType == 17) {
                shouldRemove = item.isChecked;
            } else if (item.cellType == 25) {
                if (item.isChecked || (item.isTemplate() && item.templateItem.isDeleted)) {
                    shouldRemove = true;
                }
            }
            if (shouldRemove) {
                iterator.remove();
            }

            // Expiry is checked even for cells already removed above; an expired cell that is
            // still in the list is removed here.
            item.updateExpired();
            if (item.adHasExpire) {
                if (!shouldRemove) {
                    iterator.remove();
                }
                shouldRemove = true;
                dataManager.recordCell(item);
            }

            if (!order && shouldRemove) {
                order = true;
            }
            if (!shouldRemove && running) {
                if (feed != null) {
                    dataManager.getDataControl().updateSelection(getCategory(), feed.key, item.groupKey);
                }
                running = false;
            }

            // feed.key was captured before clearSelection, so the later updateSelection reuses the
            // original key.
            if (shouldRemove && feed != null) {
                if (feed.groupKey.equals(item.groupKey)) {
                    dataManager.getDataControl().clearSelection(getCategory());
                    running = true;
                }
            }

            if (!shouldRemove && shown) {
                lastKey = item.groupKey;
                shown = false;
            }
            if (shouldRemove && !StringUtils.isEmpty(item.groupKey)) {
                if (item.groupKey.equals(lastKey)) {
                    shown = true;
                    lastKey = null;
                }
            }
        }

        if (order) {
            if (activeItem != null) {
                int index = feedItems.indexOf(activeItem);
                if (index >= 0) {
                    activePosition = index;
                }
            }
            completeDataSet = true;
        }
        if (adapter != null) {
            if (completeDataSet) {
                onFeedItemsChanged(feedItems);
                this.adapter.setCells(feedItems);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

        onAdapterUpdated();

        return activePosition;
    }

    /**
     * Returning false keeps user-disliked articles and threads in refreshFeed, while deleted
     * articles are still removed.
     */
    protected boolean isDislikeAllowed() {
        return true;
    }

    protected void hideTip() {
        hideNotifyView(0);
    }

    /**
     * Cancels any scheduled hide, then asks the header controller to hide the bar right away.
     */
    protected void hideNotifyView(int delay) {
        if (!isViewValid()) {
            return;
        }
        if (notifyView == null) {
            return;
        }
        uiHandler.removeCallbacks(hideTipRunnable);
        headerControl.hideNotify(notifyView);
    }

    protected void showCountNotifyDelayed(int countValue) {
         showCountNotify(countValue, true);
    }


    /**
     * The count is passed as showNotifyView's value and is shown with setText(int), so it is
     * treated as a string resource id.
     */
    protected void showCountNotify(int countValue, boolean delayed) {
         showNotifyView(0, null, countValue, delayed, defaultDelay * 10L, false, 0);
    }

    protected void showTextNotifyDelayed(String text) {
        showTextNotify(text, true);
    }

    protected void showTextNotify(String text, boolean delayed) {
        showNotifyView(0, text, 0, delayed, defaultDelay * 10L, false, 0);
    }

    /**
     * Shows nothing when text is null and value is 0 or less. The type is stored as the view's tag
     * for getCurrentTag. A shown cancel layout also keeps the tip through scrolls. A valueBut of 0
     * leaves the cancel button's earlier label in place. Any earlier pending hide is cancelled
     * before a new one is posted.
     */
    protected void showNotifyView(int type, String text, int value, boolean delayed, long delay, boolean dismissButton, int valueBut) {
        if (isViewValid() && notifyView != null) {
            if (text != null || value > 0) {
                notifyView.setTag(Integer.valueOf(type));
                uiHandler.removeCallbacks(hideTipRunnable);
                if (text != null) {
                    notifyText.setText(text);
                } else {
                    notifyText.setText(value);
                }
                ViewUtils.setVisibility(notifyCancelLayout, dismissButton ? View.VISIBLE : View.GONE);
                if (valueBut > 0) {
                    ((TextView) notifyCancel).setText(valueBut);
                }
                ViewUtils.setVisibility(notifyView, View.VISIBLE);
                headerControl.showNotify(notifyText);
                if (delayed) {
                    uiHandler.postDelayed(hideTipRunnable, delay);
                }
            }
        }
    }

    /**
     * Hides the current tip first. With a real count, the template's %s is replaced by the count,
     * so "%s new" with count 8 gives "8 new"; the plain text is used when there is no template. It
     * stays for durationSeconds × 1000 ms and its track URLs are sent. Otherwise the rest message
     * is shown for 4000 ms. If the tip yields no text, nothing replaces the hidden tip.
     */
    protected void showArticleTips(TipInfo tipModel, boolean isDefault, int count) {
        if(!isViewValid()){
            return;
        }
        this.tipsModel = tipModel;
        if (notifyView != null) {
            notifyView.setVisibility(View.GONE);
            uiHandler.removeCallbacks(hideTipRunnable);
        }
        if(StringUtils.isEmpty(restText)){
            restText = getString(ResourcesId.inst().getId("string","jrtt_ss_have_a_rest"));
        }
        long duration;
        if (!isDefault && count > 0) {
            Activity activity = getActivity();
            if (activity != null && tipModel != null) {
                String text = "";
                if (!StringUtils.isEmpty(tipModel.textTemplate)) {
                    text = tipModel.textTemplate.replace("%s", String.valueOf(count));
                } else
                if (!StringUtils.isEmpty(tipModel.plainText)) {
                    text = tipModel.plainText;
                }
                if (!StringUtils.isEmpty(text)) {
                    duration = tipModel.durationSeconds * 1000L;
                    showNotifyView(1, text, 0, true, duration, false, 0);
                    UmengTracker.onUmengEvent(activity, "notify", "tips_show", tipModel.groupId, 0);
                    //将需要发送的track_url发出去
                    ImageDownloader.sendTrackUrls(tipModel.trackUrls,
                            getActivity());
                }
            }
        } else {
            duration = defaultDelay * 20L;
            showNotifyView(0, restText, 0, true, duration, false, 0);
        }
    }

    /**
     * A count of −1 always fails the count > 0 test, so this path shows the rest message.
     */
    protected void showArticleTipsDefault(TipInfo model, boolean isDefault) {
        showArticleTips(model, isDefault, -1);
    }

    void refreshListIfValid(){
        if (!isViewValid()) {
            return;
        }

        refreshList();
    }

    @Override
    public void onItemUpdated(SpipeItem article) {
        if (article == null) {
            return;
        }
        if(!(article instanceof Article)){
            return;
        }
        Article article1 = (Article)article;
        long groupId = article1.mGroupId;
        if (groupId <= 0) {
            return;
        }

        List<CellRef> items = feedItems;
        if (items == null || items.isEmpty()) {
            return;
        }

        boolean found = false;
        boolean hasDeleted = false;
        int listPos = 0;
        while (listPos < feedItems.size()){
            CellRef item = feedItems.get(listPos);
            listPos++;
            if (item == null){
                continue;
            }
            if (item.cellType != 0 || item.article == null){
                continue;
            }
            if (item.article.mGroupId == groupId) {
                if(item.article != article1){
                    item.article.updateItemFields(article1);
                }
                found = true;
                break;
            }
            if (item.article.mDeleted) {
                hasDeleted = true;
            }
        }

        if (!found && !hasDeleted) {
            return;
        }
        if (!isActive()) {
            return;
        }
        refreshFeed(loadingState.pageNumber, hasDeleted);
    }

    @Override
    public void onItemDeleted(SpipeItem article) {
        if (article == null || article.mGroupId <= 0) {
            return;
        }

        List<CellRef> items = feedItems;
        if (items == null || items.isEmpty()) {
            return;
        }

        boolean modified = false;
        for (CellRef item : feedItems) {
            if (item == null) {
                continue;
            }
            if (item.cellType == 0 && item.article != null) {
                if(item.article.mDeleted){
                    continue;
                }
                if (item.article.mGroupId == article.mGroupId) {
                    item.article.mDeleted = true;
                    modified = true;
                }
            }
        }

        if (adapter != null && modified) {
            if (isActive()) {
                refreshFeed(loadingState.pageNumber, true);
            }
        }
    }


    @Override
    public void removeItemById(long itemId) {
        if (itemId > 0) {
            List<CellRef> items = feedItems;
            if (items == null || items.isEmpty()) {
                return;
            }

            boolean modified = false;
            Iterator<CellRef> iterator = feedItems.iterator();
            while (iterator.hasNext()) {
                CellRef item = iterator.next();
                if (item == null) {
                    continue;
                }
                if (item.getItemId() > 0 && item.getItemId() == itemId) {
                    iterator.remove();
                    dataManager.recordCell(item);
                    modified = true;
                }
            }

            if (adapter != null && modified) {
                if (isActive()) {
                    refreshFeed(loadingState.pageNumber, true);
                }
            }
        }
    }

    protected  void setResumeTracking(boolean start){
        resumeTime = start ? System.currentTimeMillis() : 0;
    }


    /**
     * Converts the feed index to a list row plus the header count. Because && binds tighter than
     * ||, a row above the screen always scrolls, while a row below scrolls only if it is inside
     * the list count. Visible rows are left where they are.
     */
    protected void scrollToItem(int position) {
        if (adapter != null && position >= 0 && position < feedItems.size()) {
            int listPos = adapter.toListPosition(position);
            if (listPos < 0) {
                return;
            }

            listPos += listView.getHeaderViewsCount();
            int firstVisiblePos = listView.getFirstVisiblePosition();
            int lastVisiblePos = listView.getLastVisiblePosition();
            if (listPos < firstVisiblePos || listPos > lastVisiblePos && listPos < listView.getCount()) {
                listView.setSelectionFromTop(listPos, sectionHeight);
            }
        }
    }

    /**
     * Sends the action for both directions of the dislike toggle. Item id and aggregation type are
     * filled only for article cells. Display kind 3 adds the ad id with clicked set to false. A
     * JSON failure is logged and whatever was built so far is still sent.
     */
    private void sendDislikeAction(){
        if(selectedItem == null){
            return;
        }
        if(!CellRef.isCellType(selectedItem.cellType)){
            return;
        }
        long groupId = selectedItem.getGroupId();
        int aggrType = 0;
        long itemId = 0;
        if (selectedItem.isArticle()) {
            itemId = selectedItem.article.mItemId;
            aggrType = selectedItem.article.mAggrType;
        }
        int displayKind = selectedItem.getDisplayKind();
        long triggerTime = System.currentTimeMillis();

        JSONObject extra = new JSONObject();
        try {
            extra.put("extra", selectedItem.actionExtra);
            JSONArray filterWords = new JSONArray();
            if (selectedItem.filterWords != null) {
                for(FilterWord filterWord : selectedItem.filterWords){
                    if(filterWord.selected){
                        filterWords.put(filterWord.id);
                    }
                }
            }
            extra.put("filter_words", filterWords);
            if(displayKind == 3) {
                extra.put("ad_id", selectedItem.getItemId());
                extra.put("clicked", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("ArticleListFragment", "exception in sendDislikeAction : " + e.toString());
        }
        String extraStr = extra.toString();
        ActionRequest request = new ActionRequest("dislike", new ArticleItem(groupId, itemId, aggrType), displayKind, triggerTime, extraStr);
        actionSender.dispatchAction(request, selectedItem.getSpipeItem());
    }

    @Override
    public void onItemAdded(long itemId) {
        if (!isViewValid()) {
            return;
        }
        if(itemId <= 0){
            return;
        }
        List<CellRef> items = feedItems;
        if (items == null || items.isEmpty()) {
            return;
        }

        selectedItem = null;
        boolean modified = false;
        for (CellRef item : feedItems) {
            if (item == null || !item.isTemplate() || item.isChecked) {
                continue;
            }
            PanelTemplate templateItem = item.templateItem;
            if (templateItem == null || templateItem.isDeleted || templateItem.id != itemId) {
                continue;
            }
            templateItem.isDeleted = true;
            item.isChecked = true;
            selectedItem = item;
            modified = true;
            break;
        }

        if (adapter != null && modified) {
            dislikeItem();
        }

    }

    @Override
    public void onItemRemoved(long itemId) {
        if (!isViewValid()) {
            return;
        }
        if(itemId <= 0){
            return;
        }

        List<CellRef> items = feedItems;
        if (items == null || items.isEmpty()) {
            return;
        }

        boolean modified = false;
        for (CellRef item : feedItems) {
            if (item == null || !item.isTemplate() || item.isChecked) {
                continue;
            }
            PanelTemplate templateItem = item.templateItem;
            if (templateItem == null || templateItem.isDeleted || templateItem.id != itemId) {
                continue;
            }
            templateItem.lastTimestamp = 0;
            modified = true;
        }

        if (adapter != null && modified) {
            if (isActive()) {
                refreshFeed(loadingState.pageNumber, true);
            }
        }
    }


    @Override
    public boolean isAvailable() {
        return true;
    }

    public void onDataRefreshed() {
    }

    /**
     * Both the local flag and the data manager's last-read refresh setting must be on before
     * refreshFeed tracks the category selection.
     */
    protected boolean isFeedEnabled() {
        return feedEnabled && dataManager.hasLastReadRefresh();
    }

    /**
     * Receives every message passed to showTip and showTipFlagged, including the favorite and
     * dislike keys.
     */
    protected abstract void showNotice(String text);

    /**
     * Footer status holder whose retry action calls the fragment's onRetry.
     */
    public class FooterHolder extends StatusViewHolder {

        public FooterHolder(View view) {
            super(view);
        }

        @Override
        protected void onRetry() {
            BaseFeedListFragment.this.onRetry();
        }
    }

}
