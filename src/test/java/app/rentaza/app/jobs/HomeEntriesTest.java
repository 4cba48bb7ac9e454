/*
 * Opens the health page with a detail_name extra and waits for the first article row and its
 * picture. It taps that row and replays the started intent into WebviewActivity, then checks the
 * title and the WebView's content. It then switches the page's tab to the video list. The article
 * body is read from Robolectric's record of the last loadDataWithBaseURL call.
 */
package app.rentaza.app.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;

import app.rentaza.app.ui.HealthAndWuDaoActivity;
import app.rentaza.app.ui.WebviewActivity;
import app.rentaza.app.view.recycle.XRecyclerView;

import com.oldtool.app.R;

import org.junit.Test;

/** The home page's health and martial-arts page and its articles. */
public class HomeEntriesTest extends JobTest {
    @Test
    public void healthPageListsArticlesThatOpenWithTheirContentAndItsSecondTabVideos() throws Exception {
        HealthAndWuDaoActivity health = open(HealthAndWuDaoActivity.class, new Intent().putExtra("detail_name", "养生･健康"));
        waitForText(health, "秋季养生 先养肺");
        View row = ((XRecyclerView) health.findViewById(R.id.health_yang_transfer)).getRecyclerView().getChildAt(0);
        waitForPicture(row.findViewById(R.id.text_img));
        row.findViewById(R.id.reles).performClick();
        WebviewActivity article = open(WebviewActivity.class, started());
        assertTrue(texts(article.getWindow().getDecorView()).contains("秋季养生 先养肺"));
        WebView page = article.findViewById(R.id.webview1);
        // The body is loaded after the activity opens, so the recorded call is waited for before
        // its data is read.
        waitFor("article", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("秋天气候干燥"));

        ((TabLayout) health.findViewById(R.id.health_tab)).getTabAt(1).select();
        // The second tab's rows show play counts, so one of them marks that the video list
        // arrived.
        waitForText(health, "98次播放");
    }
}
