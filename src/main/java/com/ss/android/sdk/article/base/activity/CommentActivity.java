/*
 * Shows one item's comments in a list with a write button, loading pages in the background and
 * merging each reply into the lists already shown. init() finds the item from account data or
 * intent extras, fills a CommentSet from the cache, builds the adapter and footer, then decides
 * whether to start a load. loadMoreComments() and onLoadMore() run CommentLoader tasks; their
 * results come back through handleMsg() into handleCommentResponse(). The counters loadIndex,
 * topPage and bottomPage let only the newest reply of each stream take effect. Tapping a comment
 * opens a quick menu whose actions work on pendingItem; pendingItem also prefills a reply after a
 * result with request code 12.
 */
package com.ss.android.sdk.article.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.common.menu.ActionItem;
import com.ss.android.common.menu.QuickAction;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ShakeDetector;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.account.PlatformListHelper;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ArticleItem;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.app.StatusViewHolder;
import com.ss.android.sdk.article.base.app.CommentHost;
import com.ss.android.sdk.article.base.app.comment.BaseCommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentAdapter;
import com.ss.android.sdk.article.base.app.comment.CommentLoader;
import com.ss.android.sdk.article.base.app.comment.CommentList;
import com.ss.android.sdk.article.base.app.comment.CommentMode;
import com.ss.android.sdk.article.base.app.comment.CommentResponse;
import com.ss.android.sdk.article.base.app.comment.CommentSet;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.article.base.model.Comment;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen that is its own shake, message, digg, load-more and comment-dialog listener, so the
 * adapter, dialog, shake detector and loader tasks all call back into this one instance.
 */
public class CommentActivity extends BaseActivity2
        implements ShakeDetector.ShakeListener, MessageHandler.MessageCallback,
        CommentAdapter.DiggListener, CommentAdapter.LoadMoreListener,
        BaseCommentDialog.CommentDialogListener, CommentHost {

    /**
     * Sends a label event under the page name from getEventPage(), so subclasses that override the
     * page name change the category of every menu and button event.
     */
    public void logEvent(String tag) {
        UmengTracker.onLabelEvent(this, getEventPage(), tag);
    }

    /**
     * Started in onResume() and stopped in onPause(), so onShake() only fires while the screen is
     * in the foreground.
     */
    protected ShakeDetector impressionHelper;

    protected View emptyView;
    protected TextView writeButton;
    protected ProgressBar progressBar;

    protected CommentAdapter adapter;
    protected ListView listView;

    protected SpipeItem item;
    protected SpipeData accountService;
    protected BaseCommentDialog commentWriter;

    protected FooterHolder footerHolder;
    protected TextView footerText;

    /**
     * Holds the friend, hot and recent lists plus the total count and per-section loading flags;
     * init() replaces this placeholder with one keyed by the real group id.
     */
    protected CommentSet commentSet = new CommentSet(0);
    /**
     * Aliases one list inside commentSet (hotList or recentList, chosen in init()); edits made
     * through it show up in commentSet and in the adapter, which were given the same comments
     * lists.
     */
    protected CommentList commentList = new CommentList();


    /**
     * True once comments exist from the cache or from a finished fresh load; in TRIPLE_SECTION
     * mode it picks the request type in loadMoreComments() and gates onLoadMore().
     */
    protected boolean cacheLoaded = false;
    protected boolean firstLoad = true;
    /**
     * True only when commentMode is NORMAL; it selects hotList as the displayed list and request
     * type 1.
     */
    protected boolean normalMode;
    /**
     * Guards loadMoreComments() against a second request while one is in flight;
     * handleCommentResponse() clears it when the matching reply arrives.
     */
    protected boolean loadingMore;
    protected boolean pending;
    /**
     * Once set from the item or a reply, it stays true for this screen: nothing here sets it back
     * to false.
     */
    protected boolean commentsBanned = false;
    protected CommentMode commentMode = CommentMode.TRIPLE_SECTION; // default mode
    protected boolean fakeItem = false;

    protected int unusedIndex = -1;
    /**
     * Comment chosen in the quick menu; digg, bury, repost and the login result consume it, and
     * startWriteComment() clears it so a fresh comment is not written as a reply.
     */
    protected Comment pendingItem = null;

    // quick option menu
    protected ActionItem diggAction;
    protected ActionItem buryAction;
    protected ActionItem repostAction;
    /**
     * Shared by every QuickAction built in onCommentItemClick(); it routes menu choices back to
     * this activity.
     */
    protected QuickAction.ItemClickListener actionMenu;

    // loading comments pagination
    protected int loadIndex = 0;
    /**
     * request counter for the friend section in CommentMode.TRIPLE_SECTION
     */
    protected int topPage = 0;
    /**
     * request counter for the hot section in CommentMode.TRIPLE_SECTION
     */
    protected int bottomPage = 0;
    protected boolean pendingFlag = false;

    // user interface
    protected View sofaView;

    private boolean returnedFromLogin = false;

    private String extJson;

    protected CommentFactory factory = null;

    /**
     * Held weakly so the reference does not keep a dismissed dialog alive until hideHintTask runs.
     */
    WeakReference<Dialog> hintDialog;
    final Runnable hideHintTask = new HideHintTask(this);

    /**
     * Receives loader results on the UI thread and also runs the delayed hideHintTask; onDestroy()
     * removes that task from it.
     */
    protected final MessageHandler handler = new MessageHandler(this);

    @Override
    protected boolean useSwipe() {
        return swipeEnabled;
    }

    protected boolean swipeEnabled = false;
    protected boolean animEnabled = false;

    @Override
    protected int getLayout() {
        return ResourcesId.inst().getId("layout", "jrtt_ss_comment_activity");
    }

    /**
     * May return null, in which case init() falls back to the default CommentAdapter and
     * BaseCommentDialog.
     */
    protected CommentFactory createFactory() {
        return mSdkAppData.createCommentFactory(this);
    }

    /**
     * Every step after the item check assumes a non-null item, so the activity finishes early if
     * none can be found. Views, adapter and menu items are built before the first load is started,
     * because a load's reply updates the footer and adapter.
     */
    @Override
    protected void init() {
        boolean allowNetworkImage = true;
        // Swipe and animation flags are read before super.init(); swipeEnabled is later forced to
        // true once the views exist.
        Intent it = getIntent();
        if (it != null) {
            allowNetworkImage = it.getBooleanExtra("allow_network_image", true);

            swipeEnabled = it.getBooleanExtra("use_swipe", false);
            animEnabled = it.getBooleanExtra("use_anim", false);
        }
        super.init();

        factory = createFactory();

        accountService = SpipeData.getInstance();
        item = accountService.getItem();
        long fakeGid = -1;
        long fakeItemId = 0;
        int fakeAggrType = 0;
        ItemType fakeItemType = ItemType.ARTICLE;
        if (it != null) {
            fakeItem = false;
            fakeGid = it.getLongExtra("intent_fake_groupid", -1);
            fakeItemId = it.getLongExtra("intent_fake_item_id", 0);
            fakeAggrType = it.getIntExtra("intent_fake_aggr_type", 0);
            fakeItemType = ItemType.fromValue(
                    it.getIntExtra("intent_fake_itemtype", 4));
            extJson = it.getStringExtra("gd_ext_json");

            if (it.getBooleanExtra("use_dual_mode", false)) {
                commentMode = CommentMode.DUAL_SECTION;
            }
        }
        // A positive group id from the intent overrides the account's current item when the group
        // id or item type differs; for example, if the current item has group 5 and the intent
        // carries 7, a new item for group 7 is built. fromValue() can return null, which leaves
        // the item unchanged.
        if (fakeGid > 0) {
            if (item == null || item.mGroupId != fakeGid || item.mItemType != fakeItemType) {
                if (fakeItemType != null) {
                    ArticleItem aItem = new ArticleItem(fakeGid, fakeItemId, fakeAggrType);
                    item = mSdkAppData.getSpipeItem(aItem, fakeItemType);
                }
            }
        }

        // No item from either source means there is nothing to show, so the screen closes before
        // any view or tracker work.
        if (item == null) {
            finish();
            return;
        }

        JSONObject extJsonObj = null;

        // A malformed extra JSON string is ignored; the enter events are then sent with a null
        // extra object.
        if (!StringUtils.isEmpty(extJson)) {
            try {
                extJsonObj = new JSONObject(extJson);
            } catch (Exception ignored) {

            }
        }

        UmengTracker.onUmengEventWithParams(this, "enter_comment", null, item.mGroupId, 0, extJsonObj);
        UmengTracker.onUmengEventWithParams(this, getEventPage(), "enter", 0, 0, extJsonObj);
        impressionHelper = new ShakeDetector(this, this);

        firstLoad = true;
        normalMode = commentMode == CommentMode.NORMAL;
        loadingMore = false;
        pending = true;

        if (factory != null) {
            factory.attachActivity(this);
            commentWriter = factory.createCommentWriter(this);
        }
        if (commentWriter == null) {
            commentWriter = new BaseCommentDialog(this);
        }

        commentWriter.setListener(this);

        // views
        LayoutInflater inflater = LayoutInflater.from(this);

        progressBar = mRightProgress;
        writeButton = (TextView) findViewById(
                ResourcesId.inst().getId("id", "jrtt_ss_write_comment"));
        writeButton.setOnClickListener(new ActionClickListener(this));
        setSofaClickListener(sofaView);

        // quick option menu
        diggAction = new ActionItem(1,
                getString(ResourcesId.inst().getId("string", "jrtt_ss_action_digg")),
                null);
        buryAction = new ActionItem(2,
                getString(ResourcesId.inst().getId("string", "jrtt_ss_action_bury")),
                null);
        repostAction = new ActionItem(3,
                getString(ResourcesId.inst().getId("string", "jrtt_ss_action_repost")),
                null);
        actionMenu = new StateChangeListener(this);

        swipeEnabled = true;

        // comments
        commentSet = new CommentSet(item.mGroupId);
        cacheLoaded = false;

        // A cached set for this item gives instant content: its ban flag, total and all three
        // lists are copied, and cacheLoaded tells later logic not to perform the fresh
        // TRIPLE_SECTION load.
        CommentSet cachedSet = mSdkAppData.getCachedComments(item);
        if (cachedSet != null) {
            if (Logger.isDebug()) {
                Logger.debug("CommentActivity", "get cached comments: " + item.mGroupId);
            }

            commentsBanned = cachedSet.banned;
            cacheLoaded = true;
            commentSet.totalCount = cachedSet.totalCount;
            copyCommentList(commentSet.friendList, cachedSet.friendList);
            copyCommentList(commentSet.hotList, cachedSet.hotList);
            copyCommentList(commentSet.recentList, cachedSet.recentList);
        }

        // A ban on the item itself wins even when the cache says otherwise.
        if (item.mBanComment) {
            commentsBanned = true;
        }

        // A negative total means neither the cache nor the constructor supplied a count, so the
        // item's own comment count is used.
        if (commentSet.totalCount < 0) {
            commentSet.totalCount = item.mCommentCount;
        }

        if (normalMode) {
            commentList = commentSet.hotList;
        } else {
            commentList = commentSet.recentList;
        }

        // The adapter is given the same comments lists held by commentSet, so later changes to
        // those lists show up after notifyDataSetChanged().
        if (factory != null) {
            adapter = factory.createCommentAdapter(this, commentMode, this);
        } else {
            adapter = new CommentAdapter(this, null, commentMode);
        }
        adapter.setLoadMoreListener(this);
        adapter.setSpipeItem(item);

        listView = (ListView) findViewById(ResourcesId.inst().getId("id", "jrtt_ss_list"));
        // The footer is added with isSelectable false so taps on it never reach
        // onCommentItemClick().
        View footer = inflater.inflate(ResourcesId.inst().getId("layout",
                "jrtt_ss_new_comment_footer"), listView, false);
        View footerContent = footer.findViewById(ResourcesId.inst().getId("id",
                "jrtt_ss_footer_content"));
        footerHolder = new FooterHolder(footerContent);
        footerText = (TextView) footer
                .findViewById(ResourcesId.inst().getId("id", "jrtt_ss_more"));
        listView.addFooterView(footer, null, false);

        // Hook for subclasses, called after the footer exists but before the lists are bound to
        // the adapter.
        onCommentsReady();

        adapter.setRecentComments(commentList.comments);
        if (commentMode != CommentMode.NORMAL) {
            adapter.setHotComments(commentSet.hotList.comments);
        }
        if (commentMode == CommentMode.TRIPLE_SECTION) {
            adapter.setFriendComments(commentSet.friendList.comments);
        }
        // Zero error codes show the section footers in their plain state, built from the current
        // hasMore and loading flags.
        refreshFooter(0, 0);
        if (commentSet.totalCount > 0) {
            adapter.setTotalCount(commentSet.totalCount);
        }

        // setup view
        adapter.setAvatarLoaderActive(allowNetworkImage);
        registerLifeCycleMonitor(adapter);

        // bind listView & adapter
        adapter.setListView(listView);
        listView.setAdapter(adapter);
        listView.setRecyclerListener(adapter);
        // Scroll and click listeners route back into loadMoreComments() and onCommentItemClick().
        listView.setOnScrollListener(new LoadMoreScrollListener(this));
        listView.setOnItemClickListener(new HeaderOffsetItemClickListener(this));

        footerHolder.hide();

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        // In TRIPLE_SECTION mode a missing cache triggers a fresh load of all sections, while an
        // empty cache shows the empty view with no request. Other modes load only if the list is
        // empty and the known total is not zero; with a total of 0 the empty view is shown at
        // once.
        if (commentMode == CommentMode.TRIPLE_SECTION) {
            if (!cacheLoaded) {
                loadMoreComments();
            } else if (commentSet.friendList.comments.isEmpty() && commentSet.hotList.comments.isEmpty() && commentSet.recentList.comments.isEmpty()) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (commentList.comments.isEmpty()) {
                if (commentSet.totalCount == 0) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadMoreComments();
                }
            }
        }

        refreshWriteButton();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (fakeItem) {
            boolean _isFirstLoad = firstLoad;
        }

        // The hint dialog appears on the first resume only, and only if the persisted hint flag is
        // still unset; setting the flag first keeps it from showing again on later screens.
        if (firstLoad) {
            firstLoad = false;

            SdkAppData spipeData = SdkAppData.getAppData();

            if (!spipeData.isCommentHintShown()) {
                spipeData.setCommentHintShown(true);
                Dialog dialog = new Dialog(this,
                        ResourcesId.inst().getId("style", "jrtt_slide_hint_dialog"));
                dialog.setContentView(
                        ResourcesId.inst().getId("layout", "jrtt_comment_hint"));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                dialog.show();
                hintDialog = new WeakReference<Dialog>(dialog);

                // Hides the hint dialog by itself 8000 ms later if the user has not dismissed it.
                handler.postDelayed(hideHintTask, 8000);
            }
        }

        if (impressionHelper != null) {
            impressionHelper.start();
        }

        returnedFromLogin = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (impressionHelper != null) {
            impressionHelper.stop();
        }
    }

    @Override
    protected int getThemeMode() {
        // Theme mode 0 applies only when digg is supported; onDayNightThemeChanged() recolors the
        // footer only in that mode.
        return mSdkAppData.isDiggSupported() ? 0 : 1;
    }

    @Override
    protected int getDayBackgroundRes() {
        return ResourcesId.inst().getId("color", "jrtt_ss_comment_window_bg");
    }

    @Override
    protected int getNightBackgroundRes() {
        return ResourcesId.inst().getId("color", "jrtt_ss_comment_window_bg_night");
    }

    /**
     * Lets the factory theme the footer text first, then applies the footer text color for the
     * current day or night setting and redraws the list so rows pick up the new theme.
     */
    @Override
    protected void onDayNightThemeChanged() {
        super.onDayNightThemeChanged();

        if (mThemeMode == 0) {
            if (factory != null) {
                factory.applyTheme(mIsNightMode, footerText);
            }

            int footerTextColor = ResourcesId.inst().getId("color", mIsNightMode ?
                    "jrtt_list_footer_text_night" :
                    "jrtt_list_footer_text");

            if (footerText != null) {
                footerText.setTextColor(getResources().getColor(footerTextColor));
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onShake() {
        if (!isActive()) {
            return;
        }

        boolean night = mSdkAppData.isNightMode();
        mSdkAppData.setNightMode(!night);
        tryRefreshTheme();
    }

    protected void refreshWriteButton() {
        // The button stays visible while comments are banned but is disabled and shows the ban
        // hint instead of the write hint.
        writeButton.setEnabled(!commentsBanned);
        if (commentsBanned) {
            writeButton.setText(
                    ResourcesId.inst().getId("string", "jrtt_ss_ban_comment_hint"));
        } else {
            writeButton.setText(
                    ResourcesId.inst().getId("string", "jrtt_ss_write_comment_hint"));
        }
    }

    @Override
    public void onCommentPosted(Comment comment) {
        if (isDestroyed2()) {
            return;
        }
        if (item == null) {
            return;
        }
        if (comment == null) {
            return;
        }

        if (StringUtils.isEmpty(comment.text)) {
            return;
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        commentSet.recentList.comments.add(0, comment);
        if (commentMode == CommentMode.NORMAL) {
            commentSet.hotList.comments.add(0, comment);
        }

        // Keeps the total at least as large as the displayed list, e.g. a total of 3 with 4 rows
        // after the insert becomes 4, and the item's count follows.
        if (commentSet.totalCount < commentList.comments.size()) {
            commentSet.totalCount = commentList.comments.size();
            item.mCommentCount = commentSet.totalCount;
        }

        // In normalMode with a load in flight, bumping loadIndex makes that request's reply fail
        // the id check in handleCommentResponse(), so it is dropped, and loadingMore is reset so a
        // new load can start.
        if (!normalMode) {
            adapter.notifyDataSetChanged();
        } else if (loadingMore) {
            loadIndex++;
            loadingMore = false;
        }

        // Single-list modes scroll to the top so the new comment is visible; TRIPLE_SECTION keeps
        // the current position.
        if (commentMode != CommentMode.TRIPLE_SECTION) {
            listView.setSelection(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the delayed hint hider from running after the activity is gone.
        handler.removeCallbacks(hideHintTask);

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After request code 12, the writer opens only if the user is now logged in and it is not
        // already showing; a pending comment turns it into a reply with prefilled text and that
        // comment's id.
        if (requestCode == 12) {
            if (item == null) {
                return;
            }

            if (accountService.isLoggedIn() && !commentWriter.isShowing()) {
                String replyText = null;
                long commentId = 0;
                if (pendingItem != null) {
                    replyText = pendingItem.buildReplyText(accountService);
                    commentId = pendingItem.id;
                }
                commentWriter.showWriter(item, replyText, commentId);
                pendingItem = null;
            }
        } else if (PlatformListHelper.isRepeatBindError(requestCode, resultCode, data)) {
            returnedFromLogin = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Clearing pendingItem first means the writer opens as a new top-level comment, never a reply.
     * Nothing opens when there is no item, comments are banned, or the user is not logged in.
     */
    protected void startWriteComment() {
        pendingItem = null;

        if (item == null) {
            return;
        }
        if (commentsBanned) {
            return;
        }

        UmengTracker.onLabelEvent(this, "xiangping", "write_comment");

        if (accountService.isLoggedIn()) {
            commentWriter.showWriter(item, null, 0);
        }
    }

    @Override
    public void onLoadMore(boolean friendSection) {
        if (isDestroyed2()) {
            return;
        }
        if (commentMode != CommentMode.TRIPLE_SECTION) {
            return;
        }
        if (!cacheLoaded) {
            return;
        }
        if (friendSection) {
            if (commentSet.friendList.comments.isEmpty()) {
                return;
            }
            if (commentSet.loading[0]) {
                return;
            }
        } else {
            if (commentSet.hotList.comments.isEmpty()) {
                return;
            }
            if (commentSet.loading[1]) {
                return;
            }
        }
        boolean noConnection = false;
        boolean deviceFull = false;
        // With no network no request is sent; error code 12 goes to the section that asked, friend
        // or hot, so its footer can show the failure.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (friendSection) {
                deviceFull = true;
            } else {
                noConnection = true;
            }
        } else {
            int page;
            int offset;
            int type;
            if (friendSection) {
                // Pre-incrementing the page counter gives this request a new id;
                // handleCommentResponse() drops any reply whose id no longer matches, such as an
                // older request for the same section.
                page = ++topPage;
                commentSet.loading[0] = true;
                offset = commentSet.friendList.offset;
                type = 3;
            } else {
                page = ++bottomPage;
                commentSet.loading[1] = true;
                offset = commentSet.hotList.offset;
                type = 1;
            }
            // Type 3 asks for friend comments and type 1 for hot comments, starting at the
            // section's own offset with 20 as the page size.
            CommentResponse task = new CommentResponse(page, item, type,
                    offset, 20, 0, commentMode == CommentMode.TRIPLE_SECTION);
            CommentLoader loader = new CommentLoader(this, handler, task);
            loader.execute();
        }

        refreshFooter(deviceFull ? 12 : 0, noConnection ? 12 : 0);
        adapter.notifyDataSetChanged();
    }

    /**
     * The second arguments describe hotList and loading[1], so the recentError value reaches the
     * adapter as the hot section's error.
     */
    void refreshFooter(int friendError, int recentError) {
        boolean friendLoading = commentSet.loading[0];
        boolean recentLoading = commentSet.loading[1];
        adapter.setLoadState(commentSet.friendList.hasMore, friendLoading, friendError,
                commentSet.hotList.hasMore, recentLoading, recentError);
    }

    protected void setLogMoreEnabled(boolean enabled) {
        logMoreEnabled = enabled;
    }

    private boolean logMoreEnabled = true;

    /**
     * Entry point for the main list, used by init(), the footer's retry and the scroll listener;
     * the loadingMore guard keeps it to one request at a time.
     */
    void loadMoreComments() {
        if (loadingMore) {
            return;
        }

        loadingMore = true;
        progressBar.setVisibility(View.GONE);
        if (logMoreEnabled) {
            UmengTracker.onLabelEvent(this, "xiangping", "more_comment");
        }
        footerHolder.showLoading();

        int offset = commentList.offset;
        long minCommentId = 0;

        // On the very first page the item's top comment id is sent along, and only then; later
        // pages pass 0.
        if (offset == 0) {
            if (item != null) {
                minCommentId = item.getTopCommentId();
            }
        }

        loadIndex++;
        int type = 2;
        // Request type by mode: NORMAL uses 1 when normalMode is set, else 2; DUAL_SECTION uses
        // -1. TRIPLE_SECTION uses -2 with offset forced to 0 for the first fresh load, e.g. offset
        // 20 from a stale list still starts at 0, and uses 2 once loaded.
        if (commentMode == CommentMode.NORMAL) {
            if (normalMode) {
                type = 1;
            } else {
                type = 2;
            }
        } else if (commentMode == CommentMode.DUAL_SECTION) {
            type = -1;
        } else {
            if (cacheLoaded) {
                type = 2;
            } else {
                type = -2;
                offset = 0;
            }
        }
        CommentResponse task = new CommentResponse(loadIndex, item, type,
                offset, 20, minCommentId, commentMode == CommentMode.TRIPLE_SECTION);
        CommentLoader loader = new CommentLoader(this, handler, task);
        loader.execute();
    }

    @Override
    public void handleMsg(Message msg) {
        if (!isViewValid()) {
            return;
        }

        boolean success;
        switch (msg.what) {
            case 1003:
                success = true;
                break;
            case 1004:
                success = false;
                break;
            default:
                return;
        }

        if (!(msg.obj instanceof CommentResponse)) {
            return;
        }

        CommentResponse response = (CommentResponse) msg.obj;
        handleCommentResponse(success, response);
    }

    /**
     * Replaces dst with src's comments, hasMore and offset, then repairs them: the offset is
     * raised to at least the list size, e.g. 5 comments with offset 3 give offset 5, and an empty
     * list means no more pages. A null src only empties dst, which then gets hasMore false.
     */
    void copyCommentList(CommentList dst, CommentList src) {
        dst.comments.clear();
        if (src != null) {
            dst.comments.addAll(src.comments);
            dst.hasMore = src.hasMore;
            dst.offset = src.offset;
        }
        if (dst.offset < dst.comments.size()) {
            dst.offset = dst.comments.size();
        }
        if (dst.comments.isEmpty()) {
            dst.hasMore = false;
        }
    }

    /**
     * Adds only comments that dst does not already hold. hasMore follows src when something new
     * arrived and turns false when the whole page repeated. The offset advances by pageSize either
     * way, e.g. 20 becomes 40 even if only 15 of 20 were new.
     */
    void appendCommentList(CommentList dst, CommentList src, int pageSize) {
        List<Comment> freshItems = ImageDownloader.filterNewComments(dst.comments, src.comments);
        if (!freshItems.isEmpty()) {
            dst.comments.addAll(freshItems);
            dst.hasMore = src.hasMore;
        } else {
            dst.hasMore = false;
        }
        dst.offset += pageSize;
    }

    /**
     * First checks that the reply belongs to the newest request of its stream and clears that
     * stream's loading flag; replies to superseded requests stop here. Failures then show an
     * error, and successes update the ban state and merge into the right list.
     */
    public void handleCommentResponse(boolean success, CommentResponse response) {
        if (this.item == null || response == null) {
            return;
        }

        if (this.commentMode == CommentMode.TRIPLE_SECTION && response.type == 3) {
            if (topPage != response.requestId) {
                return;
            }
            commentSet.loading[0] = false;
        } else if (this.commentMode == CommentMode.TRIPLE_SECTION && response.type == 1) {
            if (bottomPage != response.requestId) {
                return;
            }
            commentSet.loading[1] = false;
        } else {
            if (loadIndex != response.requestId) {
                return;
            }
            loadingMore = false;
        }

        progressBar.setVisibility(View.GONE);
        if (!success) {
            // Section-page failures show their error code in that section's footer; the main list
            // instead maps 12, 14 and 15 to no-connection, timeout and network-error footers, and
            // any other code to an unknown error.
            if (this.commentMode == CommentMode.TRIPLE_SECTION && (response.type == 3 || response.type == 1)) {
                int friendErrorCode = 0;
                int hotErrorCode = 0;
                if (response.type == 3) {
                    friendErrorCode = response.errorCode;
                } else {
                    hotErrorCode = response.errorCode;
                }
                refreshFooter(friendErrorCode, hotErrorCode);
                adapter.notifyDataSetChanged();
            } else {
                footerHolder.hide();
                switch (response.errorCode) {
                    case 12:
                        footerHolder.showNoConnection();
                        break;
                    case 14:
                        footerHolder.showTimeout();
                        break;
                    case 15:
                        footerHolder.showNetworkError();
                        break;
                    default:
                        footerHolder.showUnknownError();
                        break;
                }
            }

            return;
        }
        // The ban flag only moves to true; a later unbanned reply does not lift an earlier ban,
        // and the item and commentSet copy the flag.
        if (response.banned) {
            commentsBanned = response.banned;
        }
        if (commentsBanned) {
            if (item != null) {
                item.mBanComment = true;
            }
        }
        refreshWriteButton();

        commentSet.banned = commentsBanned;

        adapter.setHasNextPage(response.hasMore);

        boolean onlyCommentList = false;

        if (this.commentMode == CommentMode.TRIPLE_SECTION) {
            // A fresh TRIPLE_SECTION load replaces all three lists; a non-negative total is raised
            // to at least the recent list's size before it is copied to the item. In this mode
            // commentList is recentList, so its hasMore decides the footer.
            if (response.type == -2) {
                // fresh load
                copyCommentList(commentSet.friendList, response.friendList);
                copyCommentList(commentSet.hotList, response.hotList);
                copyCommentList(commentSet.recentList, response.recentList);

                if (response.totalCount >= 0) {
                    commentSet.totalCount = response.totalCount;

                    if (commentSet.totalCount < commentSet.recentList.comments.size()) {
                        commentSet.totalCount = commentSet.recentList.comments.size();
                    }
                    if (item != null) {
                        item.mCommentCount = commentSet.totalCount;
                    }
                }
                cacheLoaded = true;

                if (commentList.hasMore) {
                    footerHolder.showMoreButton();
                } else {
                    footerHolder.hide();
                    if (commentSet.friendList.comments.isEmpty() && commentSet.hotList.comments.isEmpty() && commentSet.recentList.comments.isEmpty()) {
                        if (emptyView != null) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                onlyCommentList = true;
            } else if (response.type == 3) {
                appendCommentList(commentSet.friendList, response.friendList, response.count);
                onlyCommentList = true;
            } else if (response.type == 1) {
                appendCommentList(commentSet.hotList, response.hotList, response.count);
                onlyCommentList = true;
            }
        }

        if (onlyCommentList) {
            refreshFooter(0, 0);
            adapter.notifyDataSetChanged();
        } else {
            // single comment list

            footerHolder.hide();

            if (commentSet.lastRefreshTime <= 0) {
                commentSet.lastRefreshTime = System.currentTimeMillis();
            }

            // Next offset is the reply's start plus its count, e.g. a reply at offset 20 with
            // count 20 sets it to 40.
            commentList.offset = response.offset + response.count;

            int oldSize = commentList.comments.size();
            CommentList responseList;
            if (response.type == 1) {
                responseList = response.hotList;
            } else {
                responseList = response.recentList;
            }

            // An empty or missing page ends paging, and the rows already shown become the
            // authoritative total.
            if (responseList == null || responseList.comments.isEmpty()) {
                // no more pages
                if (item != null) {
                    item.mCommentCount = oldSize;
                }
                commentList.hasMore = false;
                commentSet.totalCount = oldSize;
                if (commentSet.friendList.comments.isEmpty() && commentSet.hotList.comments.isEmpty() && commentSet.recentList.comments.isEmpty()) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // In DUAL_SECTION mode the first page can also carry hot comments; they replace
                // the hot list only when present and non-empty.
                if (commentMode == CommentMode.DUAL_SECTION && response.offset == 0 && response.hotList != null && !response.hotList.comments.isEmpty()) {
                    copyCommentList(commentSet.hotList, response.hotList);
                }

                List<Comment> oldList = commentList.comments;
                List<Comment> freshItems = ImageDownloader.filterNewComments(oldList, responseList.comments);
                commentList.comments.addAll(freshItems);

                // The total is the larger of the server total and the rows shown. If the server
                // total is not larger, paging stops: with 40 rows and a server total of 35, the
                // total becomes 40 and hasMore false; with a server total of 100, it is 100 and
                // hasMore is kept.
                int totalCount = commentList.comments.size();
                commentList.hasMore = responseList.hasMore;
                if (response.totalCount > totalCount) {
                    totalCount = response.totalCount;
                } else {
                    commentList.hasMore = false;
                }

                adapter.setTotalCount(totalCount);
                commentSet.totalCount = totalCount;
                item.mCommentCount = totalCount;

                if (commentList.hasMore) {
                    footerHolder.showMoreButton();
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Acts on the comment chosen from the menu and clears it so a second tap does nothing. Digg
     * goes through refreshDiggView(), which is given the list view; bury calls diggOrBury(target,
     * false) and redraws the whole list.
     */
    public void onDiggOrBury(boolean digg) {
        if (pendingItem == null) {
            return;
        }
        if (digg) {
            logEvent("digg_menu");
        } else {
            logEvent("bury_menu");
        }
        Comment target = pendingItem;
        pendingItem = null;
        if (digg) {
            adapter.refreshDiggView(target, listView);
        } else {
            adapter.diggOrBury(target, false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the writer as a reply to the chosen comment, with prefilled text and its id;
     * pendingItem is cleared only when that writer opens, so while logged out it stays set.
     */
    public void onRepost() {
        if (pendingItem == null) {
            return;
        }
        if (item == null) {
            return;
        }

        logEvent("repost_menu");

        Comment target = pendingItem;

        if (accountService.isLoggedIn()) {
            String replyText = target.buildReplyText(accountService);
            commentWriter.showWriter(item, replyText, target.id);
            pendingItem = null;
        }
    }

    /**
     * Out-of-range positions and rows that are not Comment objects are ignored. Otherwise the
     * comment becomes pendingItem and the quick menu opens at the tapped view.
     */
    void onCommentItemClick(View view, int position) {
        if (adapter == null) {
            return;
        }

        if (position < 0 || position >= adapter.getCount()) {
            return;
        }

        mSdkAppData.saveCommentHintShown(this, true);
        Comment comment = null;
        Object obj = adapter.getCommentAt(position);
        if (obj instanceof Comment) {
            comment = (Comment) obj;
        }
        if (comment == null) {
            return;
        }

        logEvent("click_comment");

        pendingItem = comment;

        String strDigg;
        String strBury;
        // A digg or bury the user already made switches that action to its "exist" string; the
        // string is then formatted with the comment's count, e.g. a diggCount of 12 fills the digg
        // title.
        if (comment.userDigg) {
            strDigg = getString(
                    ResourcesId.inst().getId("string", "jrtt_ss_action_digg_exist"));
            strBury = getString(ResourcesId.inst().getId("string", "jrtt_ss_action_bury"));
        } else if (comment.userBury) {
            strDigg = getString(ResourcesId.inst().getId("string", "jrtt_ss_action_digg"));
            strBury = getString(
                    ResourcesId.inst().getId("string", "jrtt_ss_action_bury_exist"));
        } else {
            strDigg = getString(ResourcesId.inst().getId("string", "jrtt_ss_action_digg"));
            strBury = getString(ResourcesId.inst().getId("string", "jrtt_ss_action_bury"));
        }

        diggAction.setTitle(String.format(strDigg, comment.diggCount));
        buryAction.setTitle(String.format(strBury, comment.buryCount));

        QuickAction contextMenu = new QuickAction(this);
        contextMenu.addAction(diggAction);
        contextMenu.addAction(buryAction);
        // Repost writes a comment, so it is left out of the menu while comments are banned; digg
        // and bury remain.
        if (!commentsBanned) {
            contextMenu.addAction(repostAction);
        }
        contextMenu.setItemClickListener(actionMenu);
        contextMenu.showAtAnchor(view);
    }

    @Override
    protected void onBackBtnClick() {
        logEvent("back_button");
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        mSdkAppData.dispatchItemExtra(item, commentSet);

        if (isFinishing()) {
            return;
        }

        Intent launchIntent = null;
        if (isTaskRoot()) {
            launchIntent = IntentUtils.createLaunchIntent(this, getPackageName());
        }
        finish();
        if (launchIntent != null) {
            startActivity(launchIntent);
        } else {
            // The slide-out animation runs only when returning to an existing screen and animation
            // or swipe is on.
            if (animEnabled || swipeEnabled) {
                overridePendingTransition(
                        ResourcesId.inst().getId("anim", "jrtt_slide_in_left"),
                        ResourcesId.inst().getId("anim", "jrtt_slide_out_right"));
            }
        }
    }

    @Override
    public void showToast(int iconId, int stringId) {
        showCustomToast(iconId, getString(stringId));
    }

    /**
     * Exposes the footer's status view to callers through the CommentHost type.
     */
    public StatusViewHolder getFooterHolder() {
        return footerHolder;
    }

    /**
     * A null view is skipped, so a layout without a sofa view is fine.
     */
    public void setSofaClickListener(View view) {
        if (view == null) {
            return;
        }

        view.setOnClickListener(new ActionButtonClickListener(this));
    }

    /**
     * Category for logEvent() and the enter event; subclasses can override it to log under a
     * different page.
     */
    protected String getEventPage() {
        return "comment";
    }

    public void onCommentsReady() {

    }

    /**
     * Footer whose retry action restarts loading of the main comment list.
     */
    private class FooterHolder extends StatusViewHolder {
        public FooterHolder(View view) {
            super(view);
        }

        @Override
        protected void onRetry() {
            loadMoreComments();
        }
    }

    /**
     * Lets the app supply its own adapter, comment writer and footer theming; init() calls
     * attachActivity() before asking for the writer, and a null writer falls back to
     * BaseCommentDialog.
     */
    public interface CommentFactory {

        void attachActivity(Activity activity);

        void applyTheme(boolean night, TextView moreButton);

        CommentAdapter createCommentAdapter(Context context,
                CommentMode mode, CommentAdapter.DiggListener listener);

        BaseCommentDialog createCommentWriter(Activity activity);

    }

    @Override
    public void onDiggClick(Comment comment, View view, int position) {

    }
}
