package app.rentaza.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.rentaza.app.base.BaseApp;
import app.rentaza.app.ui.NewsFeedActivity;

import com.oldtool.app.R;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.minusscreen.detail.article.DetailScrollView;
import com.ss.android.sdk.minusscreen.detail.ui.DetailActivity;
import com.ss.android.sdk.minusscreen.user.activity.MobileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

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
    }

    @Test
    public void aFeedArticleOpensItsDetailWithContentAndComments() throws Exception {
        DetailActivity page = openFirstArticle();
        waitFor("comments", () -> comments(page).contains("我们小区也该开一个。"));
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        waitFor("content", () -> {
            ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
            return data != null && data.data.contains("新开的社区食堂");
        });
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
