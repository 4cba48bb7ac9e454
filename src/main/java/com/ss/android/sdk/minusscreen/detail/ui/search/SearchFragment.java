/*
 * Drives the search screen on top of SearchBaseFragment: it binds the tip, empty and no-result
 * views, builds the search page URL from the keyword, article ids and location, and shows results
 * either in an embedded browser fragment or by only hiding the empty view. A mode flag read from
 * AppData chooses between the two. onActivityCreated sets that flag before restoring the query,
 * and a posted SearchRestoreRunnable later chooses between history and the tip. Query callbacks
 * are matched against requestId so only the current request ends loading, and theme changes
 * recolour every view and reach the web page through a JavaScript call.
 */
package com.ss.android.sdk.minusscreen.detail.ui.search;

import android.content.Intent;
import android.content.res.Resources;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.app.BrowserFragment;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.location.core.LocationHelper;
import com.ss.android.sdk.minusscreen.common.browser.MiscBrowserFragment;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.control.article.ArticleQueryParams;
import com.ss.android.sdk.minusscreen.common.control.article.FeedQueryListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SearchFragment extends SearchBaseFragment implements FeedQueryListener {
  // 是否使用网页搜索模式
  private boolean dayMode = true;
  // webview 容器
  private FrameLayout webViewContainer;
  /**
   * Created by the first showWebResult call and reused afterwards; handleBackPressed and
   * applyNightMode skip it while it is still null.
   */
  private BrowserFragment browserFragment;

  // 空白页
  private View emptyView;

  // 无搜索结果时图片
  private ImageView noResultImage;
  // 无搜索结果第一个文字
  private TextView noResultFirstText;
  // 无搜索结果第二个文字
  private TextView noResultSecondText;

  // 搜索提示
  View tipLayout;
  private TextView tipText;
  private TextView articleTipText;
  private TextView channelTipText;
  private TextView pgcTipText;
  private TextView videoTipText;
  private ImageView tipDivider;

  /**
   * Set in onActivityCreated; onActivityResult returns early while it is still null.
   */
  protected AppData appSettings;

  // 搜索时回调的路由，用来过滤非本次请求
  private int requestId = 0;

  /**
   * 初始化
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // The base class inflates the layout named by getLayoutResId, so every lookup below runs on
    // that tree; each id is resolved by name at runtime through ResourcesId.
    View root = super.onCreateView(inflater, container, savedInstanceState);

    //init view
    emptyView = root.findViewById(ResourcesId.inst().getId("id", "jrtt_empty_view"));

    noResultImage = (ImageView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_no_result_image"));
    noResultFirstText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_no_result_first_text"));
    noResultSecondText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_no_result_second_text"));

    webViewContainer = (FrameLayout) root.findViewById(ResourcesId.inst().getId("id", "jrtt_searchWebView"));

    tipLayout = root.findViewById(ResourcesId.inst().getId("id", "jrtt_search_tip_layout"));
    tipText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_search_tip_text"));
    articleTipText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_search_tip_article"));
    channelTipText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_search_tip_channel"));
    pgcTipText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_search_tip_pgc"));
    videoTipText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_search_tip_video"));

    tipDivider = (ImageView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_search_tip_divider"));

    return root;
  }

  @Override
  protected int getLayoutResId() {
    return ResourcesId.inst().getId("layout", "jrtt_search_fragment");
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    //设置搜索模式(网页/搜索)
    dayMode = (AppData.getInstance().getSearchWapMode() != 0);

    // The mode flag above must be set before onSearchInputChanged and restoreSearch, since both
    // branch on it; a nonzero getSearchWapMode() selects the web result view.
    appSettings = AppData.getInstance();

    // Bumping requestId makes onQueryResult ignore results tagged with an earlier id.
    requestId++;

    // Syncs the empty view, web container and result list with whatever text the input already
    // holds.
    onSearchInputChanged();
    //恢复搜索
    restoreSearch();
    // Posting defers the history-or-tip decision until the current UI work is done, so it sees the
    // keyword and query left by restoreSearch.
    searchInput.post(new SearchRestoreRunnable(this));
  }

  /**
   * Query the database to see if there are any cached searches. We will show the suggestions if
   * there are any. If not, we show the tip.
   * 查询数据库，如果有数据则显示建议内容(historyTip)
   *
   * @return true if there are no cached searches stored
   */
  final boolean hasNoSuggestions() {
    // Starts true so a failed or absent lookup reports no suggestions and the caller falls back to
    // the tip.
    boolean empty = true;
    try {
      // Reads at most five stored words for this fragment's search type; only whether any exist
      // matters here.
      List<String> searchHistory = ArticleDbHelper.getInstance(getActivity())
              .getSearchWords(
                      getSearchType(),
                      5);
      empty = (searchHistory == null || searchHistory.isEmpty()) ? true : false;
    } catch (Exception e) {
    }
    return empty;
  }

  /**
   * 恢复搜索模式
   */
  @Override
  protected void restoreSearch() {
    super.restoreSearch();
    // Only a non-empty restored query triggers a search; otherwise the views stay as
    // onSearchInputChanged left them.
    if (!StringUtils.isEmpty(query)) {
      tipLayout.setVisibility(View.INVISIBLE);
      //切换模式
      if (dayMode) {
        showWebResult();
      } else {
        hideEmptyView();
      }
      //搜索
      search(query);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * 搜索输入框改变
   */
  @Override
  protected void onSearchInputChanged() {
    super.onSearchInputChanged();
    //搜索内容为空
    if (StringUtils.isEmpty(searchInput.getText().toString())) {
      // Clearing the keyword makes buildSearchUrl return null until a new search sets it.
      keyword = "";
      //隐藏空白页
      emptyView.setVisibility(View.GONE);
      //隐藏搜索页
      if (dayMode) {
        // The web container is only hidden in web mode; in the other mode it is left as it is.
        webViewContainer.setVisibility(View.GONE);
      }
      //隐藏资讯列表
      resultView.setVisibility(View.INVISIBLE);
    } else {
      //显示资讯列表
      resultView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 构建地址
   *
   * @return 搜索页地址，关键字为空时返回 null
   */
  @Override
  protected String buildSearchUrl() {
    // A null URL is passed on to the browser fragment when showWebResult runs without a keyword.
    if (StringUtils.isEmpty(keyword)) {
      return null;
    }

    try {
      // SEARCH_URL is a format string filled with the source (set to "search_tab" by resetQuery)
      // and the UTF-8 URL-encoded keyword; for example "hello world" is sent as "hello+world".
      StringBuilder sb = new StringBuilder(String.format(ApiConstants.SEARCH_URL, source, URLEncoder.encode(keyword, "UTF-8")));
      NetworkUtils.appendNetworkParams(sb);
      // append article info
      if (gid > 0) {
        // Article context is added only for a positive gid, so a search opened without an article
        // sends none of these three fields.
        sb.append("&gid=");
        sb.append(gid);
        sb.append("&item_id=");
        sb.append(itemId);
        sb.append("&aggr_type=");
        sb.append(aggrType);
      }
      // append search suggestion
      sb.append("&search_sug=1");
      // append forum hint
      sb.append("&forum=1");
      // Location is optional: coordinates are appended only when an address exists, has both
      // values and both format without error.
      Address address = LocationHelper.getInstance(getActivity()).getAddress();
      if (address != null) {
        if (address.hasLatitude() && address.hasLongitude()) {
          String latitude = formatCoordinate(address.getLatitude());
          String longitude = formatCoordinate(address.getLongitude());
          if (!StringUtils.isEmpty(latitude) && !StringUtils.isEmpty(longitude)) {
            sb.append("&latitude=");
            sb.append(latitude);
            sb.append("&longitude=");
            sb.append(longitude);
          }
        }
      }

      // The theme flag goes into the URL fragment: '&' joins an existing fragment, otherwise '#'
      // starts one, so "...?q=a" becomes "...?q=a#tt_daymode=1" in day mode and ends in
      // "tt_daymode=0" in night mode.
      return sb.append(sb.indexOf("#") > 0 ? "&" : "#").append("tt_daymode=").append(AppData.getInstance().isNightMode() ? '0' : '1')
              .toString();
    } catch (UnsupportedEncodingException e) {
      // An encoding failure yields no URL at all.
      e.printStackTrace();
      return null;
    }
  }

  public String formatCoordinate(double coordinate) {
    try {
      // Rounds to five decimal places, e.g. 39.9041999 becomes "39.90420"; any formatting
      // exception yields null, which buildSearchUrl treats as no location.
      return String.format("%.5f", coordinate);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * In the non-web mode, search and restoreSearch call this instead of showWebResult.
   */
  protected void hideEmptyView() {
    emptyView.setVisibility(View.GONE);
  }

  /**
   * 查询结果回调
   */
  @Override
  public void onQueryResult(boolean refresh, ArticleQueryParams params) {
    // Results that arrive after the view is gone are dropped.
    if (!isViewValid()) {
      return;
    }
    // Only a result carrying the current requestId ends loading; null params or a stale id leave
    // the loading state untouched.
    if (params != null && requestId == params.requestId) {
      setLoading(false);
      emptyView.setVisibility(View.GONE);
    }
  }

  /**
   * 加载Web { buildSearchUrl 创建的 URL}
   */
  @Override
  protected void showWebResult() {
    super.showWebResult();
    emptyView.setVisibility(View.GONE);
    // Without the web container there is nowhere to host the browser, so nothing is loaded.
    if (webViewContainer == null) {
      return;
    }
    webViewContainer.setVisibility(View.VISIBLE);
    // 读取URL
    String url = buildSearchUrl();
    // The browser fragment is created and committed into the container only once, with arguments
    // holding the first URL and enabling day/night handling; commitAllowingStateLoss lets the
    // transaction go through even after state is saved. Every call, first or later, then loads the
    // current URL.
    if (browserFragment == null) {
      browserFragment = createBrowserFragment();
      Bundle bundle = new Bundle();
      bundle.putString("bundle_url", url);
      bundle.putBoolean("bundle_use_day_night", true);
      browserFragment.setArguments(bundle);
      getFragmentManager().beginTransaction().replace(ResourcesId.inst().getId("id", "jrtt_searchWebView"),
              browserFragment, "search_webview").commitAllowingStateLoss();
    }
    // 加载 web url
    browserFragment.loadUrl(url, true);
  }

  @Override
  protected BrowserFragment createBrowserFragment() {
    // showWebResult calls this on first use, so this screen always hosts a MiscBrowserFragment.
    return new MiscBrowserFragment();
  }

  @Override
  protected void applyNightMode(Resources res, boolean isDayMode) {
    super.applyNightMode(res, isDayMode);

    // Each colour and drawable id is passed through NightModeManager.resolveColor with the current
    // mode before use, so one lookup serves both themes.
    tipText.setTextColor(res.getColor(NightModeManager.resolveColor(
            ResourcesId.inst().getId("color", "jrtt_search_tip_text"), isDayMode)));
    tipDivider.setBackgroundColor(res.getColor(NightModeManager.resolveColor(
            ResourcesId.inst().getId("color", "jrtt_search_tip_divider"), isDayMode)));
    // The discover icons are set as bottom compound drawables, below each tip label.
    articleTipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, NightModeManager.resolveColor(
            ResourcesId.inst().getId("drawable", "jrtt_essay_discover"), isDayMode));
    channelTipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, NightModeManager.resolveColor(
            ResourcesId.inst().getId("drawable", "jrtt_channel_discover"), isDayMode));
    pgcTipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, NightModeManager.resolveColor(
            ResourcesId.inst().getId("drawable", "jrtt_pgc_discover"), isDayMode));
    videoTipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, NightModeManager.resolveColor(
            ResourcesId.inst().getId("drawable", "jrtt_video_discover"), isDayMode));
    articleTipText.setTextColor(res.getColor(
            NightModeManager.resolveColor(
                    ResourcesId.inst().getId("color", "jrtt_search_tip_text"),
                    isDayMode)));
    channelTipText.setTextColor(res.getColor(
            NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_search_tip_text"), isDayMode)));
    pgcTipText.setTextColor(res.getColor(
            NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_search_tip_text"), isDayMode)));
    videoTipText.setTextColor(res.getColor(
            NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_search_tip_text"), isDayMode)));

    noResultImage.setImageResource(NightModeManager.resolveColor(
            ResourcesId.inst().getId("drawable", "jrtt_ic_no_result"), isDayMode));
    noResultFirstText.setTextColor(res.getColor(NightModeManager.resolveColor(
            ResourcesId.inst().getId("color", "jrtt_no_result_text"), isDayMode)));
    noResultSecondText.setTextColor(res.getColor(NightModeManager.resolveColor(
            ResourcesId.inst().getId("color", "jrtt_no_result_text"), isDayMode)));

    //设置 webView 日间夜间模式
    if (dayMode) {
      // In web mode the loaded page is told the new theme by a JavaScript call, '0' for day and
      // '1' for night; nothing is sent before the browser fragment exists.
      String cmd = "javascript:TouTiao.setDayMode(" + (isDayMode ? '0' : '1') + ")";
      if (browserFragment != null) {
        browserFragment.loadUrl(cmd);
      }
    }
  }

  /**
   * 获取搜索类型
   *
   * @return 搜索类型
   */
  @Override
  protected int getSearchType() {
    // Type 0 keys the stored search history read in hasNoSuggestions; SuggestionFetcher adds its
    // media parameter only for type 2.
    return 0;
  }

  @Override
  protected void showTipLayout() {
    tipLayout.setVisibility(View.VISIBLE);
  }

  /**
   * When the cached search history gets emptied, the tip layout should be shown again.
   */
  @Override
  public void onHistoryEmpty() {
    tipLayout.setVisibility(View.VISIBLE);
  }

  /**
   * 搜索
   *
   * @param keywordVal    输入的关键字
   */
  @Override
  protected void search(String keywordVal, boolean removeExtraGo) {
    // The base search runs first, then the tip is hidden even if the keyword turns out empty.
    super.search(keywordVal, removeExtraGo);
    tipLayout.setVisibility(View.GONE);
    //关键字为空时，取输入框内容
    if (StringUtils.isEmpty(keywordVal)) {
      // A null or empty argument falls back to the trimmed input text, so input of only spaces
      // ends the search here.
      keywordVal = searchInput.getText().toString().trim();
    }
    if (keywordVal.length() <= 0) {
      return;
    }
    // Stored before showWebResult because buildSearchUrl reads keyword.
    keyword = keywordVal;
    //切换显示
    if (dayMode) {
      showWebResult();
    } else {
      hideEmptyView();
    }
  }

  /**
   * 重置所有搜索数据
   */
  @Override
  protected void resetQuery() {
    super.resetQuery();
    query = null;
    // source is formatted into the search URL, so after a reset the next search sends
    // "search_tab".
    source = "search_tab";
  }

  /**
   * activity 返回结果
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 110 is handled here and never reaches the base class; other codes go to super.
    if (requestCode == 110) {
      if (resultCode != -1) {
        return;
      }
      if (appSettings == null) {
        return;
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * web 页返回
   *
   * @return web 页是否处理了返回
   */
  public boolean handleBackPressed() {
    // The keyboard is hidden on every back press, whether or not the page handles it.
    if (null != searchInput && null != inputMethodManager) {
      inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }
    // In web mode the browser's own history takes the back press when goBack succeeds; false lets
    // the caller handle it.
    if (dayMode && null != browserFragment) {
      return browserFragment.goBack();
    }
    return false;
  }
}
