package app.rentaza.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.rentaza.app.base.BaseApp;
import app.rentaza.app.ui.NewsFeedActivity;

import com.oldtool.app.R;
import com.ss.android.sdk.applog.AppLog;
import com.ss.android.sdk.applog.AppLogs;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.minusscreen.MultiCategoryFragment;
import com.ss.android.sdk.minusscreen.SsNewsApi;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.detail.article.DetailScrollView;
import com.ss.android.sdk.minusscreen.detail.ui.DetailActivity;
import com.ss.android.sdk.minusscreen.detail.ui.search.SearchActivity;
import com.ss.android.sdk.minusscreen.feed.ui.ArticleListAdapter;
import com.ss.android.sdk.minusscreen.feed.ui.WidgetActivity;
import com.ss.android.sdk.minusscreen.user.activity.MobileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The news SDK as the app starts it (BaseApp) and shows it (README's NewsFeedActivity), against its
 * stand-in. The SDK's other jobs (search, report, channels, sign-in) have their tests beside
 * their screens.
 */
public class NewsTest extends JobTest {

    @Test
    public void feedShowsTheFirstCategorysArticles() throws Exception {
        assertTrue(BaseApp.isSdkInited());
        NewsFeedActivity feed = open(NewsFeedActivity.class);
        waitForText(feed, "社区食堂开张 老人吃饭更方便");
        assertTrue(texts(feed.getWindow().getDecorView()).contains("天冷了 晨练别太早"));
        ListView list = find(feed.getWindow().getDecorView(), ListView.class);
        ImageView thumbnail = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.jrtt_right_pic);
        waitFor("the thumbnail drawn", () -> {
            Drawable drawn = thumbnail.getDrawable();
            Bitmap picture = drawn instanceof BitmapDrawable ? ((BitmapDrawable) drawn).getBitmap() : null;
            return picture != null && picture.getWidth() == 32 && picture.getHeight() == 18; // the stand-in's picture; the placeholder is square
        });
        // only an ad carries an ad id, and a row with one posts the ad's show event
        ArticleListAdapter rows = (ArticleListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            assertEquals(0, ((CellRef) rows.getCellAt(i)).itemId);
        }
    }

    /** Each category keeps its own list when switched back to, and tapping the shown one again asks the server for newer articles. */
    @Test
    public void categoriesKeepTheirListsAndARefreshAsksTheServer() throws Exception {
        NewsFeedActivity feed = open(NewsFeedActivity.class);
        waitForText(feed, "社区食堂开张 老人吃饭更方便");
        tab(feed, "科技").performClick();
        waitFor("科技's list", () -> page(feed).contains("视频通话怎么打") && !page(feed).contains("社区食堂开张"));
        tab(feed, "全部").performClick();
        waitFor("全部's list again", () -> page(feed).contains("社区食堂开张 老人吃饭更方便"));

        // the stand-in no longer answers: a refresh that asks the server fails, one read from the local cache would not
        proxyNowhere("https");
        tab(feed, "全部").performClick();
        waitForText(feed, feed.getString(R.string.jrtt_ss_error_network_timeout));
    }

    /** A row of the SDK's widget list opens that article's detail page. */
    @Test
    public void aWidgetRowOpensItsArticle() throws Exception {
        WidgetActivity widget = open(WidgetActivity.class);
        waitForText(widget, "天冷了 晨练别太早");
        ListView rows = widget.findViewById(R.id.jrtt_listview);
        int row = 0;
        while (!"天冷了 晨练别太早".equals(((Article) rows.getItemAtPosition(row)).mTitle)) {
            row++;
        }
        rows.performItemClick(rows.getChildAt(row), row, 0);
        Intent link = started();
        Class<?> handler = Class.forName(widget.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(handler.asSubclass(Activity.class), link).setup();
        Intent detail = started();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(6002L, detail.getLongExtra("group_id", 0));
    }

    private static View tab(NewsFeedActivity feed, String name) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) feed.findViewById(R.id.jrtt_category_strip)).getChildAt(0);
        int i = 0;
        while (!name.contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
            i++;
        }
        return tabs.getChildAt(i);
    }

    /** The texts of the category page on screen. */
    private static String page(NewsFeedActivity feed) {
        return texts(((MultiCategoryFragment) feed.getSupportFragmentManager().getFragments().get(0)).getCurrentFragment().getView());
    }

    /** The SDK's URLs carry the app log's common params, the device id that its server gave among them. */
    @Test
    public void sdkUrlsCarryTheDeviceId() throws Exception {
        // The app log registers the device as it starts: here the stand-in comes up after the app, so it starts again.
        AppLogs.fresh(RuntimeEnvironment.getApplication());
        waitFor("a device id", () -> AppLog.getDeviceId() != null);
        String url = SsNewsApi.appendSdkParams("https://ib.snssdk.com/2/article/v1/stream/");
        assertTrue(url, url.contains("device_id=" + AppLog.getDeviceId()));
    }

    /** The example turns search on: the feed's search bar opens the SDK's search page, its box hinted. */
    @Test
    public void theFeedsSearchBarOpensSearch() throws Exception {
        NewsFeedActivity feed = open(NewsFeedActivity.class);
        waitForText(feed, "社区食堂开张 老人吃饭更方便");
        View bar = feed.findViewById(R.id.jrtt_pull_to_refresh_search);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        Intent search;
        while ((search = started()) != null && !SearchActivity.class.getName().equals(search.getComponent().getClassName())) {
        }
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        assertEquals("搜索", String.valueOf(find(page.getWindow().getDecorView(), EditText.class).getHint()));
    }

    @Test
    public void aCommentPostedOnTheDetailPageShowsAtOnce() throws Exception {
        MobileActivity login = open(MobileActivity.class);
        ((TextView) login.findViewById(R.id.jrtt_mobile_input)).setText("13800000002");
        ((TextView) login.findViewById(R.id.jrtt_password_input)).setText("123456");
        login.findViewById(R.id.jrtt_login_btn).performClick();
        waitFor("login", () -> SpipeData.getInstance().isLoggedIn() && login.isFinishing());
        DetailActivity page = openFirstArticle();
        waitFor("comments", () -> comments(page).contains("我们小区也该开一个。"));
        page.findViewById(R.id.jrtt_write_comment_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("周末带老伴去尝尝。");
        dialog.findViewById(R.id.jrtt_publish_btn).performClick();
        waitFor("the comment sent", () -> !dialog.isShowing());
        assertTrue(comments(page).contains("周末带老伴去尝尝。"));
    }

    /** Dragged up past the article, the page shows its related articles and comments; dragged down, the article again; the toolbar's comment button brings the comments up. */
    @Test
    public void dragAndTheCommentButtonBringUpTheComments() throws Exception {
        DetailActivity page = openFirstArticle();
        waitForText(page, "天冷了 晨练别太早"); // a related article
        DetailScrollView scroll = page.findViewById(R.id.jrtt_webview_layout);
        assertTrue(scroll.getMaxScroll() > 0);
        drag(scroll, scroll.getHeight());
        assertEquals(scroll.getMaxScroll(), scroll.getScrollY());
        drag(scroll, -scroll.getHeight());
        assertEquals(0, scroll.getScrollY());
        page.findViewById(R.id.jrtt_view_comment_layout).performClick();
        assertEquals(scroll.getMaxScroll(), scroll.getScrollY());
    }

    /** A finger drawn up the view by dy pixels (down for a negative dy). */
    private static void drag(View view, int dy) {
        float y = dy > 0 ? view.getHeight() - 1 : 1;
        float slop = Math.signum(dy) * 50;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y - slop, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y - slop - dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y - slop - dy, 0));
    }

    /** The texts of the page's list, its rows out of sight included. */
    private static String comments(DetailActivity page) {
        ListView list = page.findViewById(R.id.jrtt_bottom_listview);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(allTexts(list.getAdapter().getView(i, null, list)));
        }
        return rows.toString();
    }

    /** The texts of a row that the list has not attached (scrolled out of sight). */
    private static String allTexts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(allTexts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private DetailActivity openFirstArticle() throws Exception {
        NewsFeedActivity feed = open(NewsFeedActivity.class);
        waitForText(feed, "社区食堂开张 老人吃饭更方便");
        ListView list = find(feed.getWindow().getDecorView(), ListView.class);
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        Intent detail;
        while ((detail = started()) != null && !DetailActivity.class.getName().equals(detail.getComponent().getClassName())) {
        }
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
