package app.rentaza.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.rentaza.app.base.BaseApp;
import app.rentaza.app.ui.NewsFeedActivity;

import com.oldtool.app.R;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.minusscreen.detail.ui.DetailActivity;
import com.ss.android.sdk.minusscreen.detail.ui.search.SearchActivity;
import com.ss.android.sdk.minusscreen.user.activity.MobileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The news SDK as the app starts it (BaseApp) and shows it (NewsFeedActivity), against its stand-in. */
public class NewsTest extends JobTest {

    @Test
    public void feedShowsTheFirstCategorysArticles() throws Exception {
        assertTrue(BaseApp.isSdkInited());
        NewsFeedActivity feed = open(NewsFeedActivity.class);
        waitForText(feed, "社区食堂开张 老人吃饭更方便");
        assertTrue(texts(feed.getWindow().getDecorView()).contains("天冷了 晨练别太早"));
    }

    @Test
    public void anArticleOpensItsDetailWithContentAndComments() throws Exception {
        DetailActivity page = openFirstArticle();
        waitForText(page, "我们小区也该开一个。");
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        waitFor("content", () -> loaded(web).contains("新开的社区食堂"));
    }

    @Test
    public void mobileLoginWithThePasswordOpensASession() throws Exception {
        logIn("13800000001", "123456");
        assertTrue(SpipeData.getInstance().isLoggedIn());
    }

    @Test
    public void registeringANewMobileWithTheCodeTheStandInSendsOpensASession() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            MobileActivity login = open(MobileActivity.class);
            login.findViewById(R.id.jrtt_register).performClick();
            waitFor("the mobile page", () -> login.findViewById(R.id.jrtt_next_btn) != null);
            ((TextView) login.findViewById(R.id.jrtt_mobile_input)).setText("13900000003");
            login.findViewById(R.id.jrtt_next_btn).performClick();
            Matcher code = Pattern.compile("SDK mobile code for 13900000003 .*: (\\d+)").matcher("");
            waitFor("the code", () -> code.reset(log.toString()).find() && login.findViewById(R.id.jrtt_code_input) != null);
            ((TextView) login.findViewById(R.id.jrtt_code_input)).setText(code.group(1));
            ((TextView) login.findViewById(R.id.jrtt_password_input)).setText("654321");
            login.findViewById(R.id.jrtt_next_btn).performClick();
            waitFor("login", () -> SpipeData.getInstance().isLoggedIn());
        } finally {
            System.setErr(err);
        }
    }

    @Test
    public void aCommentPostedOnTheDetailPageShowsOnTheNextLoad() throws Exception {
        logIn("13800000002", "123456");
        DetailActivity page = openFirstArticle();
        waitForText(page, "我们小区也该开一个。");
        page.findViewById(R.id.jrtt_write_comment_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("周末带老伴去尝尝。");
        dialog.findViewById(R.id.jrtt_publish_btn).performClick();
        waitFor("the comment sent", () -> !dialog.isShowing());
        ListView comments = openFirstArticle().findViewById(R.id.jrtt_bottom_listview);
        waitFor("the new comment", () -> rows(comments).contains("周末带老伴去尝尝。"));
    }

    @Test
    public void searchSuggestsTheArticlesThatHoldTheWordAndLoadsItsResults() throws Exception {
        SearchActivity search = open(SearchActivity.class);
        EditText input = find(search.getWindow().getDecorView(), EditText.class);
        input.setText("食堂");
        waitForText(search, "社区食堂开张 老人吃饭更方便");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The page stays hidden behind its progress bar until it has loaded, which no web view does here.
        waitFor("the results page", () -> {
            WebView results = find(search.getWindow().getDecorView(), WebView.class, false);
            return results != null && String.valueOf(shadowOf(results).getLastLoadedUrl()).contains("/2/wap/search/?from=search_tab&keyword=%E9%A3%9F%E5%A0%82");
        });
    }

    private void logIn(String mobile, String password) throws Exception {
        MobileActivity login = open(MobileActivity.class);
        ((TextView) login.findViewById(R.id.jrtt_mobile_input)).setText(mobile);
        ((TextView) login.findViewById(R.id.jrtt_password_input)).setText(password);
        login.findViewById(R.id.jrtt_login_btn).performClick();
        waitFor("login", () -> SpipeData.getInstance().isLoggedIn());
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

    /** The texts of the list's rows, those scrolled out of sight too. */
    private static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(allTexts(list.getAdapter().getView(i, null, list)));
        }
        return all.toString();
    }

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

    private static String loaded(WebView web) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        return data != null ? data.data : String.valueOf(shadowOf(web).getLastLoadedUrl());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, true);
    }

    private static <T extends View> T find(View view, Class<T> type, boolean shown) {
        if (type.isInstance(view) && (view.isShown() || !shown)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
