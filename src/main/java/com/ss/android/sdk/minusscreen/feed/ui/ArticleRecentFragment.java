/*
 * Shows one feed category as a pull-to-refresh article list, loads its pages on background
 * ArticleQueryThread tasks and merges each result into feedItems. Pulls, resumes, becoming the
 * primary page, tip clicks and scrolling near the end set pullMode and refreshing and then call
 * startLoadTask. startLoadTask picks a top or bottom time bound from the list and loadingState and
 * starts the task. onQueryResult applies only the result whose requestId is the latest one, then
 * merges and counts the new items and updates tips and the footer. Read position, saved page
 * state, tip times and refresh times live in dataManager per category or categoryKey, so they
 * survive leaving the page and coming back; the local-news category adds the city name to that
 * key.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ReflectHelper;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.account.model.ArticleItem;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.model.TipInfo;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.minusscreen.common.category.CategoryManager;
import com.ss.android.sdk.minusscreen.common.category.CategoryPageView;
import com.ss.android.sdk.minusscreen.common.category.FragmentHost;
import com.ss.android.sdk.minusscreen.common.category.LabelHelper;
import com.ss.android.sdk.minusscreen.common.category.ListMerger;
import com.ss.android.sdk.minusscreen.common.control.article.ArticleQueryParams;
import com.ss.android.sdk.minusscreen.common.control.article.ArticleQueryThread;
import com.ss.android.sdk.minusscreen.common.control.article.FeedQueryListener;
import com.ss.android.sdk.minusscreen.common.control.article.SubEntrance;
import com.ss.android.sdk.minusscreen.common.control.history.ReadRecord;
import com.ss.android.sdk.minusscreen.common.model.AppItem;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.common.model.content.PageState;
import com.ss.android.sdk.minusscreen.common.ui.ArticleClickListener;
import com.ss.android.sdk.minusscreen.feed.ArticleClickHandler;
import com.ss.android.sdk.minusscreen.feed.FeedSdk;
import com.ss.android.sdk.minusscreen.feed.ISsFeedCallback;
import com.ss.android.sdk.minusscreen.feed.helper.FeedCache;
import com.ss.android.sdk.minusscreen.feed.control.FeedMessageHandler;
import com.ss.android.sdk.minusscreen.feed.ui.dislike.DislikeDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章最近页，负责显示单个频道的文章列表
 */
public class ArticleRecentFragment extends BaseFeedListFragment implements CategoryPageView, FeedQueryListener {

  /**
   * Category id taken from the arguments; an empty value falls back to __all__, the headline feed.
   * It keys read records, saved page state and the stored sub-channel preferences.
   */
  protected String    category;
  protected int       categoryType;
  /**
   * Key for per-category refresh, update and tip times in dataManager. It equals category except
   * for news_local, where it becomes category plus an underscore plus the city name, with an empty
   * name while no city is set.
   */
  protected String    categoryKey;
  /**
   * City the local list was last loaded for; each query carries it, and it is compared with
   * CategoryManager to detect a city switch.
   */
  protected String    cityName;
  protected String    categoryExtra;

  protected View      rootView;
  protected ImageView emptyView;
  protected View      cityBar;
  protected TextView  tipText;
  protected TextView  channelTipText;
  protected View      dividerView;
  /**
   * Why the next load starts: 1 for the refresh button or a click, 2 for an automatic refresh, 3
   * for a tip click, 4 maps to the last_read trigger. startLoadTask reads it once and resets it to
   * 0.
   */
  protected int       pullMode;

  CategoryManager cityManager;

  /**
   * Handler bound to this fragment and handed to every ArticleQueryThread this fragment starts.
   */
  protected final FeedMessageHandler feedHandler = new FeedMessageHandler(this);

  /**
   * Incremented before each query and on every reset. onQueryResult applies only a result whose
   * params carry the current value, so results of superseded queries are dropped.
   */
  protected int requestId = 0;

  /**
   * Set when the detail screen opened with request code 110 returns RESULT_OK. The next onResume
   * then tries to restore the saved page state and clears the flag.
   */
  protected boolean refreshOnResume = false;
  /**
   * When set, onResume rereads the local city and reloads the local list if the city changed;
   * onResume clears it either way.
   */
  protected boolean cityChangePending = false;
  /**
   * Sub-channel rows filled by buildSubChannelHeader, kept so applyTheme can recolor them when
   * night mode changes.
   */
  protected List<LinearLayout> extraLayouts = new ArrayList<LinearLayout>();

  /**
   * Created lazily in onScroll and reused to read the list view's first-position distance guess.
   */
  ReflectHelper listViewHelper = null;

  /**
   * Makes sure the local_news_failed event is logged once per onActivityCreated, which resets it.
   */
  private boolean localNewsFailed = false;
  /**
   * Argument of the last onPullRefresh call. It decides whether busy and offline notices are shown
   * and whether the pull animation is forced on.
   */
  private boolean isPullRefresh;
  /**
   * Index of the 'more' sub-channel option found by findMoreChannelIndex, or -1 before one is
   * found.
   */
  private int subChannelMoreIndex = -1;

  // weak reference to the running load task
  private WeakReference<ArticleQueryThread> loadTask = null;
  /**
   * True until the first onResume after onActivityCreated. That resume reports the loading status
   * and never starts an automatic refresh.
   */
  private boolean firstResume  = true;
  /**
   * Copied from dataManager at creation. When set, each successful load that leaves items posts
   * message 101 so the dislike tip appears a second later.
   */
  private boolean dislikeTipEnabled = false;
  /**
   * Snapshot of the account manager's last network time, or -1 once a logged-out state was seen;
   * hasNetworkChanged compares and updates it.
   */
  private long lastNetworkTime = -1;
  /**
   * Read from the arguments. It enables the search entry on the headline and the sub-channel
   * headers on other categories.
   */
  private boolean useInfoStructure = false;
  boolean needLoadMore = false;
  /**
   * Host search switch, read from feedCallback only in onActivityCreated and consulted only by
   * onDataRefreshed.
   */
  private boolean searchEnabled = false;
  /**
   * Optional host callback for the search switch, refresh completion and scroll distance; every
   * use checks it for null.
   */
  private ISsFeedCallback feedCallback = null;

  /**
   * Must be called before onActivityCreated for searchEnabled to pick up the host's switch,
   * because the switch is read only there.
   */
  public void setFeedCallback(ISsFeedCallback callback) {
    this.feedCallback = callback;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // When the fragment is re-created from saved state, the SDK is reinitialized first, before the
    // base class inflates the layout.
    if (savedInstanceState != null) {
      FeedSdk.reinit(getActivity());
    }

    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // onAdapterUpdated shows this view only while feedItems is empty, and applyTheme sets its
    // image for day or night.
    emptyView = (ImageView) rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_empty_view"));
    return rootView;
  }

  @Override
  protected int getLayoutId() {
    // The layout is looked up by name at run time through ResourcesId; the same lookup resolves
    // every resource in this class.
    return ResourcesId.inst().getId("layout", "jrtt_article_list");
  }

  private FragmentHost getParentListener() {
    // Returns null when the parent fragment exists but does not implement FragmentHost; the
    // activity is then not consulted.
    Object parent = getParentFragment();

    // fall back to the activity when there is no parent fragment
    if (parent == null)
      parent = getActivity();

    if (parent instanceof FragmentHost)
      return (FragmentHost) parent;

    return null;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (dataManager.isDislikeTipEnabled()) {
      dislikeTipEnabled = true;
    }

    // Bumping requestId here makes onQueryResult drop any result from a query started before this
    // point.
    requestId++;
    lastNetworkTime = accountManager.getLastNetworkTime();
    firstResume = true;
    pullMode = 0;
    localNewsFailed = false;

    // Registering with the host lets it track this page's loading status, primary state and
    // dislike tips.
    FragmentHost host = getParentListener();
    if (host != null) {
      host.addIRecentFragment(this);
    }

    FragmentActivity activity = getActivity();

    feedEnabled = true;

    Bundle arg = getArguments();

    if (arg != null) {

     category = arg.getString("category");
     categoryType = arg.getInt("categorytype");
     useInfoStructure = arg.getBoolean("use_info_structure");
     categoryExtra = arg.getString("category_extra");

    }

    // get search entrance switch from host
    if (feedCallback != null) {
      searchEnabled = feedCallback.isSearchEnable();
    }

    // fall back to the headline category
    if (StringUtils.isEmpty(category))
      category = "__all__";

    // The common control reports the category as its source; a null control is skipped.
    if (commonControl != null) {
      commonControl.setSource(category);
    }

    // The video category drops the side margins of the notify view, which the base class must
    // already have created.
    if ("video".equals(category)) {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) notifyView.getLayoutParams();
      params.leftMargin = 0;
      params.rightMargin = 0;
    }

    // categoryKey starts equal to category; only the local-news path later adds a city name.
    categoryKey = category;

    cityManager = CategoryManager.getInstance();

    // The adapter is created once category and categoryType are final, and is configured before
    // setListView and setAdapter, so its first bind already sees them.
    adapter = new ArticleListAdapter(activity, this, activityHelper, rootView, this,
        commonControl, feedHost, 1);

    adapter.setSectionsEnabled(false);
    adapter.setCategory(category);
    adapter.setCategoryType(categoryType);
    adapter.setOnRefreshClickListener(new RefreshClickListener2(this));
    this.registerLifeCycleMonitor(adapter);

    adapter.setListView(listView);
    // Both calls depend on category and useInfoStructure, read above: onDataRefreshed adds the
    // headline search entry and initSubChannels builds the sub-channel headers.
    onDataRefreshed();
    initSubChannels();

    listView.setAdapter(adapter);
    listView.setRecyclerListener(adapter);
    pullToRefreshList.setOnRefreshListener(new FeedRefreshListener(this));

    footerMore.setText(ResourcesId.inst().getId("string", "jrtt_label_load_more_article"));
      pullToRefreshList.getLoadingLayoutProxy().setRefreshingLabel(
          getString(ResourcesId.inst().getId("string", "jrtt_loading_article_label")));
      pullToRefreshList.getLoadingLayoutProxy().setPullLabel(
          getString(ResourcesId.inst().getId("string", "jrtt_label_pull_to_refresh_pull")));
      pullToRefreshList.getLoadingLayoutProxy().setReleaseLabel(
          getString(ResourcesId.inst().getId("string", "jrtt_label_pull_to_refresh_release")));
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    // Ends any refresh animation still showing in the restored view state, since no load has been
    // started for it yet.
    super.onViewStateRestored(savedInstanceState);

    if (pullToRefreshList.isRefreshing()) {
      pullToRefreshList.onRefreshComplete();
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    // Drops a pending dislike-tip message (101) so the tip does not appear while the page is
    // paused.
    uiHandler.removeMessages(101);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Saves lastKey and lastTimestamp, noted after the last manual refresh, as the category's read
    // record. onResume reads it back and onFeedItemsChanged uses it to place the read divider.
    if (isFeedEnabled() && !StringUtils.isEmpty(lastKey)) {
      dataManager.getReadRecordManager().saveRecord(category, lastTimestamp, lastKey);
      lastKey = null;
      lastTimestamp = 0;
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // A missing lastKey is restored from the stored read record so the next save keeps the same
    // position.
    if (StringUtils.isEmpty(lastKey) && isFeedEnabled()) {
      ReadRecord record = dataManager.getReadRecordManager().getRecord(category);
      if (record != null) {
        lastKey = record.groupKey;
        lastTimestamp = record.time;
      }
    }

    uiHandler.removeMessages(101);

    boolean autoRefresh;
    // autoRefresh is false on the first resume and true on later ones; each branch below can still
    // switch it off.
    if (firstResume) {
      firstResume = false;

      //has resumed, set load state
      notifyLoadingStatusChanged();
      autoRefresh = false;
    } else {
      autoRefresh = true;
    }

    // A page-state restore is tried only after the detail screen returned OK and only while no
    // load is running.
    boolean refresh = refreshOnResume && !loadingMore;

    if (cityChangePending) {
      String city = cityManager.getLocalDisplayName();

      if (!StringUtils.isEmpty(city)) {
        cityName = city;
        if ("news_local".equals(category)) {
          categoryKey = category + "_" + cityName;
        }
      }

      setCityTipVisible(isLocalCityUnset());
    }

    int position = -1;
    int restoredPosition;
    boolean positionResolved;

    if (refresh) {
      // Page state saved by showItemMenu for list type 1 and this category, holding the clicked
      // position and the list at that time.
      PageState resumeState = dataManager.getPageState(1, category);

      // It is used only if its list is at least as long as the current one. It replaces the
      // current list only when strictly longer and shouldRefresh agrees, e.g. 40 saved items
      // against 30 shown.
      if (resumeState != null && resumeState.items != null &&
          (resumeState.items.size() >= feedItems.size())) {
        restoredPosition = resumeState.pageNumber;

        if (resumeState.items.size() > feedItems.size() &&
            resumeState.shouldRefresh(resumeState.items, accountManager)) {
          loadingState.copyFrom(resumeState);
          feedItems.clear();
          feedItems.addAll(resumeState.items);
          if (adapter != null) {
            // refreshListAt rebinds the restored list and returns the position that is then
            // scrolled to.
            restoredPosition = refreshListAt(restoredPosition);
            positionResolved = true;
          } else {
            positionResolved = false;
          }
          cityChangePending = false;
        } else {
          positionResolved = false;
        }
      } else {
        positionResolved = false;
        restoredPosition = -1;
      }

      // The saved page state is cleared on every path, so it can be used once only.
      dataManager.clearPageState();
      autoRefresh = false;
    } else {
      positionResolved = false;
      restoredPosition = -1;
    }

    // An empty list triggers a first load unless the local city is unset; in that case only the
    // city tip is shown.
    if (feedItems != null && feedItems.isEmpty() && !loadingMore && !cityChangePending) {
      if (isAvailable()) {
        boolean cityChanged = isLocalCityUnset();
        setCityTipVisible(cityChanged);

        if (!cityChanged)
          onRetry();
      }
      autoRefresh = false;
    }
    else if (cityChangePending) {
      // A pending city change reloads through refreshLocalCityIfChanged, and the scroll position
      // is fixed at -1.
      refreshLocalCityIfChanged();
      autoRefresh = false;
      positionResolved = true;
      restoredPosition = -1;
    }

    // 不管是不是cityChangePending，直接重置为false
    cityChangePending = false;

    if (isAvailable()) {
      // A network-time change while online with items discards the list and reloads from scratch.
      // loadState records whether the reset happened logged in (0) or not (1).
      if (hasNetworkChanged() && !loadingMore && !feedItems.isEmpty() && activityHelper.isConnected()) {
        feedItems.clear();
        loadingState.reset();
        refreshList();
        if (accountManager.isLoggedIn()) {
          loadingState.loadState = 0;
        } else {
          loadingState.loadState = 1;
        }

        boolean cityChanged = isLocalCityUnset();
        setCityTipVisible(cityChanged);
        if (!cityChanged) {
          onRetry();
        }

        autoRefresh = false;
        positionResolved = true;
      } else {
        position = restoredPosition;
      }

    } else {
      position = restoredPosition;
      autoRefresh = false;
    }

    refreshOnResume = false;
    // A resolved position is scrolled to directly; otherwise refreshFeed first turns position into
    // the index to scroll to.
    scrollToItem(positionResolved ? position : refreshFeed(position, false));

    // On later resumes with items, an automatic refresh (pullMode 2) starts only if a host exists,
    // the device is online and dataManager reports no recent refresh for categoryKey.
    if (!loadingMore && autoRefresh && feedItems != null && !feedItems.isEmpty()) {
      if (getParentListener() != null && activityHelper.isConnected()
          && !dataManager.hasRecentRefresh(categoryKey)) {
        pullMode = 2;
        refreshing = true;
        onRetry();
      }
    }

    // The category tip is offered only when the list is idle, non-empty and on the primary page.
    if (!loadingMore && feedItems != null && !feedItems.isEmpty() && isAvailable()) {
      showCategoryTip();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The adapter is released and the running query is cancelled when the fragment is destroyed.
    adapter = null;
    cancelLoadTask();
  }

  private void cancelLoadTask() {
    // The task is held through a weak reference, so it may already be collected; cancel runs only
    // on a live task and the reference is cleared either way.
    ArticleQueryThread runningTask = (loadTask != null) ? loadTask.get() : null;
    if (runningTask != null) {
      runningTask.cancel();
    }
    loadTask = null;
  }

  /**
   * Returns true only when the city really changed and the list was cleared. onSetAsPrimaryPage then stops,
   * so no second refresh is started. An unset city keeps an empty name in categoryKey and loads
   * nothing.
   */
  private boolean refreshLocalCityIfChanged() {
    if (isDestroyed2()) {
      return false;
    }

    if (!"news_local".equals(category))
      return false;

    // The current display name is compared with the city the list was loaded for; no change means
    // nothing to reload.
    String city = cityManager.getLocalDisplayName();
    if (StringUtils.equal(cityName, city))
      return false;

    // remove all items and reset loading state
    feedItems.clear();
    loadingState.reset();
    refreshList();

    // An unset city shows the city tip and keeps an empty city name.
    boolean cityChanged = isLocalCityUnset();
    setCityTipVisible(cityChanged);

    cityName = city;
    if (cityChanged)
    {
      cityName = "";
    }
    categoryKey = category + "_" + cityName;

    if (!cityChanged) {
      // begin refreshing immediately if we have city name
      requestId++;
      // Any running load counts as superseded: requestId moves on, the loading flags are cleared
      // and the pull animation is ended before the new query starts.
      loadingMore = false;
      finishRefresh();
      refreshing = false;
      if (isAvailable() && activityHelper.isConnected()) {
        onRetry();
      }
    }
    return true;
  }

  private void setCityTipVisible(boolean visible)
  {
    // channelTipText may be null, and then the call does nothing.
    if (channelTipText == null)
    {
      return;
    }
    if  (visible)
    {
      channelTipText.setVisibility(View.VISIBLE);
    }
    else
    {
      channelTipText.setVisibility(View.GONE);
    }
  }

  private boolean isLocalCityUnset() {
    // True only for news_local when the city name is empty or equals 本地 and CategoryManager still
    // reports the local category; every other category gives false.
    if (!"news_local".equals(category))
    {
      return false;
    }
    if (!StringUtils.isEmpty(cityName) && !"本地".equals(cityName))
    {
      return false;
    }

    if ((cityManager != null) && cityManager.isLocalCategory())
    {
      return true;
    }

    return false;
  }

  boolean hasNetworkChanged() {
    // Reports each change once. Logged in, any difference from the stored time counts and is
    // stored, e.g. stored 500 and now 800 gives true once, then false. Logged out, a stored
    // positive time counts once and is reset to -1.
    if (accountManager.isLoggedIn()) {
      if (lastNetworkTime != accountManager.getLastNetworkTime()) {
        lastNetworkTime = accountManager.getLastNetworkTime();
        return true;
      }
    } else if (lastNetworkTime > 0) {
      lastNetworkTime = -1;
      return true;
    }

    return false;
  }

  @Override
  public boolean isAvailable() {
    // With a host, the page is available only while it is the host's primary page; without a host
    // it is always available.
    FragmentHost host = getParentListener();
    if (host != null) {
      return host.isPrimaryPage(this);
    }

    return true;
  }

  @Override
  public void onRefresh() {
    // Reapplies night mode and rebinds the visible rows; nothing runs once the view is gone.
    if (!isViewValid())
      return;

    applyNightMode();

    if (adapter != null) {
      // Visible rows are tagged before notifyDataSetChanged rebinds them.
      tagVisibleChildren();
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void applyTheme(Resources resources, boolean isNight) {
    super.applyTheme(resources, isNight);

    emptyView.setImageResource(NightModeManager.resolveColor(
        ResourcesId.inst().getId("drawable", "jrtt_detail_loading"), isNight));

    // This block also uses dividerView and channelTipText without a null check, so they must exist
    // whenever cityBar and tipText do.
    if (cityBar != null && tipText != null) {
      tipText.setTextColor(resources.getColor(NightModeManager
          .resolveColor(ResourcesId.inst().getId("color", "jrtt_list_city_category_tip_text"), isNight)));
      tipText.setCompoundDrawablesWithIntrinsicBounds(
          0,
          0,
          NightModeManager
              .resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_city_native"), isNight),
          0);

      dividerView.setBackgroundColor(resources.getColor(NightModeManager
          .resolveColor(ResourcesId.inst().getId("color", "jrtt_divider"), isNight)));

      channelTipText.setCompoundDrawablesWithIntrinsicBounds(
          0,
          NightModeManager
              .resolveColor(ResourcesId.inst().getId("drawable", "jrtt_arrow_channel"), isNight),
          0,
          0);
      channelTipText.setTextColor(resources.getColor(NightModeManager
          .resolveColor(ResourcesId.inst().getId("color", "jrtt_list_city_category_hint_text"), isNight)));
    }

    // Each sub-channel row, its parent, the ImageView children of that parent and the option
    // TextViews are recolored with the day or night variant of their resource.
    if (extraLayouts != null && extraLayouts.size() > 0) {
      for (int i = 0; i < extraLayouts.size(); i++) {
        LinearLayout extraLayout = extraLayouts.get(i);
        if (extraLayout == null) {
          continue;
        }
        extraLayout.setBackgroundColor(getResources().getColor(
            NightModeManager.resolveColor(ResourcesId.inst().getId("color",
                "jrtt_activity_bg_color"), isNight)));
        LinearLayout parentPull = (LinearLayout) extraLayout.getParent();
        if (parentPull != null) {
          parentPull.setBackgroundColor(getResources().getColor(
              NightModeManager.resolveColor(ResourcesId.inst().getId("color",
                  "jrtt_activity_bg_color"), isNight)));
          for (int index = 0; index < parentPull.getChildCount(); index++) {
            View view = parentPull.getChildAt(index);
            if (view instanceof ImageView) {
              view.setBackgroundColor(getResources().getColor(
                  NightModeManager.resolveColor(ResourcesId.inst().getId("color",
                      "jrtt_ssxinxian1"), isNight)));
            }
          }
        }
        int optionCount = extraLayout.getChildCount();
        for (int j = 0; j < optionCount; j++) {
          View v = extraLayout.getChildAt(j);
          if (!(v instanceof TextView)) {
            continue;
          }
          TextView option = (TextView) v;
          option.setTextColor(getResources().getColorStateList(NightModeManager.resolveColor(
              ResourcesId.inst().getId("color", "jrtt_btn_common_text"), nightMode)));
          option.setBackgroundResource(NightModeManager.resolveColor(ResourcesId.inst().getId(
              "drawable",
              "jrtt_bg_subchannel_text"),
              isNight));
        }
      }
    }

    // The rows are rebound so the adapter's views pick up the new theme.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onAdapterUpdated() {
    // The empty view mirrors whether feedItems is empty after each adapter update.
    emptyView.setVisibility(feedItems.isEmpty() ? View.VISIBLE : View.GONE);

    // flag the item just before each divider, unless it is a divider itself
    for (int i = 0; i < feedItems.size(); i++) {
      if (feedItems.get(i).cellType == 17) {
        if (i > 0) {
          CellRef prev = feedItems.get(i - 1);
          if (prev.cellType != 17 &&
              prev.cellType != -1) {
            prev.isFlagged = true;
          }
        }
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 110 is the one showItemMenu passes when it opens an article detail. An OK
    // result sets refreshOnResume so onResume can restore the page state saved before the click.
    switch (requestCode) {
      case 110:
        if (resultCode == Activity.RESULT_OK) {
          if (dataManager == null)
            return;

          refreshOnResume = true;
        }

        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }

  }

  /**
   * Called when loadingMore flips and on the first resume, so the host can show this page's
   * loading state.
   */
  void notifyLoadingStatusChanged()
  {
    FragmentHost host = getParentListener();
    if (host != null)
    {
      host.onLoadingStatusChanged(this);
    }
  }

  @Override
  public void setRefreshing(boolean clicked) {

    // Refresh requested by the host. It is refused while a load runs or while the local city is
    // unset, where a notice is shown instead; clicked picks which event name is logged.
    if (!isViewValid())
      return;

    if (loadingMore)
      return;

    if (isLocalCityUnset()) {
      showCountNotifyDelayed(ResourcesId.inst().getId("string",
          "jrtt_city_category_list_notify_no_city"));
      return;
    }

    if (clicked) {
      showTip("refresh_click");
      UmengTracker.onLabelEvent(getActivity(), "category",
          "refresh_click_category_name_all");
    } else {
      showTip("refresh_button");
      UmengTracker.onLabelEvent(getActivity(), "category", "refresh_button_all");
    }
    // pullMode 1 marks the refresh for startLoadTask before the pull header starts.
    pullMode = 1;
    pullToRefreshList.setRefreshing();
  }

  @Override
  public void onSetAsPrimaryPage() {
    if (!isViewValid()) {
      Logger.debug("ArticleRecentFragment", "onSetAsPrimaryPage !viewValid " + categoryKey);
      return;
    }

    Logger.debug("ArticleRecentFragment", "onSetAsPrimaryPage " + categoryKey + " " + loadingMore);

    // hasNetworkChanged runs before the loadingMore check and stores the new time, so a change
    // seen during a load is used up without a reload.
    boolean networkChanged = hasNetworkChanged();

    if (loadingMore) {
      checkCategoryTip(false);
      return;
    }

    boolean refresh = false;
    boolean empty = false;
    boolean delayTip = true;

    // The local_news_failed event is logged the first time the page becomes primary with no city.
    if (!localNewsFailed && isLocalCityUnset()) {
      localNewsFailed = true;
      showTipFlagged("local_news_failed", false);
    }

    // A real city switch has already cleared and reloaded the list, so nothing else runs, not even
    // the adapter's primary-page hook.
    if ("news_local".equals(category) && refreshLocalCityIfChanged()) {
      return;
    }

    //为了避免网络切换进行刷新后重复刷新
    //如果网络切换导致列表清空，不再走下面刷新逻辑
    if (networkChanged && !feedItems.isEmpty() && activityHelper.isConnected()) {
      feedItems.clear();
      loadingState.reset();
      refreshList();
      if (accountManager.isLoggedIn()) {
        loadingState.loadState = 0;
      } else {
        loadingState.loadState = 1;
      }
      onRetry();
      delayTip = false;
    }
    else {
      // Empty list: start the refresh header and load. Non-empty and online: keep the current
      // items and refresh on top with pullMode 2. Offline with items: nothing starts and the tip
      // is shown with delay.
      if (feedItems.isEmpty())
        empty = true;
      else if (!StringUtils.isEmpty(category) && activityHelper.isConnected()) {
        //如果列表不为空，先显示当前的列表，同时刷新最新内容。
        pullMode = 2;
        refresh = true;
      }
      if (refresh || empty) {
        pullToRefreshList.setRefreshing(false);
        delayTip = false;
      }
    }

    // The tip is delayed when no refresh started; otherwise it is checked at once.
    if (delayTip) {
      showCategoryTip();
    } else {
      checkCategoryTip(false);
    }

    if (adapter != null) {
      adapter.onSetAsPrimaryPage();
    }
  }

  @Override
  public void onUnsetAsPrimaryPage() {
    if (adapter != null) {
      adapter.onUnsetAsPrimaryPage();
    }
  }

  @Override
  public String getTitle() {
    return category;
  }


  void showCategoryTip() {
    checkCategoryTip(true);
  }

  /**
   * Shows dataManager's tip for categoryKey in the notify view under tag 100. It stops if the list
   * is empty, the views are missing, there is no tip, or the same tip text is still showing. The
   * expiry stored per key is now plus the configured seconds in milliseconds, e.g. 5 s gives now +
   * 5000.
   */
  void checkCategoryTip(boolean delay) {

    Logger.debug("ArticleRecentFragment", "checkCategoryTip " + categoryKey + " " + delay);

    if (feedItems == null || feedItems.isEmpty())
      return;

    if (notifyView == null || notifyText == null)
      return;

    String tip = dataManager.getCategoryTip(categoryKey, delay);
    if (StringUtils.isEmpty(tip))
      return;

    Object currentTag = notifyView.getTag();
    int tag = (currentTag instanceof Integer) ? (Integer) currentTag : -1;
    if (tag == 100 && tip.equals(notifyText.getText())) {
      // 相同类型的tip没有显示完，不要重复显示
      return;
    }

    long duration = dataManager.getCategoryTipDuration() * 1000L;
    dataManager.setCategoryTipTime(categoryKey, System.currentTimeMillis() + duration);
    showNotifyView(100, tip, 0, true, duration, true, 0);
  }

  @Override
  protected void hideNotifyView(int tag) {
    // Hiding the category tip replaces the stored expiry with the real hide time.
    if (tag == 100) {
      // record when the category tip was hidden
      dataManager.setCategoryTipTime(categoryKey, System.currentTimeMillis());
    }

    super.hideNotifyView(tag);
  }

  @Override
  protected void handleTipClick(int tag) {
    // Clicking the category tip starts a refresh with pullMode 3, which startLoadTask logs as
    // tip_refresh and sends as the tip trigger.
    if (tag == 100) {
      if (!isViewValid() || loadingMore)
        return;

      pullMode = 3;
      pullToRefreshList.setRefreshing();
    } else {
      super.handleTipClick(tag);
    }
  }

  @Override
  protected void onTipEvent(int tag) {
    // Category tip events are dropped here; every other tag goes to the base class.
    if (tag != 100) {
      super.onTipEvent(tag);
    }

  }

  public void onPullRefresh(boolean toEnd) {
    isPullRefresh = toEnd;
    // A pull to the end while a load runs only shows the loading hint and ends the pull animation.
    if (loadingMore && isPullRefresh) {
      showCountNotifyDelayed(ResourcesId.inst().getId("string", "jrtt_ss_hint_loading"));
      finishRefresh();
      pullMode = 0;
      return;
    }

    // With no local city the pull is ended at once with a notice and no query starts.
    if (isLocalCityUnset()) {
      showCountNotifyDelayed(ResourcesId.inst().getId("string",
          "jrtt_city_category_list_notify_no_city"));
      pullToRefreshList.onRefreshComplete();
      pullMode = 0;
      return;
    }
    // pullMode 0 here means no other path asked for this refresh, so it is logged as a user pull.
    if (pullMode == 0) {
      showTip("refresh_pull");
      UmengTracker.onLabelEvent(getActivity(), "category", "refresh_pull_all");
    }

    refreshing = true;
    // The footer is hidden while a refresh runs.
    updateLoadMoreFooter(false);

    // As in onResume, a network-time change discards the list before loading, but here without
    // checking the connection.
    if (hasNetworkChanged() && !feedItems.isEmpty()) {
      feedItems.clear();
      loadingState.reset();
      refreshList();
      if (accountManager.isLoggedIn()) {
        loadingState.loadState = 0;
      } else {
        loadingState.loadState = 1;
      }
    }

    startLoadTask();
  }

  @Override
  protected String getCategoryName() {
    // Example: __all__ gives click_headline, video gives click_video, and an empty category gives
    // null.
    if ("__all__".equals(category))
      return "click_headline";
    else if (!StringUtils.isEmpty(category))
      return "click_" + category;
    else
      return null;
  }

  @Override
  public String getAdTag() {
    return LabelHelper.getCategoryName(getListType(), category);
  }

  @Override
  protected void showItemMenu(int position, final CellRef item, View clickView, boolean comment) {
    FragmentActivity activity = getActivity();
    if (activity == null || item == null)
      return;

    Article group = item.article;
    String categoryName = getCategoryName();

    // clicked the comment count
    if (comment && group != null && group.mGroupId > 0) {
      long commentCount = (group.mComment != null) ? group.mComment.replyCount : 0;

      JSONObject extraValues = new JSONObject();
      try {
        extraValues.put("item_id", group.mItemId);
        extraValues.put("aggr_type", group.mAggrType);
      } catch (JSONException e) {
        // ignore
      }

      UmengTracker.onUmengEventWithParams(getActivity(), "click_list_comment", categoryName,
          group.mGroupId, commentCount, extraValues);
    }

    trackArticleClick("detail_click", group);

    // Saving the clicked position with the current list lets onResume restore this exact page when
    // the detail screen returns OK.
    loadingState.pageNumber = position;
    loadingState.items = feedItems;

    dataManager.savePageState(loadingState, 1, category);

    ArticleClickListener clickListener = dataManager.getUi();
    if (clickListener instanceof ArticleClickHandler) {
      long itemId = group.mItemId;
      int aggrType = group.mAggrType;
      JSONObject extraValues = null;
      try {
        extraValues = new JSONObject();
        if(!extraValues.has("item_id")) {
          extraValues.put("item_id", itemId);
        }
        if(!extraValues.has("aggr_type")) {
          extraValues.put("aggr_type", aggrType);
        }
      } catch (Exception e) {
        // ignore
      }
      UmengTracker.onUmengEventWithParams(getActivity(), "go_detail", categoryName,
          group.mGroupId, item.itemId, extraValues);
    }

    // The detail opens with request code 110, which onActivityResult watches; the last argument is
    // true when the cell has a positive itemId.
    if (clickListener != null) {
      HashMap<String, Object> info = new HashMap<String, Object>();
      info.put("list_type", 1);
      info.put("category", category);
      info.put("view_comments", comment);
      info.put("is_jump_comment", comment);
      clickListener.openDetailFromFragment(context, this, info, 110, group, item.itemId > 0);
      activity.overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
          ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
    }
  }

  /**
   * After a load, or when a refresh starts (false), the footer offers "more" only while the list
   * has items and further pages; otherwise it is hidden.
   */
  private void updateLoadMoreFooter(boolean hasMore) {
    if (footerHolder == null) {
      return;
    }
    if (hasMore && !feedItems.isEmpty()) {
      footerHolder.showMoreButton();
    } else {
      footerHolder.hide();
    }
  }

  void checkScrollLoad() {
    // Called from onScroll near the end of the list; an idle, non-empty list is required.
    if (loadingMore || feedItems.isEmpty())
      return;

    footerHolder.hide();

    // Nothing is fetched when there are no further pages and nothing was loaded for offline use.
    if (!loadingState.hasMoreItems && !loadingState.isLoaded)
      return;

    if (activityHelper.isConnected()) {
      if (loadingState.hasMoreItems) {
        long currentTime = System.currentTimeMillis();
        // Online paging runs only while isActive() and more than 1000 ms after resumeTime, so
        // scroll events right after a resume start no load.
        boolean scrollDown = isActive() && currentTime - resumeTime > 1000;
        if (scrollDown) {
          onRetry();
        }
      }
    } else {
      // Offline, paging goes on only when earlier data was loaded.
      if (loadingState.isLoaded) {
        onRetry();
      }
    }
  }

  @Override
  protected void onRetry() {
    // Every retry goes through startLoadTask, whose mode and bounds depend on refreshing and
    // pullMode set by the caller.
    startLoadTask();
  }

  private void startLoadTask() {
    // The mode is read once and reset, so it applies to this request only.
    int byMode = pullMode;
    pullMode = 0;

    uiHandler.removeMessages(101);

    if (feedItems == null)
      return;

    // Only one query runs at a time; a pull during a load just gets the loading hint.
    if (loadingMore) {

      if (isPullRefresh) {
        showCountNotifyDelayed(ResourcesId.inst().getId("string", "jrtt_ss_hint_loading"));
      }

      return;
    }

    FragmentActivity activity = getActivity();
    if (activity == null)
      return;

    // An empty list always loads as a refresh from the top.
    if (feedItems.isEmpty()) {
      refreshing = true;
    }

    if (!refreshing) {
      pullMode = 0;
    }

    boolean offline = false;
    // Offline, a refresh stops unless the list is empty and already loaded, and a load-more stops
    // unless loaded. Requests that go on run with offline set.
    if (!activityHelper.isConnected()) {

      footerHolder.hide();

      if (refreshing) {
        if (!feedItems.isEmpty() || (feedItems.isEmpty() && !loadingState.isLoaded)) {
          refreshing = false;

          if (isPullRefresh) {
            finishRefresh();
            showTextNotify(getString(ResourcesId.inst().getId("string", "jrtt_network_unavailable")),
                true);
          }

          return;
        }
      } else if (!loadingState.isLoaded) {
        return;
      }

      offline = true;

    } else if (!refreshing && !loadingState.hasMoreItems) {
      // 网络模式，正常加载已经没有数据
      return;
    }

    // Load-more, automatic and tip refreshes each log their own event; other refreshes were logged
    // by their caller.
    if (!refreshing) {
      showTip("load_more");
      UmengTracker.onLabelEvent(getActivity(), "category", "load_more_all");
    } else if (byMode == 2) {
      showTip("refresh_auto");
      UmengTracker.onLabelEvent(getActivity(), "category", "refresh_auto_category_name_all");
    } else if (byMode == 3) {
      showTip("tip_refresh");
      UmengTracker.onLabelEvent(getActivity(), "category", "tip_refresh_all");
    }

    // For pull refreshes the header animation is turned on without firing the listener again, and
    // a category tip still showing is hidden.
    if (refreshing && isPullRefresh) {
      if (!pullToRefreshList.isRefreshing()) {
        pullToRefreshList.setRefreshingWithoutListener();
      }

      if (notifyView != null && notifyView.getVisibility() == View.VISIBLE
          && getCurrentTag() == 100) {
        hideTip();
      }
    }

    loadingMore = true;
    notifyLoadingStatusChanged();
    // 每个请求的requestId都不同,递增
    requestId++;
    // The footer shows a loading state only for load-more on a non-empty list.
    if (feedItems.isEmpty() || refreshing) {
      footerHolder.hide();
    } else {
      footerHolder.showLoading();
      footerText.setText(ResourcesId.inst().getId("string", "jrtt_loading_article_label"));
    }

    long topTime = 0;
    long bottomTime = 0;

    // A refresh asks for items newer than the later of lastUpdate and the first item's behotTime,
    // e.g. 1000 and 1200 give topTime 1200. An empty list or an error state sends 0.
    if (refreshing) {
      if (!feedItems.isEmpty() && !loadingState.isError) {
        long firstTime = feedItems.get(0).behotTime;
        topTime = loadingState.lastUpdate > firstTime ? loadingState.lastUpdate : firstTime;
        Logger.debug("ArticleRecentFragment",
            "query top: " + loadingState.lastUpdate + " " + firstTime);
      }
    } else {
      // Load-more asks below the earlier of lastRequest and the last item's time, e.g. 900 and 950
      // give 900. A lastRequest of 0 gives 950, and a last time of 0 or less uses any positive
      // lastRequest.
      long lastTime = feedItems.get(feedItems.size() - 1).behotTime;
      if (loadingState.lastRequest > 0 &&
          (loadingState.lastRequest < lastTime || lastTime <= 0))
        bottomTime = loadingState.lastRequest;
      else
        bottomTime = lastTime;

      Logger.debug("ArticleRecentFragment",
          "query bottom: " + loadingState.lastRequest + " " + lastTime);
    }

    // pullMode 2, 3 and 4 map to the auto, tip and last_read triggers; other modes send none.
    String trigger = null;
    if (byMode == 2) {
      trigger = "auto";
    } else if (byMode == 3) {
      trigger = "tip";
    } else if (byMode == 4) {
      trigger = "last_read";
    }

    // clearCache stays off: it wipes the cached articles of every category, not only this one's
    ArticleQueryParams params = new ArticleQueryParams
        (requestId, category, offline, topTime, bottomTime, 20, false, false, trigger, cityName, categoryExtra);

    ArticleQueryThread task = new ArticleQueryThread(activity, feedHandler, params);
    task.start();

    // The new task is started before the old reference is cancelled, so cancelLoadTask stops only
    // the older task; the new one is then stored.
    cancelLoadTask();
    loadTask = new WeakReference<ArticleQueryThread>(task);
  }

  /**
   * Runs wherever a refresh ends or is abandoned, so the host callback fires for failures and
   * early exits as well as for results.
   */
  private void finishRefresh() {
    pullToRefreshList.onRefreshComplete();
    /***
     * 调用外部APP的刷新完成回调
     */
    if (this.feedCallback != null) {
      feedCallback.onRefreshComplete();
    }
  }

  @Override
  public void onQueryResult(boolean success, ArticleQueryParams res) {

    if (!isViewValid()) {
      return;
    }

    // Only the latest query's result is applied, because each start and reset increments
    // requestId.
    if (res != null && requestId == res.requestId) {

      // manual keeps the fact of a successful refresh before refreshing is cleared below; it gates
      // the read-record update.
      boolean manual = (refreshing && success);
      loadingMore = false;
      notifyLoadingStatusChanged();

      // For local news, bit 1 of feedFlag hides the city bar after a refresh.
      if (refreshing && "news_local".equals(category)) {
        boolean hide = ((res.feedFlag & 1) > 0);
        if (cityBar != null) {
          cityBar.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
      }

      footerHolder.hide();

      if (refreshing) {
        finishRefresh();
      } else {
        updateLoadMoreFooter(true);
      }

      String label = "__all__".equals(category) ? "newtab" : "category";
      String state = refreshing ? "refresh" : "load_more";
      if (!success) {
        // Error 19 shows its tip only when the list is empty; other errors always show theirs. The
        // code also picks a load_status label, e.g. a headline refresh with 13 logs
        // newtab_refresh_connect_timeout.
        if (res.errorCode != 19 || feedItems.isEmpty()) {
          showCountNotifyDelayed(ImageDownloader.getErrorTipId(res.errorCode));
        }
        if (refreshing) {
          refreshing = false;
        }

        String abnormalState;

        switch (res.errorCode) {
        case 12:
          abnormalState = "no_connection";
          break;
        case 13:
          abnormalState = "connect_timeout";
          break;
        case 14:
          abnormalState = "network_timeout";
          break;
        case 15:
          abnormalState = "network_error";
          break;
        case 16:
          abnormalState = "server_error";
          break;
        case 17:
          abnormalState = "api_error";
          break;
        case 19:
          abnormalState = "service_unavailable";
          break;
        default:
          abnormalState = "unknown_error";
          break;
        }

        UmengTracker.onUmengEvent(getActivity(), "load_status", label + "_" + state + "_"
            + abnormalState, res.errorCategory, 0);
      } else {
        UmengTracker.onLabelEvent(getActivity(), "load_status", label + "_" + state + "_"
            + "done");

        FeedCache.getInstance().mergeResponse(res);

        // local data that should be reloaded from the network afterwards
        boolean needReload = (res.needNetworkReload && res.fromLocal);
        // Offline data, or cached data waiting for a network reload, counts as a replacement: it
        // sets the error, loaded and more flags instead of counting updates.
        boolean replace = (res.offline || needReload);

        // Emptiness before this result is kept for the reload and loadState decisions.
        boolean empty = feedItems.isEmpty();

        // Reback duplicates are removed from the raw response before dataManager filters it.
        filterRebackItems(res.data, res.tip);

        List<CellRef> newItems = dataManager.filterCellRefs(res.data);
        List<Long> videoIds = new ArrayList<Long>();

        // 本地缓存无法确定时间有效性，使用当前时间作为刷新时间
        if (!newItems.isEmpty()) {
          // Cached results keep their stored refresh time and network results use now; a time of 0
          // or less is not stored.
          long lastRefreshTime = res.localRefreshTime;
          if (!res.fromLocal) {
            lastRefreshTime = System.currentTimeMillis();
          }

          if (lastRefreshTime > 0) {
            dataManager.setLastRefreshTime(categoryKey, lastRefreshTime);
          }
        } else if (refreshing && !res.fromLocal) {
          // 返回数据为空，仍更新最后一次刷新时间
          dataManager.setLastRefreshTime(categoryKey, System.currentTimeMillis());
        }

        boolean scrollToTop;
        boolean hasMore;

        if (refreshing) {
          refreshing = false;
          // A first fill from cache younger than the auto-refresh interval cancels the network
          // reload, e.g. an interval of 600 s and a cache 120 s old skip it.
          if (empty && !newItems.isEmpty()) {
            if (res.localRefreshTime > 0) {
              // 根据最后一次刷新时间来判断是否需要刷新
              long curTime = System.currentTimeMillis();
              long iInterval = dataManager.getAutoRefreshInterval() * 1000L;
              if (curTime - res.localRefreshTime < iInterval) {
                Logger.info("ArticleRecentFragment",
                    "lastTime is " + res.localRefreshTime + " and interval is " + iInterval);
                needReload = false;
              }
            }
          }

          int removeCount = 0;

          // A response from the top (bottomTime 0 or less), or online with more pages, rebuilds
          // the list from the response alone. removeCount is the merged size less entries already
          // read, e.g. 8 merged with 2 read gives 6.
          if (!feedItems.isEmpty() && !newItems.isEmpty() &&
              (res.bottomTime <= 0 || (!res.offline && res.hasMore))) {
            List<CellRef> merged = ListMerger.mergeLists(feedItems, newItems, false);

            removeCount = merged.size();
            for (CellRef item : merged) {
              if (item.article != null &&
                  item.article.mReadTimestamp > 0) {
                removeCount--;
              }
            }

            if (removeCount < 0)
              removeCount = 0;

            feedItems.clear();
          }

          // An empty list takes loadState from the login state (the current one for replacements,
          // the response's otherwise). Otherwise the response is merged into the shown list and
          // removeCount is recounted the same way.
          if (feedItems.isEmpty()) {
            if (replace ? accountManager.isLoggedIn() : res.isLogin) {
              loadingState.loadState = 0;
            } else {
              loadingState.loadState = 1;
            }
          } else {
            newItems = ListMerger.mergeLists(feedItems, newItems, false);

            int size = newItems.size();
            for (CellRef item : newItems) {
              if (item.article != null &&
                  item.article.mReadTimestamp > 0) {
                size--;
              }
            }

            removeCount = (size < 0) ? 0 : size;
            loadingState.updateState(res.isLogin);
          }

          int count = newItems.size();
          // lastUpdate only moves forward to newer top times.
          if (loadingState.lastUpdate < res.topTime)
            loadingState.lastUpdate = res.topTime;

          // With nothing new, a fresh empty list records the request bound, offline data shows a
          // warning, and online data shows the default or server tip; the list is not changed.
          if (count <= 0) {

            if (empty && res.bottomTime > 0)
              loadingState.lastRequest = res.bottomTime;

            if (res.offline) {
              showCountNotify(ResourcesId.inst().getId("string", "jrtt_network_unavailable"), true);
              if (empty)
                loadingState.isLoaded = false;
            } else {

              //show default tips
              if (res.tip == null) {
                showArticleTipsDefault(null, true);
              } else {
                showArticleTipsDefault(res.tip, false);
              }
            }

            return;
          }

          boolean showTip = false;

          if (res.tip != null) {
            showArticleTips(res.tip, false, count);

            // 显示了文章刷新提示，就不再显示刷新了多少条文章
            showTip = true;
          }

          // New items go in front of the existing ones; feedItems is refilled from newItems
          // further down.
          newItems.addAll(feedItems);
          feedItems.clear();

          // Replacement data leaves the error flag set unless it completed a list that was empty.
          if (replace) {
            if (empty && res.dataComplete) {
              loadingState.isError = false;
            } else {
              loadingState.isError = true;
            }
            loadingState.isLoaded = true;
            loadingState.hasMoreItems = true;
          } else {
            // removeCount is capped to the number of new items, e.g. 6 counted with 5 new gives 5;
            // the update count is shown only when no server tip was shown.
            if (removeCount < 0 || removeCount > count) {
              removeCount = count;
            }

            if (removeCount > 0 && !showTip) {
              showTextNotifyDelayed(String.format(getString(ResourcesId.inst().getId("string",
                  "jrtt_pattern_update")), removeCount));
            }

            loadingState.isError = false;
            if (res.hasMore) {
              loadingState.isLoaded = true;
              loadingState.hasMoreItems = true;
            }
          }

          if (res.bottomTime > 0)
            loadingState.lastRequest = res.bottomTime;

          scrollToTop = true;
          hasMore = false;

        } else {

          // Load-more merges at the bottom, and offline or cached data may overwrite matching
          // entries.
          boolean overwrite = (res.offline || res.fromLocal);

          newItems = ListMerger.mergeLists(feedItems, newItems, overwrite);

          // Offline paging stays possible only while the merge produced items, and then the state
          // is marked as error.
          if (res.offline) {
            hasMore = !newItems.isEmpty();
            loadingState.isLoaded = hasMore;
            if (hasMore) {
              loadingState.isError = true;
            }
          } else {
            hasMore = res.hasMore;
            loadingState.hasMoreItems = hasMore;
            loadingState.updateState(res.isLogin);
          }

          // During paging lastRequest only moves down to older bounds.
          if (res.bottomTime > 0) {
            if (loadingState.lastRequest > res.bottomTime)
              loadingState.lastRequest = res.bottomTime;
          }

          if (loadingState.isLoaded)
            footerHolder.showMoreButton();

          scrollToTop = false;
        }

        removeDislikeItems(newItems);

        // After a successful manual refresh the first item's key becomes lastKey, unless it
        // already matches the stored read record or the current lastKey; onDestroyView saves it.
        if (manual && isFeedEnabled()) {

          if (newItems != null && newItems.size() > 0) {
            String key = newItems.get(0).groupKey;
            ReadRecord record = dataManager.getReadRecordManager().getRecord(category);
            boolean needUpdate = true;
            if (record != null && StringUtils.equal(record.groupKey, key)) {
              needUpdate = false;
            }

            if (needUpdate && StringUtils.equal(lastKey, key)) {
              needUpdate = false;
            }

            if (needUpdate) {
              lastKey = newItems.get(0).groupKey;
              lastTimestamp = System.currentTimeMillis();
            }
          }
        }

        // On the refresh path feedItems was cleared above, so this refills it with new items
        // followed by the old ones.
        if (!newItems.isEmpty()) {
          feedItems.addAll(newItems);
          refreshList();
        } else {
          updateLoadMoreFooter(hasMore);
        }

        // Sub-channels sent with the response replace the stored options and the header is
        // rebuilt.
        if (res.subEntrances != null) {//subchannel
          filterOptions.clear();
          filterOptions.addAll(res.subEntrances);
          buildSubChannelHeader();
        }

        // 新数据需要滚动到顶部
        if (scrollToTop) {
          listView.setSelection(0);
        }

        // A pending reload starts a network refresh now. Otherwise a non-empty list records
        // lastUpdate for categoryKey and offers the category tip on the primary page.
        if (needReload && activityHelper.isConnected()) {
          refreshing = true;
          onRetry();
        } else if (!feedItems.isEmpty()) {
          long lastTime  = loadingState.lastUpdate;
          dataManager.setLastUpdateTime(categoryKey, lastTime);

          if (isAvailable()) {
            showCategoryTip();
          }
        }

        if (dislikeTipEnabled && !feedItems.isEmpty()) {
          // Message 101 leads to showDislikeTip through handleMsg one second later.
          uiHandler.sendEmptyMessageDelayed(101, 1000);
        }

        if (dislikeManager != null) {
          // An open dislike dialog is closed, since the rows it belongs to may have changed.
          DislikeDialog dialog = dislikeManager.getDialog();
          if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
          }
        }

      }
    }
  }

  /**
   * Reads the category's sub-channel JSON array from the app_setting preferences under category
   * plus sub_channel and keeps the valid entries. Any error is swallowed, leaving filterOptions as
   * far as it got filled.
   */
  private void loadSubChannels() {
    try {
      String content = null;

      // The lock is a string literal, which Java interns, so it is shared with any other code that
      // synchronizes on the same literal.
      synchronized ("app_setting") {
        FragmentActivity activity = getActivity();
        SharedPreferences pref = activity.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        content = pref.getString(category + "sub_channel", null);
      }

      if (StringUtils.isEmpty(content))
        return;

      JSONArray array = new JSONArray(content);
      // filterOptions is cleared only once the stored text has parsed as an array.
      filterOptions.clear();

      for (int i = 0; i < array.length(); ++i) {
        JSONObject obj = array.getJSONObject(i);
        if (obj != null) {
          SubEntrance entrance = new SubEntrance();
          entrance.parse(obj);
          if (entrance.isValid())
            filterOptions.add(entrance);
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * Only for logged-in users, cells of type 11 are removed from the list in place; null cells
   * stay.
   */
  private void removeDislikeItems(List<CellRef> items) {
    if (accountManager != null && accountManager.isLoggedIn()) {
      Iterator<CellRef> iterator = items.iterator();
      while (iterator.hasNext()) {
        CellRef item = iterator.next();
        if (item == null)
          continue;

        if (item.cellType == 11) {
          iterator.remove();
        }
      }
    }
  }

  /**
   * Filters the raw response in place. Type 0 articles marked reback are removed only when their
   * stored copy already had an impression, and those group ids are reported once as reback_dup.
   * Type 10 cells are removed unless they are app ads whose app is missing or outdated; other
   * cells stay. A removed reback marks the tip as duplicated.
   */
  protected void filterRebackItems(List<CellRef> list, TipInfo info) {
    if (list == null)
      return;

    if (getActivity() == null)
      return;

    Iterator<CellRef> iterator = list.iterator();
    JSONObject extra = new JSONObject();
    JSONArray gids = new JSONArray();

    boolean hasFilter = false;
    while (iterator.hasNext()) {
      CellRef item = iterator.next();
      if (item == null)
        continue;

      boolean remove = true;

      if (item.cellType == 0) {
        Article article = item.article;
        if (article == null || !article.isReback())
          continue;

        Article saved = dataManager.getArticleByKey(article.getItemKey());

        if (saved != null && saved.hasImpression()) {
          gids.put(saved.mGroupId);
          hasFilter = true;
        } else {
          remove = false;
        }
      } else if (item.cellType == 10) {
        AppItem ad = item.adItem;
        if (ad != null && ad.isAppAd()
            && (!IntentUtils.isInstalledApp(context, ad.packageName) || !ad.isInstalledUpToDate(context))) {
          remove = false;
        }
      } else {
        remove = false;
      }

      if (remove) {
        iterator.remove();
      }
    }

    //filter items, report
    if (hasFilter && gids.length() > 0) {
      try {
        extra.put("gids", gids);
      } catch (JSONException e) {
      }

      UmengTracker.onUmengEventWithParams(context, "recommend_feed", "reback_dup", 0, 0, extra);
    }

    if (info != null && hasFilter) {
      info.duplicated = true;
    }
  }

  void showDislikeTip() {
    // Runs from message 101. It passes a visible anchor found by the adapter to the host, and only
    // while resumed, enabled and on the primary page.
    if (!isViewValid() || !isResumed())
      return;

    if(!dataManager.isDislikeTipEnabled())
      return;

    if (!isAvailable())
      return;

    FragmentHost host = getParentListener();
    if (host == null)
      return;

    int[] loc = new int[2];
    if (adapter.findVisibleAnchor(listView, loc)) {
      host.tryShowItemDislikeTip(loc[0], loc[1]);
    }
  }

  @Override
  public void handleMsg(Message msg) {

    // Nothing runs once the view is gone; message 101 shows the dislike tip and others go to the
    // base handler.
    if (!isViewValid())
      return;

    switch (msg.what) {
      case 101:
        showDislikeTip();
        break;

      default:
        super.handleMsg(msg);
        break;
    }

  }

  @Override
  protected void showTipFlagged(String action, boolean appendCategory) {

    // Headline events use the label new_tab and keep the action. Other categories use category and
    // may add the category, e.g. refresh with video gives refresh_video.
    String label;
    if ("__all__".equals(category)) {
      label = "new_tab";
    } else {
      label = "category";
      if (appendCategory && action != null && category != null)
        action = action + "_" + category;
    }

    UmengTracker.onLabelEvent(getActivity(), label, action);
  }

  @Override
  protected void showNotice(String categoryType) {
    UmengTracker.onLabelEvent(getActivity(), "new_tab", categoryType);
  }

  protected void trackArticleClick(String action, ArticleItem article) {
    // Articles without a positive group id are not logged.
    if (article == null || article.mGroupId <= 0)
      return;

    JSONObject extraValues = new JSONObject();
    try {
      extraValues.put("item_id", article.mItemId);
      extraValues.put("aggr_type", article.mAggrType);
    } catch (JSONException e) {
      // ignore
    }

    UmengTracker.onUmengEventWithParams(getActivity(), "new_tab", action,
        article.mGroupId, 0, extraValues);
  }

  public void fillTopItems(int topCount, List<CellRef> items) {
    // Copies up to topCount leading items into items; a topCount of 0 or less, or a list no longer
    // than topCount, copies all. Example: topCount 3 of 10 copies the first three.
    if (items == null || feedItems == null || feedItems.isEmpty())
      return;

    if (topCount > 0 && feedItems.size() > topCount) {
      items.addAll(feedItems.subList(0, topCount));
    } else {
      items.addAll(feedItems);
    }
  }

  @Override
  public void onDataRefreshed() {

    // Only the headline with info structure gets a search entry, and only when the host turned
    // search on.
    if (useInfoStructure && "__all__".equals(category)) {

      if (!searchEnabled) {
        // not show search entry
        return;
      }

      pullToRefreshList.setSearchEnabled(true, new SearchEntryClickListener(this),
          new DayNightThemeListener(this));
    }
  }

  private boolean findMoreChannelIndex() {
    // Looks for the option whose trimmed name equals the localized 'more' label, ignoring case,
    // and stores its index. The scan returns false at the first null or nameless option.
    if (this.filterOptions == null || this.filterOptions.size() <= 0) {
      return false;
    }
    String subChannelMoreStr = getResources().getString(
        ResourcesId.inst().getId("string", "jrtt_sub_channel_more"));
    if (TextUtils.isEmpty(subChannelMoreStr)) {
      return false;
    }
    for (int index = 0; index < this.filterOptions.size(); index++) {
      final SubEntrance option = this.filterOptions.get(index);
      if (option == null || TextUtils.isEmpty(option.name)) {
        return false;
      }
      String titleText = option.name.trim();
      if (subChannelMoreStr.equalsIgnoreCase(titleText)) {
        subChannelMoreIndex = index;
        return true;
      }
    }
    return false;
  }

  private void moveMoreChannelToEnd() {
    // Swaps the 'more' option with the last one, e.g. index 1 of 5 trades places with index 4; an
    // option already last stays put.
    if (!findMoreChannelIndex()) {
      return;
    }
    int sizeCount = this.filterOptions.size() - 1;
    if (subChannelMoreIndex >= 0 && subChannelMoreIndex < sizeCount) {
      SubEntrance tempEntry = this.filterOptions.get(subChannelMoreIndex);
      this.filterOptions.set(subChannelMoreIndex, this.filterOptions.get(sizeCount));
      this.filterOptions.set(sizeCount, tempEntry);
    }
  }

  private void buildSubChannelHeader() {
    // Fills each pull header's extra row with one text view per valid option, left to right, but
    // only for non-headline categories with info structure.
    if (!useInfoStructure || "__all__".equals(category)) {
      return;
    }
    if (this.filterOptions == null || this.filterOptions.size() <= 0) {
      return;
    }
    if (pullToRefreshList == null || pullToRefreshList.getHeaderLayoutList() == null
        || pullToRefreshList.getHeaderLayoutList().size() <= 0) {
      return;
    }
    // With 'more' moved to the last slot, the overflow code below can take it from there.
    if (findMoreChannelIndex()) {
      moveMoreChannelToEnd();
    }
    pullToRefreshList.setExtraEnabled(true);
    for (int header = 0; header < pullToRefreshList.getHeaderLayoutList().size(); header++) {
      if (pullToRefreshList.getHeaderLayoutList().get(header) == null ||
          ((com.ss.android.handmark.pulltorefresh.library.internal.LoadingLayout) pullToRefreshList.getHeaderLayoutList()
              .get(header)).getExtraLayout() == null) {
        continue;
      }
      LinearLayout layout = ((com.ss.android.handmark.pulltorefresh.library.internal.LoadingLayout) pullToRefreshList
          .getHeaderLayoutList().get(header)).getExtraLayout();
      if (layout != null) {
        layout.removeAllViews();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int totalWidth = metrics.widthPixels;
        TextView lastView = null;
        layout.setBackgroundColor(getResources().getColor(
            NightModeManager.resolveColor(ResourcesId.inst().getId("color",
                "jrtt_activity_bg_color"), nightMode)));
        for (int option = 0; option < this.filterOptions.size(); option++) {
          final SubEntrance entrance = this.filterOptions.get(option);
          if (entrance == null || !entrance.isValid()) {
            continue;
          }
          TextView optionView = new TextView(getActivity());
          optionView.setText(entrance.name);
          optionView.setTextSize(14);
          optionView.setTextColor(getResources().getColorStateList(NightModeManager
              .resolveColor(ResourcesId.inst().getId("color", "jrtt_btn_common_text"), nightMode)));
          optionView.setBackgroundResource(NightModeManager.resolveColor(ResourcesId.inst().getId(
              "drawable",
              "jrtt_bg_subchannel_text"),
              nightMode));
          optionView.setPadding(getResources().getDimensionPixelOffset(ResourcesId.inst().getId(
              "dimen",
              "jrtt_subchannel_padding_left")),
              0,
              getResources().getDimensionPixelOffset(ResourcesId.inst().getId("dimen",
                  "jrtt_subchannel_padding_right")),
              0);
          optionView.setGravity(Gravity.CENTER);
          // marginLeft holds a dimension resource id, not pixels; the first option uses its own
          // first-margin id, and both are turned into pixels below.
          int marginLeft = ResourcesId.inst().getId("dimen", "jrtt_subchannel_margin_left");
          if (option == 0) {
            marginLeft = ResourcesId.inst().getId("dimen", "jrtt_subchannel_first_margin_left");
          }
          // Measuring the row with unspecified specs gives the width used by the options already
          // added, which is where the next one starts.
          layout.measure(0, 0);
          int startPos = layout.getMeasuredWidth();
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT,
              getResources().getDimensionPixelOffset(
                  ResourcesId.inst().getId("dimen", "jrtt_subchannel_height")));
          params.setMargins(getResources().getDimensionPixelOffset(marginLeft),
              getResources().getDimensionPixelOffset(
                  ResourcesId.inst().getId("dimen", "jrtt_subchannel_margin_top")),
              getResources().getDimensionPixelOffset(
                  ResourcesId.inst().getId("dimen", "jrtt_subchannel_margin_left")),
              getResources().getDimensionPixelOffset(
                  ResourcesId.inst().getId("dimen", "jrtt_subchannel_margin_bottom")));
          optionView.setLayoutParams(params);
          optionView.measure(0, 0);
          // An option that would pass the screen width less one margin ends the row. The 'more'
          // entry is taken from the last index, where moveMoreChannelToEnd placed it.
          if (optionView.getMeasuredWidth() + startPos > totalWidth - getResources()
              .getDimensionPixelOffset(
                  ResourcesId.inst().getId("dimen", "jrtt_subchannel_margin_left"))) {
            // replace the last visible option with the "more" entry if there is one
            if (findMoreChannelIndex() && lastView != null) {
              SubEntrance moreEntrance = this.filterOptions.get(this.filterOptions.size() - 1);
              lastView.setText(moreEntrance.name);
              lastView.setTag(moreEntrance.value);
            }
            break;
          }
          // Each view carries its option value as tag for TagClickListener.
          optionView.setTag(entrance.value);
          optionView.setOnClickListener(new TagClickListener(this));
          layout.addView(optionView);
          lastView = optionView;
        }
        // The row is kept so applyTheme can recolor it later.
        extraLayouts.add(layout);
      }
    }
  }

  private void initSubChannels() {
    // Stored sub-channels are loaded first so buildSubChannelHeader has options before any
    // response arrives.
    if (!useInfoStructure) {
      return;
    }

    // 汇总频道不需要子频道
    if ("__all__".equals(category)) {
      return;
    }
    loadSubChannels();
    buildSubChannelHeader();
  }

  @Override
  protected void onFeedItemsChanged(List<CellRef> list) {
    // Read dividers are only kept while the feed is enabled.
    if (!isFeedEnabled() || list == null)
      return;

    // Flags are cleared and old dividers (cell type -1) are removed, so at most one divider is
    // placed anew on each call.
    if (list.size() > 0) {
      for (Iterator<CellRef> iterator = list.iterator(); iterator.hasNext(); ) {
        CellRef item = iterator.next();
        item.isFlagged = false;
        if (item.cellType == -1) {
          iterator.remove();
        }
      }
    }

    int dividePos = -1;
    ReadRecord record = dataManager.getReadRecordManager().getRecord(category);
    long currentTime = System.currentTimeMillis();

    for (int i = 0; i < list.size(); i++) {
      CellRef item = list.get(i);

      // behotTime is in seconds, so it is scaled to milliseconds before comparing with 24 hours.
      // The first item older than that gets a pending divider before it; if it is among the first
      // 5, the scan stops with no divider. Example: item 7 is 30 hours old, so a divider goes in
      // at 7 and item 6 is flagged.
      long behotTime = item.behotTime * 1000L;
      if (currentTime - behotTime > 24 * 60 * 60 * 1000L) {
        // 前5条之内不做处理
        if (i < 5)
        {
          break;
        }

        dividePos = i;
        CellRef divider = new CellRef(-1);
        divider.behotTime = item.behotTime;
        divider.pendingFlag = true;
        divider.timestamp = -1;
        list.add(dividePos, divider);

        dividePos = i - 1;
        break;
      } else {
        // Otherwise the first item matching the read record past the first 5 gets a divider
        // stamped with the record time; matches in the first 5 are skipped.
        if (record != null && !StringUtils.isEmpty(record.groupKey) &&
            record.groupKey.equals(item.groupKey)) {

          // 前5条之内不做处理
          if (i < 5) {
            continue;
          }

          dividePos = i;

          CellRef divideCell = new CellRef(-1);
          divideCell.behotTime = item.behotTime;
          divideCell.pendingFlag = false;
          divideCell.timestamp = record.time;
          list.add(dividePos, divideCell);

          dividePos = i - 1;

          break;
        }
      }
    }

    // The item just before the inserted divider is flagged.
    if (dividePos >= 0) {
      list.get(dividePos).isFlagged = true;
    }
  }

  @Override
  public String getCategory() {

    return category;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    super.onScrollStateChanged(view, scrollState);
    // The adapter learns when the list is flinging. On idle and online it may preload from the
    // last visible data position, header views excluded, and a preload is logged.
    if (adapter != null) {
      adapter.setScrolling(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
    }

    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listView != null
        && adapter != null) {

      if (!isViewValid())
        return;

      // Any exception from the preload is ignored.
      try  {
        if (activityHelper.isConnected() &&
            adapter.preloadFrom(listView.getLastVisiblePosition() - listView.getHeaderViewsCount())) {
          this.showTip("pre_load_more");
          UmengTracker.onLabelEvent(getActivity(), "category", "pre_load_more_all");
        }
      } catch (Exception e) {
      }
    }

  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    // The distance guess is read from the list view through ReflectHelper and passed to the host;
    // any failure is swallowed and the callback is skipped.
    try {
      if (listViewHelper == null) {
        listViewHelper = ReflectHelper.of(view);
      }
      int distanceGuess = 0;
      int guess = (Integer) listViewHelper.call("mFirstPositionDistanceGuess", new Class[0]).get();
      // The guess is used unless the first row is at position 0 and shorter than the guess's size;
      // then 0 is sent.
      if (firstVisibleItem != 0 || view.getChildAt(firstVisibleItem).getHeight() >= Math.abs(guess)) {
        distanceGuess = guess;
      }
      if (feedCallback != null) {
        feedCallback.onViewScroll(view, distanceGuess);
      }
    } catch (Throwable e) {

    }
    // Paging starts when the end is within 5 rows, e.g. 30 rows, first 22 and 4 visible give 31,
    // which is at least 30.
    if (totalItemCount > 1 && totalItemCount <= firstVisibleItem + visibleItemCount + 5) {
      checkScrollLoad();
    }

    if (adapter != null) {
      adapter.onScrollChanged();
    }

  }

  @Override
  public void onViewScrollChanged(int x, int y, int oldX, int oldY) {
    super.onViewScrollChanged(x, y, oldX, oldY);
    // The adapter is told of view scroll changes, as it is in onScroll.
    if (adapter != null) {
      adapter.onScrollChanged();
    }
  }

  @Override
  public void onCardUpdated(CellRef item) {
  }

  /**
   * The headline mixes in hotsoon short videos (cell type 1). After a pull on the headline their
   * play urls are fetched ahead, as handleItemClick does for one video before opening it.
   */
  void queryHotsoon(Context context) {
    // Only non-empty play urls are collected, and nothing is fetched when there are none.
    List<String> urls = new ArrayList<String>();
    for (CellRef item : feedItems) {
      if (item.cellType == 1 && item.shortVideo != null && !StringUtils.isEmpty(item.shortVideo.playUrl)) {
        urls.add(item.shortVideo.playUrl);
      }
    }
    if (!urls.isEmpty()) {
      ImageDownloader.prefetchUrls(urls, context, true);
    }
  }

  protected int getListType() {
    // List type 1, the same value this class uses for saved page state and the list_type of the
    // detail info map.
    return 1;
  }

}
