package app.rentaza.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import app.rentaza.app.base.BaseApp;
import app.rentaza.app.ui.NewsFeedActivity;

import com.ss.android.sdk.minusscreen.detail.ui.DetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/**
 * The news SDK as the app starts it (BaseApp) and shows it (README's NewsFeedActivity), against its
 * stand-in. The SDK's other jobs (comments, search, report, channels, sign-in) have their tests
 * beside their screens.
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
        NewsFeedActivity feed = open(NewsFeedActivity.class);
        waitForText(feed, "社区食堂开张 老人吃饭更方便");
        ListView list = find(feed.getWindow().getDecorView(), ListView.class);
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        Intent detail;
        while ((detail = started()) != null && !DetailActivity.class.getName().equals(detail.getComponent().getClassName())) {
        }
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        waitForText(page, "我们小区也该开一个。");
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        waitFor("content", () -> {
            ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
            return data != null && data.data.contains("新开的社区食堂");
        });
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
