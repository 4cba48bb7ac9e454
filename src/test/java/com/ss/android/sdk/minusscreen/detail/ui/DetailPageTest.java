package com.ss.android.sdk.minusscreen.detail.ui;

import static app.rentaza.app.jobs.JobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.model.Comment;
import com.ss.android.sdk.minusscreen.SsNewsApi;
import com.ss.android.sdk.minusscreen.app.AdsAppActivity;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.detail.article.FavoriteCallBack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.StandInRule;

/** The article detail page, opened as the SDK opens it, against the stand-in of the SDK's server. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** Opens article 6001 the way the SDK's link activity does (localsdk://detail?groupid=…) and waits for its comments. */
    private DetailActivity open() throws InterruptedException {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("localsdk://detail?groupid=6001&item_id=6001"));
        Robolectric.buildActivity(AdsAppActivity.class, link).setup();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        waitFor("comments", () -> activity.mViews.articleAdapter.getCount() > 0);
        return activity;
    }

    private static String page(DetailActivity activity) {
        return shadowOf(activity.mViews.webView).getLastLoadDataWithBaseURL().data;
    }

    private static String comments(DetailActivity activity) {
        ListAdapter adapter = activity.mViews.articleAdapter;
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Comment) {
                all.append(((Comment) item).text).append('\n');
            }
        }
        return all.toString();
    }


    /** Opened by its id (the link's single-article mode), the page shows the article's content with its style and scripts, copied from the assets, and its comments. */
    @Test
    public void showsContentAndComments() throws Exception {
        DetailActivity activity = open();
        String html = page(activity);
        assertTrue(html, html.contains("食堂每天十一点开门。"));
        assertTrue(html, html.contains("href=\"android.css\"") && html.contains("src=\"TTBridge.js\""));
        String base = shadowOf(activity.mViews.webView).getLastLoadDataWithBaseURL().baseUrl;
        for (String asset : new String[]{"android.css", "android.js", "TTBridge.js"}) {
            assertTrue(asset, new File(Uri.parse(base).getPath(), asset).length() > 0);
        }
        String comments = comments(activity);
        assertTrue(comments, comments.contains("我们小区也该开一个。") && comments.contains("价格实惠，菜也新鲜。"));
        assertEquals("2", activity.commentCountView.getText().toString()); // the toolbar's count of them
    }

    /** Opened with no network, the page offers a retry, which loads the article once the network is back. */
    @Test
    public void offlineThePageOffersARetry() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("view_single_id", true).putExtra("group_id", 6002L).putExtra("item_id", 6002L);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        standIn.settle(2000);
        assertTrue(activity.mViews.networkTip.isShown());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.mViews.networkTip.performClick();
        waitFor("the content", () -> shadowOf(activity.mViews.webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(page(activity), page(activity).contains("晨练宜在太阳出来以后进行"));
        assertFalse(activity.mViews.networkTip.isShown());
    }

    /** A related article under the content opens its own page. */
    @Test
    public void aRelatedArticleOpensItsPage() throws Exception {
        DetailActivity activity = open();
        ViewGroup related = activity.findViewById(ResourcesId.inst().getId("id", "jrtt_related_news"));
        View row = null;
        for (int i = 0; i < related.getChildCount(); i++) {
            TextView title = related.getChildAt(i).findViewById(ResourcesId.inst().getId("id", "jrtt_title"));
            if ("天冷了 晨练别太早".contentEquals(title.getText())) {
                row = related.getChildAt(i);
            }
        }
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        waitFor("its content", () -> shadowOf(page.mViews.webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(page(page), page(page).contains("晨练宜在太阳出来以后进行"));
    }

    /** The page's bridge (TTBridge.js): told of a queued call, the page fetches the queue, and answers the call's callback. */
    @Test
    public void bridgeAnswersThePagesCall() throws Exception {
        WebView web = open().mViews.webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "bytedance://dispatch_message/"));
        waitFor("the fetch", () -> "ToutiaoJSBridge._fetchQueue()".equals(shadowOf(web).getLastEvaluatedJavascript()));

        String queue = "[{\"__msg_type\":\"call\",\"func\":\"appInfo\",\"params\":{},\"__callback_id\":\"cb_1\"}]";
        client.shouldOverrideUrlLoading(web, "bytedance://private/setresult/SCENE_FETCHQUEUE&"
                + Base64.encodeToString(queue.getBytes(), Base64.NO_WRAP));
        waitFor("the answer", () -> shadowOf(web).getLastEvaluatedJavascript()
                .startsWith("ToutiaoJSBridge._handleMessageFromToutiao({\"__msg_type\":\"callback\",\"__callback_id\":\"cb_1\""));
    }

    /** Font size and night mode chosen in the page's reading settings apply to the page shown and to the next one. */
    @Test
    public void fontSizeAndNightModeApply() throws Exception {
        SsNewsApi.setFontSizeChangeable(true); // the host app lets the reader choose the font size
        try {
            DetailActivity activity = open();
            activity.showPreferenceDialog();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ShadowWebView web = shadowOf(activity.mViews.webView);

            waitFor("the font sizes", () -> dialog.findViewById(ResourcesId.inst().getId("id", "jrtt_rb_font_size_large")) != null);
            dialog.findViewById(ResourcesId.inst().getId("id", "jrtt_rb_font_size_large")).performClick();
            assertEquals("TouTiao.setFontSize('xl')", web.getLastEvaluatedJavascript().trim());

            waitFor("the night switch", () -> dialog.findViewById(ResourcesId.inst().getId("id", "jrtt_night_mode_switch")) != null);
            ((CompoundButton) dialog.findViewById(ResourcesId.inst().getId("id", "jrtt_night_mode_switch"))).setChecked(true);
            assertEquals("TouTiao.setDayMode(0)", web.getLastEvaluatedJavascript().trim());

            String next = page(open());
            assertTrue(next, next.contains("<meta name=\"font_size\" content=\"xl\" >"));
            assertTrue(next, next.contains("<meta name=\"night_mode\" content=\"1\" >"));
        } finally { // the SDK's settings outlive the test
            SsNewsApi.setFontSizeChangeable(false);
            AppData.getInstance().setNightMode(false);
            AppData.getInstance().setFontSizePref(0);
        }
    }

    /** A press on the night switch that the system cancels (a scroll taking it over) leaves night mode off. */
    @Test
    public void aCancelledPressLeavesTheNightSwitch() throws Exception {
        DetailActivity activity = open();
        activity.showPreferenceDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor("the night switch", () -> dialog.findViewById(ResourcesId.inst().getId("id", "jrtt_night_mode_switch")) != null);
        CompoundButton night = dialog.findViewById(ResourcesId.inst().getId("id", "jrtt_night_mode_switch"));
        night.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        night.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        assertFalse(night.isChecked());
        assertFalse(AppData.getInstance().isNightMode());
    }

    /** The row of a comment, by its text (the list's own, out of sight or not). */
    private static View row(DetailActivity activity, String text) {
        ListView list = activity.mViews.listView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView content = row.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_content"));
            if (content != null && text.contentEquals(content.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A digg on a comment of the page counts at once, and the next load has it from the server. */
    @Test
    public void diggOnACommentCounts() throws Exception {
        View row = row(open(), "我们小区也该开一个。");
        TextView count = row.findViewById(ResourcesId.inst().getId("id", "jrtt_digg_count"));
        assertEquals("4", count.getText().toString());
        row.findViewById(ResourcesId.inst().getId("id", "jrtt_digg_layout")).performClick();
        assertEquals("5", count.getText().toString());
        standIn.settle(3000);

        View again = row(open(), "我们小区也该开一个。");
        assertEquals("5", ((TextView) again.findViewById(ResourcesId.inst().getId("id", "jrtt_digg_count"))).getText().toString());
    }

    /** The like row shows the server's count; a like counts at once, and the next load has it from the server. */
    @Test
    public void aLikeCounts() throws Exception {
        DetailActivity activity = open();
        TextView like = activity.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_like_text"));
        waitFor("the like row", like::isShown);
        assertEquals("0", like.getText().toString());
        activity.mViews.articleLayout.likeLayout.performClick();
        assertEquals("1", like.getText().toString());
        standIn.settle(3000);

        TextView again = open().findViewById(ResourcesId.inst().getId("id", "jrtt_detail_like_text"));
        waitFor("the server's count", () -> again.isShown() && "1".contentEquals(again.getText()));
        assertTrue(again.isSelected());
    }

    /** With the host's favourites hook, the page's favourite button hands it the article, and shows it favoured on the next load. */
    @Test
    public void favouriteGoesToTheHost() throws Exception {
        Set<Long> favourites = new HashSet<>();
        SsNewsApi.setFavoriteCallBack(new FavoriteCallBack() {
            public void favorite(Article article) { favourites.add(article.mGroupId); }
            public void unFavorite(Article article) { favourites.remove(article.mGroupId); }
            public boolean hasFavorite(Article article) { return favourites.contains(article.mGroupId); }
        });
        try {
            DetailActivity activity = open();
            assertTrue(activity.favorLayout.isShown());
            assertFalse(activity.favorLayout.isSelected());
            activity.favorLayout.performClick();
            assertEquals(Collections.singleton(6001L), favourites);
            assertTrue(activity.favorLayout.isSelected());

            DetailActivity next = open();
            waitFor("the favoured state", () -> next.favorLayout.isSelected());
            next.favorLayout.performClick();
            assertTrue(favourites.isEmpty());
            assertFalse(next.favorLayout.isSelected());
        } finally {
            SsNewsApi.setFavoriteCallBack(null);
        }
    }
}
