/*
 * Hosts a swipeable pager of news-category pages, with an optional top tab strip, a user avatar
 * with a logout popup, a timed dislike-tip dialog and day/night theming. onCreateView builds the
 * views and adapter around the shared mList, then registers with CategoryManager, whose callbacks
 * rebuild mList in doRefreshList and notify the adapter and strip. When the fragment is inactive,
 * list and badge changes are only flagged, and onResume applies them. mLastSwitchReason is written
 * by switchCategory and read once by handleSwitchCategory to pick the analytics label, then reset.
 * mHandler routes delayed messages back to handleMsg; these close the dislike tip or trigger a
 * pull refresh.
 */
package com.ss.android.sdk.minusscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ImageRecycler;
import com.ss.android.common.util.ListenerList;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.AppInfoProvider;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.app.AvatarLoader;
import com.ss.android.sdk.article.base.app.INightChange;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.ImageContext;
import com.ss.android.sdk.app.fragment.AbsFragment;
import com.ss.android.sdk.minusscreen.app.CategorySwitcher;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.category.CategoryManager;
import com.ss.android.sdk.minusscreen.common.category.CategoryPageView;
import com.ss.android.sdk.minusscreen.common.category.FragmentHost;
import com.ss.android.sdk.minusscreen.common.control.ArticlePreloadManager;
import com.ss.android.sdk.minusscreen.common.control.WebArticlePreloadHelper;
import com.ss.android.sdk.minusscreen.common.model.CategoryItem;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.feed.adapter.CategoryPagerAdapter;
import com.ss.android.sdk.minusscreen.feed.ISsFeedCallback;
import com.ss.android.sdk.minusscreen.feed.channel.ChannelManageDialog;
import com.ss.android.sdk.minusscreen.feed.ui.ArticleRecentFragment;
import com.ss.android.sdk.minusscreen.feed.ui.dislike.DislikeDialog;
import com.ss.android.sdk.minusscreen.feed.view.CategoryTabStrip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MultiCategoryFragment extends AbsFragment implements MessageHandler.MessageCallback, INightChange, CategorySwitcher, CategoryManager.CategoryListener, FragmentHost, CategoryPagerAdapter.FragmentInflater {
    private static final String TAG = "MultiCategoryFragment";
    /**
     * Switch reasons: 1 means a swipe, 2 a tab click and 3 a programmatic jump, which
     * handleSwitchCategory never logs. It uses 0 when the position fails its bounds check.
     */
    public static final int SWITCH_REASON_NAVIGATION = 3;
    static final int MSG_CLOSE_DISLIKE_TIP = 11;
    private static final int MSG_ON_PULL_REFRESH = 12;
    private static final int SWITCH_REASON_FLIP = 1;
    static final int SWITCH_REASON_CLICK = 2;

    private boolean mIsFirstResume;
    ViewPager mPager;
    int mLastSwitchReason;
    private View mTopCategoryBar;
    protected View mRootView;
    CategoryTabStrip mTopCategoryStrip;
    private ImageView mExpandCategory;
    private SpipeData mSpipe;
    private ImageView mTopHead;
    private ImageView mMask;
    private AvatarLoader mAvatarLoader;
    private ImageRecycler mTaskInfo;
    CategoryManager mCategoryMgr;
    private NetworkMonitor mNetworkMonitor;
    private WebArticlePreloadHelper mPreloadHelper;
    /**
     * Owned by this fragment and handed to CategoryPagerAdapter by reference, so the adapter sees
     * every in-place change; only doRefreshList rewrites it, and it must call notifyDataSetChanged
     * afterwards.
     */
    private final List<CategoryItem> mList = new ArrayList();
    private ChannelManageDialog mCategoryExpandFragment;
    private CategoryPagerAdapter mAdapter;
    /**
     * A MessageHandler bound to this fragment, so messages posted here arrive in handleMsg.
     */
    final Handler mHandler;
    /**
     * Set when the category list changes while the fragment is inactive; onResume consumes it by
     * calling doRefreshList.
     */
    private boolean mPendingCategoryRefresh;
    boolean isWindowFocus;
    private boolean mNightMode;
    private AppData mAppData;
    /**
     * Pages that registered through addIRecentFragment; checkDayNightMode calls onRefresh on each
     * of them.
     */
    private ListenerList<CategoryPageView> mRecentFragments;
    /**
     * A category queued by setSwitchCategory; the next doRefreshList jumps to it and clears it.
     */
    private CategoryItem mLastAddCategoryItem;
    private ISsFeedCallback mSsFeedCallback;
    /**
     * Weak references hold the popup and dialog, so these fields do not keep them alive; each use
     * must check get() for null.
     */
    private WeakReference<PopupWindow> mPopupWindowRef;
    private boolean mPendingCategoryBadgeChanged;
    private WeakReference<Dialog> mDislikeDlgRef;
    private ImageView mNewCategoryTip;
    private View.OnClickListener mCategoryExpandClickListener;

    /**
     * Starts with no pending refresh or badge change, no window focus, day mode, and
     * SWITCH_REASON_FLIP as the last reason.
     */
    public MultiCategoryFragment() {
        this.mHandler = new MessageHandler(this);
        this.mPendingCategoryRefresh = false;
        this.mIsFirstResume = true;
        this.mLastSwitchReason = SWITCH_REASON_FLIP;
        this.isWindowFocus = false;
        this.mNightMode = false;
        this.mRecentFragments = new ListenerList<>();
        this.mPendingCategoryBadgeChanged = false;
        this.mCategoryExpandClickListener = new ChannelManagerClickListener(this);
    }

    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null saved state means the fragment is being recreated, so the SDK is
        // re-initialised with the activity before any of its singletons are read below.
        if (savedInstanceState != null) {
            MinusScreenSdk.reinit(getActivity());
        }

        LayoutInflater themedInflater = LayoutInflater.from(this.getActivity());
        this.mRootView = themedInflater.inflate(this.getLayoutView(), container, false);
        this.mAppData = AppData.getInstance();
        this.mAppData.setCategorySwitcher(this);
        this.mCategoryMgr = CategoryManager.getInstance();
        this.mNetworkMonitor = new NetworkMonitor(getActivity());
        this.mPreloadHelper = new WebArticlePreloadHelper(this.getActivity(), this.mNetworkMonitor);
        this.mPager = (ViewPager)this.mRootView.findViewById(this.getViewPagerId());
        // The pager and adapter are created before the category listener is registered below,
        // because doRefreshList, reached from those callbacks, uses both.
        this.mAdapter = new CategoryPagerAdapter(this.getChildFragmentManager(), this.mList, this.mPager, new CategorySwitchListener(this));
        this.mAdapter.setInflater(this);
        this.mPager.setAdapter(this.mAdapter);
        // The top tab strip, expand button and new-category tip exist only in this branch;
        // elsewhere they stay null, which is why later code null-checks mTopCategoryStrip before
        // touching them.
        if (AppInfoProvider.topCategoryEnabled) {
            this.mTopCategoryBar = this.mRootView.findViewById(ResourcesId.inst().getId("id", "jrtt_category_layout"));
            this.mTopCategoryStrip = (CategoryTabStrip)this.mRootView.findViewById(ResourcesId.inst().getId("id", "jrtt_category_strip"));
            this.mExpandCategory = (ImageView)this.mRootView.findViewById(ResourcesId.inst().getId("id", "jrtt_icon_category"));
            this.mNewCategoryTip = (ImageView)this.mRootView.findViewById(ResourcesId.inst().getId("id", "jrtt_new_category_tip"));
            ViewUtils.setBackgroundResource(this.mTopCategoryBar, ResourcesId.inst().getId("drawable", "jrtt_bg_category_bar"));
            this.mTopCategoryBar.getLayoutParams().height = this.getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_top_category_height"));
            this.mTopCategoryStrip.setStyle(CategoryTabStrip.Style.Light);
            this.mExpandCategory.setImageResource(ResourcesId.inst().getId("drawable", "jrtt_ic_category_expand"));
            this.mExpandCategory.setBackgroundResource(ResourcesId.inst().getId("drawable", "jrtt_shadow_addolder_titlebar"));
            this.mExpandCategory.setOnClickListener(this.mCategoryExpandClickListener);
            this.mNewCategoryTip.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_new_category_tip"), this.mNightMode));
            this.mTopCategoryStrip.setOnTabClickListener(new CategoryTabStripListener(this));
            this.mTopCategoryStrip.setViewPager(this.mPager);
            this.mTopCategoryStrip.setOnPageChangeListener(new CategoryPageChangeListener(this));
        } else {
            this.mTopCategoryBar = this.mRootView.findViewById(ResourcesId.inst().getId("id", "jrtt_category_layout"));
            if (this.mTopCategoryBar != null) {
                this.mTopCategoryBar.setVisibility(View.GONE);
            }
        }

        // The SpipeData singleton is fetched only once per fragment instance; onUserAvatarClick
        // fetches it again each time.
        if (this.mSpipe == null) {
            this.mSpipe = SpipeData.getInstance();
        }

        this.mTaskInfo = new ImageRecycler();
        int width = this.getActivity().getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_head_size"));
        int height = this.getActivity().getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_head_size"));
        if (this.mAvatarLoader == null) {
            this.mAvatarLoader = new AvatarLoader(ResourcesId.inst().getId("drawable", "jrtt_mine_titlebar_btn"),
                    this.mTaskInfo, new ImageContext(this.getActivity()), width, false, height, true);
        }

        // refreshAvatar needs mTopHead, which is looked up further down, so on first creation this
        // call returns early; onResume calls it again once the view is in place.
        this.refreshAvatar(false);
        // Registers for category callbacks and then asks the manager to notify listeners, so this
        // fragment can pick up the current category state without waiting for a later change.
        this.mCategoryMgr.addListener(this);
        this.mCategoryMgr.notifyListeners();
        this.mAppData.setListenerRef(this);
        // Window-focus listeners on the view tree exist from API 18 on; isWindowFocus is updated
        // only there, and tryShowItemDislikeTip checks it only on those versions.
        if (Build.VERSION.SDK_INT >= 18) {
            this.mRootView.getViewTreeObserver().addOnWindowFocusChangeListener(new WindowFocusChangeListener(this));
        }

        this.mTopHead = (ImageView)this.mRootView.findViewById(ResourcesId.inst().getId("id", "jrtt_user_avatar"));
        this.mMask = (ImageView)this.mRootView.findViewById(ResourcesId.inst().getId("id", "jrtt_mask"));
        View userInfoBar = this.mRootView.findViewById(ResourcesId.inst().getId("id", "jrtt_user_info_bar"));
        if (userInfoBar != null) {
            // The user info bar (avatar) is visible only in test mode.
            userInfoBar.setVisibility(!AppData.isTestMode() ? View.GONE : View.VISIBLE);
        }

        this.mTopHead.setOnClickListener(new UserAvatarClickListener(this));
        return this.mRootView;
    }

    /**
     * When logout is true the avatar resets to the default drawable with no tint. Otherwise a
     * logged-in user's avatar URL is loaded, greyed with the grayscale filter in night mode. A
     * logged-out user gets no URL and no filter.
     */
    private void refreshAvatar(boolean logout) {
        if (this.mAvatarLoader != null && this.mTopHead != null) {
            ColorFilter grayScaleColorFilter = SdkAppData.getGrayscaleFilter();
            boolean isNight = this.mAppData.isNightMode();
            boolean isGrey = false;
            String avatarUrl;
            if (logout) {
                this.mTopHead.setColorFilter(null);
                this.mTopHead.setImageResource(ResourcesId.inst().getId("drawable", "jrtt_mine_titlebar_btn"));
            } else {
                if (this.mSpipe.isLoggedIn()) {
                    avatarUrl = this.mSpipe.getAvatarUrl();
                    if (isNight) {
                        isGrey = true;
                    }

                    this.mTopHead.setColorFilter(isGrey ? grayScaleColorFilter : null);
                } else {
                    this.mTopHead.setColorFilter(null);
                    avatarUrl = "";
                }

                this.mAvatarLoader.load(this.mTopHead, avatarUrl);
            }

        }
    }

    /**
     * A logged-in user gets the logout popup over the mask view; otherwise the SDK starts its
     * login flow from this fragment.
     */
    final void onUserAvatarClick() {
        this.mSpipe = SpipeData.getInstance();
        if (this.mSpipe.isLoggedIn()) {
            this.onPopIconClick(this.mMask);
        } else {
            MinusScreenSdk.getInstance().startLoginFromFragment(this);
        }
    }

    /**
     * Builds a fresh popup on every click, then reads it back through the weak reference,
     * returning if it has already been collected.
     */
    private void onPopIconClick(final ImageView mask) {
        if (this.isViewValid()) {
            this.initPopWindow(this.mAppData.isNightMode());
            PopupWindow pop = this.mPopupWindowRef == null ? null : this.mPopupWindowRef.get();
            if (pop == null) {
                return;
            }

            // The popup is centred over the root view. The mask is shown
            // with it, and the dismiss listener is given the mask.
            pop.showAtLocation(this.mRootView, Gravity.CENTER, 0, 0);
            pop.setOnDismissListener(new AvatarPopupDismissListener(this, mask));
            ViewUtils.setVisibility(mask, View.VISIBLE);
        }
    }

    /**
     * Creates a focusable popup sized to its content (-2 is WRAP_CONTENT) with a transparent
     * background; the background lets taps outside dismiss it. Text color and item background are
     * picked for day or night. The only action is the logout item, which gets the popup so it can
     * close it.
     */
    private void initPopWindow(boolean isNightMode) {
        Resources resources = this.getResources();
        int popTextResId = NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_base_pop_text"), isNightMode);
        int popItemBgResId = NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_base_pop_item_bg"), isNightMode);
        int color = resources.getColor(popTextResId);
        View contentView = LayoutInflater.from(this.getActivity()).inflate(ResourcesId.inst().getId("layout", "jrtt_user_popup_layout"), null);
        PopupWindow popupWindow = new PopupWindow(contentView, -2, -2, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        ViewUtils.setBackgroundResource(contentView, popItemBgResId);
        TextView mLogOut = (TextView)contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_log_out"));
        mLogOut.setText(this.getString(ResourcesId.inst().getId("string", "jrtt_user_logout")));
        mLogOut.setTextColor(color);
        mLogOut.setVisibility(View.VISIBLE);
        mLogOut.setOnClickListener(new LogoutClickListener(this, popupWindow));
        this.mPopupWindowRef = new WeakReference(popupWindow);
    }

    /**
     * Asks for confirmation before logging out. OK runs LogoutConfirmListener, Cancel only closes
     * the dialog, and taps outside do not dismiss it.
     */
    final void showLogoutDialog() {
        android.content.DialogInterface.OnClickListener listener = new MultiCategoryFragment.LogoutConfirmListener();
        Context context = getActivity();
        AlertDialog.Builder builder = this.mAppData.createDialogBuilder(context);
        builder.setTitle(context.getString(ResourcesId.inst().getId("string", "jrtt_dlg_logout_title")));
        builder.setMessage(context.getString(ResourcesId.inst().getId("string", "jrtt_dlg_logout_content")));
        builder.setPositiveButton(context.getString(ResourcesId.inst().getId("string", "jrtt_label_ok")), listener);
        builder.setNegativeButton(context.getString(ResourcesId.inst().getId("string", "jrtt_label_cancel")), null);
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private void refreshNewCategoryTip() {
        // The tip shows while any category is still marked new (tipNewMap, the categories the
        // channel list marks with a dot). INVISIBLE keeps its layout space.
        boolean needTip = !this.mCategoryMgr.tipNewMap.isEmpty();
        // mNewCategoryTip is only looked up when the top strip exists, so checking the strip also
        // keeps this off a null tip.
        if (this.mTopCategoryStrip != null) {
            ViewUtils.setVisibility(this.mNewCategoryTip, needTip ? View.VISIBLE : View.INVISIBLE);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Night-mode changes arrive in notifyNightChange from here on.
        NightModeManager.addNightChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies work deferred while the fragment was inactive: the category list first, then
        // badges.
        if (this.mPendingCategoryRefresh) {
            this.doRefreshList();
        }

        this.mNetworkMonitor.refreshNetworkType();
        this.refreshNewCategoryTip();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ArticlePreloadManager.getInstance(activity).trimCache();
        }

        if (this.mPendingCategoryBadgeChanged) {
            if (this.mTopCategoryStrip != null) {
                this.mTopCategoryStrip.refreshBadges();
            }

            this.mPendingCategoryBadgeChanged = false;
        }

        // Night mode may have changed while paused; the theme is redrawn only when the stored flag
        // differs.
        boolean switchDay = this.mAppData.isNightMode();
        if (this.mNightMode != switchDay) {
            this.mNightMode = switchDay;
            this.tryRefreshTheme();
        }

        if (this.mIsFirstResume) {
            this.mIsFirstResume = false;
        }

        // Each resume posts CategoryScrollRunnable to run after 3 seconds.
        this.mHandler.postDelayed(new CategoryScrollRunnable(this), 3000L);
        this.refreshAvatar(false);
    }

    /**
     * Repaints the root background and, when the top strip is enabled, its bar, expand icon and
     * tip using the day or night resource picked by NightModeManager.resolveColor.
     */
    protected void tryRefreshTheme() {
        this.mRootView.setBackgroundColor(this.getResources().getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), this.mNightMode)));
        if (AppInfoProvider.topCategoryEnabled) {
            this.mTopCategoryStrip.setNightMode(this.mNightMode);
            ViewUtils.setBackgroundResource(this.mTopCategoryBar, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_bg_category_bar"), this.mNightMode));
            this.mExpandCategory.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_category_expand"), this.mNightMode));
            this.mExpandCategory.setBackgroundResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_shadow_addolder_titlebar"), this.mNightMode));
            this.mNewCategoryTip.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_new_category_tip"), this.mNightMode));
        }

    }

    /**
     * Rebuilds mList from the manager's selected categories, putting allItem at index 0 if no
     * __all__ entry is present. It then notifies the strip and adapter and clears the pending
     * flag. A queued category from setSwitchCategory wins. Otherwise, if the page now at the
     * current index was next before, that page is told it is primary. Example: old list [__all__,
     * A, B] on page 1, new selection [__all__, B]; both old-next and new-current are B.
     */
    private void doRefreshList() {
        if (this.isViewValid() && this.mCategoryMgr != null) {
            List<CategoryItem> categories = new ArrayList();
            categories.addAll(this.mCategoryMgr.selectedMap.values());
            CategoryItem oldNextCategoryItem = null;
            // The old next item comes from mList before it is cleared; the new current item comes
            // from categories, before allItem may be inserted.
            if (this.mPager.getCurrentItem() + 1 >= 0 && this.mPager.getCurrentItem() + 1 < this.mList.size()) {
                oldNextCategoryItem = this.mList.get(this.mPager.getCurrentItem() + 1);
            }

            CategoryItem oldCurrentCategoryItem = null;
            if (this.mPager.getCurrentItem() >= 0 && this.mPager.getCurrentItem() < categories.size()) {
                oldCurrentCategoryItem = categories.get(this.mPager.getCurrentItem());
            }

            this.mList.clear();
            this.mList.addAll(categories);
            boolean found = false;
            Iterator<CategoryItem> iterator = this.mList.iterator();

            while(iterator.hasNext()) {
                CategoryItem item = iterator.next();
                if ("__all__".equals(item.category)) {
                    found = true;
                    break;
                }
            }

            if (!found && this.mCategoryMgr.allItem != null) {
                this.mList.add(0, this.mCategoryMgr.allItem);
            }

            if (this.mTopCategoryStrip != null) {
                this.mTopCategoryStrip.notifyDataChanged();
            }

            this.mAdapter.notifyDataSetChanged();
            this.mPendingCategoryRefresh = false;
            // A queued category is reached with SWITCH_REASON_NAVIGATION, so handleSwitchCategory
            // logs no event for it.
            if (this.mLastAddCategoryItem != null) {
                this.switchCategory(this.mLastAddCategoryItem, SWITCH_REASON_NAVIGATION);
                this.mLastAddCategoryItem = null;
            } else if (oldNextCategoryItem != null && oldCurrentCategoryItem != null && StringUtils.equal(oldNextCategoryItem.category, oldCurrentCategoryItem.category) && this.isActive()) {
                Fragment currentFragment = this.mAdapter.getFragmentAt(this.mPager.getCurrentItem());
                if (currentFragment instanceof CategoryPageView) {
                    ((CategoryPageView)currentFragment).onSetAsPrimaryPage();
                }
            }

        }
    }

    protected int getLayoutView() {
        return ResourcesId.inst().getId("layout", "jrtt_stream_layout");
    }

    public int getViewPagerId() {
        return ResourcesId.inst().getId("id", "jrtt_view_pager");
    }

    /**
     * Saves one less than the last fully visible tab position as the manager's max count when
     * leaving.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.mTopCategoryStrip != null) {
            this.mCategoryMgr.setMaxCount(this.mTopCategoryStrip.getLastFullVisibleChildPosition() - 1);
        }

    }

    /**
     * Called when the pager settles on a position. It logs an enter event labelled by the last
     * switch reason: __all__ uses the new_tab tag, other categories use category with the name
     * appended. Navigation jumps are not logged. The reason is then reset to SWITCH_REASON_FLIP,
     * so a later swipe with no switchCategory call counts as a flip.
     */
    final void handleSwitchCategory(int position) {
        if (position >= 0 && position <= this.mList.size()) {
            CategoryItem item = this.mList.get(position);
            if (item.category.equals("__all__")) {
                if (this.mLastSwitchReason == SWITCH_REASON_CLICK) {
                    this.onEvent("new_tab", "enter_click");
                } else if (this.mLastSwitchReason != SWITCH_REASON_NAVIGATION) {
                    this.onEvent("new_tab", "enter_flip");
                }
            } else if (this.mLastSwitchReason == SWITCH_REASON_CLICK) {
                this.onEvent("category", "enter_click_" + item.category);
            } else if (this.mLastSwitchReason != SWITCH_REASON_NAVIGATION) {
                this.onEvent("category", "enter_flip_" + item.category);
            }

            this.mLastSwitchReason = SWITCH_REASON_FLIP;
        } else {
            this.mLastSwitchReason = 0;
        }

    }

    /**
     * Passes the refreshing state to the adapter's current page, if there is one.
     */
    final void onCategoryRefresh(boolean refresh) {
        CategoryPageView current = this.mAdapter != null ? this.mAdapter.getCurrentFragment() : null;
        if (current != null) {
            current.setRefreshing(refresh);
        }

    }

    void onEvent(String tag, String label) {
        UmengTracker.onLabelEvent(this.getActivity(), tag, label);
    }

    /**
     * Keeps the tab strip's selected tab in step with the pager; out-of-range positions and null
     * items are ignored.
     */
    public void onPageChanged(int position) {
        if (position >= 0 && position < this.mList.size()) {
            CategoryItem item = this.mList.get(position);
            if (item == null) {
                return;
            }

            if (this.mTopCategoryStrip != null) {
                this.mTopCategoryStrip.selectTab(position);
            }

        }
    }

    /**
     * Stops the network monitor and drops any pending auto-close of the dislike tip, so handleMsg
     * is not reached for it after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mNetworkMonitor != null) {
            this.mNetworkMonitor.unregister();
        }

        this.mHandler.removeMessages(MSG_CLOSE_DISLIKE_TIP);
    }

    /**
     * Messages are ignored once the fragment is destroyed.
     */
    @Override
    public void handleMsg(Message msg) {
        if (this.isViewValid()) {
            switch(msg.what) {
            case MSG_ON_PULL_REFRESH:
                this.pullToRefresh();
                break;
            case MSG_CLOSE_DISLIKE_TIP:
                this.hideDislikeTip();
            }

        }
    }

    /**
     * Only ArticleRecentFragment pages can be refreshed this way; any other page type is left
     * alone.
     */
    public void pullToRefresh() {
        if (this.mPager != null && this.mAdapter != null) {
            int position = this.mPager.getCurrentItem();
            Fragment fragment = this.mAdapter.getFragmentAt(position);
            if (fragment instanceof ArticleRecentFragment) {
                ((ArticleRecentFragment)fragment).onPullRefresh(true);
            }

        }
    }

    /**
     * Appends the current page's top items of the given list type to out; out is left untouched
     * when there is no current page or it is not an ArticleRecentFragment.
     */
    public void getCurrentList(int listType, List<CellRef> out) {
        CategoryPageView current = this.mAdapter != null ? this.mAdapter.getCurrentFragment() : null;
        if (current != null) {
            if (!(current instanceof ArticleRecentFragment)) {
                return;
            }

            ArticleRecentFragment fragment = (ArticleRecentFragment)current;
            fragment.fillTopItems(listType, out);
        }

    }

    /**
     * mAdapter and mPager are both set in onCreateView, so a non-null adapter means the pager can
     * be read.
     */
    public Fragment getCurrentFragment() {
        return this.mAdapter == null ? null : this.mAdapter.getFragmentAt(this.mPager.getCurrentItem());
    }

    /**
     * Returns early if the channel dialog is already added. executePendingTransactions commits the
     * show at once, so isAdded is true before a quick second click. show can throw
     * IllegalStateException after the activity state is saved; that case is logged and the dialog
     * is not shown.
     */
    final void openChannelManager() {
        if (this.mCategoryExpandFragment != null && this.mCategoryExpandFragment.isAdded()) {
            return;
        }

        try {
            this.mCategoryExpandFragment = ChannelManageDialog.newInstance(false);
            this.mCategoryExpandFragment.show(this.getChildFragmentManager(), "category_expand");
            this.getChildFragmentManager().executePendingTransactions();
            this.onEvent("channel_manage", "open");
        } catch (IllegalStateException e) {
            Logger.e(TAG, "exception in mExpandCategory.onclick : " + e.toString());
        }
    }

    public boolean isWindowFocus() {
        return this.isWindowFocus;
    }

    /**
     * True when the channel management dialog is not currently added.
     */
    public boolean isAbleCreateScreen() {
        return this.mCategoryExpandFragment == null || !this.mCategoryExpandFragment.isAdded();
    }

    /**
     * Runs only while active and not destroyed: it re-themes if the mode changed, then refreshes
     * every registered page in either case.
     */
    public void checkDayNightMode() {
        if (this.isActive() && !this.isDestroyed2()) {
            boolean switchDay = this.mAppData.isNightMode();
            if (this.mNightMode != switchDay) {
                this.mNightMode = switchDay;
                this.tryRefreshTheme();
            }

            Iterator<CategoryPageView> iterator = this.mRecentFragments.iterator();

            while(iterator.hasNext()) {
                CategoryPageView entry = iterator.next();
                if (entry != null) {
                    entry.onRefresh();
                }
            }

        }
    }

    /**
     * Defaults the reason to a flip, so the resulting page change is logged as enter_flip.
     */
    public void switchCategory(CategoryItem category) {
        this.switchCategory(category, SWITCH_REASON_FLIP);
    }

    @Override
    public void switchCategory(CategoryItem category, int switchReason) {
        this.mLastSwitchReason = switchReason;
        if (this.mAdapter != null) {
            int index = this.mList.indexOf(category);
            if (index >= 0) {
                if (index == this.mPager.getCurrentItem()) {
                    return;
                }

                this.mPager.setCurrentItem(index, false);
            }
        }
    }

    /**
     * Falls back to __all__ when the current position is out of range or its item is null or has
     * an empty category name.
     */
    @Override
    public String getCategory() {
        int position = this.mPager.getCurrentItem();
        if (position >= 0 && position < this.mList.size()) {
            CategoryItem item = this.mList.get(position);
            if (item == null || TextUtils.isEmpty(item.category)) {
                return "__all__";
            }

            return item.category;
        } else {
            return "__all__";
        }
    }

    @Override
    public boolean isActive() {
        return this.mStatusActive;
    }

    public boolean isDestroyed2() {
        return this.mStatusDestroyed;
    }

    /**
     * The view counts as valid until the destroyed status is set, even before the view exists.
     */
    @Override
    public boolean isViewValid() {
        return !this.mStatusDestroyed;
    }

    @Override
    public boolean isPrimaryPage(CategoryPageView view) {
        return this.mAdapter != null && this.mAdapter.isCurrentFragment(view);
    }

    @Override
    public void addIRecentFragment(CategoryPageView fragment) {
        if (fragment != null) {
            this.mRecentFragments.add(fragment);
            if (fragment instanceof ArticleRecentFragment && this.mSsFeedCallback != null) {
                ArticleRecentFragment articleRecentFragment = (ArticleRecentFragment)fragment;
                articleRecentFragment.setFeedCallback(this.mSsFeedCallback);
            }

        }
    }

    public void setSsFeedCallback(ISsFeedCallback fragmentICallback) {
        this.mSsFeedCallback = fragmentICallback;
    }

    @Override
    public WebArticlePreloadHelper getPreloadHelper() {
        return this.mPreloadHelper;
    }

    /**
     * Only records the category; the switch happens on the next doRefreshList.
     */
    @Override
    public void setSwitchCategory(CategoryItem categoryItem) {
        this.mLastAddCategoryItem = categoryItem;
    }

    /**
     * Cancels the pending auto-close and dismisses the tip dialog if it is still referenced and
     * showing; exceptions from dismiss are swallowed.
     */
    void hideDislikeTip() {
        if (this.isViewValid()) {
            this.mHandler.removeMessages(MSG_CLOSE_DISLIKE_TIP);
            Dialog tipDialog = null;
            if (this.mDislikeDlgRef != null) {
                tipDialog = this.mDislikeDlgRef.get();
            }

            try {
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Refreshes the list now when active, or marks it pending for onResume; the new-category tip
     * is updated in both cases.
     */
    @Override
    public void onCategoryListRefreshed() {
        if (this.isViewValid()) {
            if (this.isActive()) {
                this.doRefreshList();
            } else {
                this.mPendingCategoryRefresh = true;
            }

            this.refreshNewCategoryTip();
        }
    }

    /**
     * Same deferral as the list: badges are refreshed at once when active, else flagged for
     * onResume.
     */
    public void onCategoryBadgeChanged() {
        if (this.isViewValid()) {
            if (this.isActive()) {
                if (this.mTopCategoryStrip != null) {
                    this.mTopCategoryStrip.refreshBadges();
                }

                this.mPendingCategoryBadgeChanged = false;
            } else {
                this.mPendingCategoryBadgeChanged = true;
            }

            this.refreshNewCategoryTip();
        }
    }

    public void onCategorySubscribed(CategoryItem item) {
    }

    @Override
    public void tryShowItemDislikeTip(int position, int height) {
        if (Build.VERSION.SDK_INT >= 18 && !this.isWindowFocus) {
        } else {
            Dialog dialog = null;

            try {
                Rect visibleFrame = new Rect();
                this.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                int y = height - visibleFrame.top;
                int minHeight = this.getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_title_bar_height"));
                if (y < minHeight) {
                    y = minHeight;
                }

                this.mAppData.setHasShowDislikeDlg(true);
                dialog = new DislikeDialog(this.getActivity(), position, y);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnDismissListener(new ChannelManagerDismissListener(this));
                this.mDislikeDlgRef = new WeakReference<>(dialog);
                dialog.show();
                this.mHandler.sendEmptyMessageDelayed(MSG_CLOSE_DISLIKE_TIP, 8000L);
            } catch (Exception e) {
                // If showing fails partway, a dialog that did appear is dismissed and its
                // auto-close message is cancelled.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    this.mHandler.removeMessages(MSG_CLOSE_DISLIKE_TIP);
                }
            }

        }
    }

    /**
     * Takes the mode from the argument rather than from AppData, and always repaints.
     */
    @Override
    public void notifyNightChange(boolean night) {
        if (this.isViewValid()) {
            this.mNightMode = night;
            this.tryRefreshTheme();
        }
    }

    @Override
    public void onLoadingStatusChanged(CategoryPageView callback) {
    }

    @Override
    public void inflate(Fragment fragment, int position) {
    }

    /**
     * Confirms a logout. It logs out only when a user is logged in, and always resets the avatar
     * to the default image.
     */
    private class LogoutConfirmListener implements android.content.DialogInterface.OnClickListener {
        private LogoutConfirmListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (MultiCategoryFragment.this.mSpipe != null && MultiCategoryFragment.this.mSpipe.isLoggedIn()) {
                MultiCategoryFragment.this.mSpipe.logout();
            }

            MultiCategoryFragment.this.refreshAvatar(true);
        }
    }
}
