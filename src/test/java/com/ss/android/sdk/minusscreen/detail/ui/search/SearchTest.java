package com.ss.android.sdk.minusscreen.detail.ui.search;

import static app.rentaza.app.jobs.JobTest.texts;
import static app.rentaza.app.jobs.JobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.ss.android.sdk.minusscreen.app.AdsAppActivity;
import com.ss.android.sdk.minusscreen.detail.DetailNavigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import standin.StandInRule;

/** The SDK's search screen against the stand-in: suggestions while typing, the search it loads, history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** The search screen as the feed's search entry opens it (DetailNavigator.openSearch from the feed's activity). */
    private static SearchActivity open() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        new DetailNavigator().openSearch(feed);
        Intent intent = shadowOf(feed).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Typing asks the stand-in for suggestions; picking one loads the search for it. */
    @Test
    public void aPickedSuggestionIsSearched() throws Exception {
        SearchActivity search = open();
        find(search.getWindow().getDecorView(), EditText.class).setText("食堂");
        ListView list = find(search.getWindow().getDecorView(), ListView.class);
        waitFor("suggestions", () -> texts(list).contains("社区食堂开张 老人吃饭更方便"));
        View row = list.getChildAt(0);
        row.findViewById(com.oldtool.app.R.id.jrtt_suggestion_layout).performClick();
        assertSearched(search, "社区食堂开张 老人吃饭更方便");
    }

    /** A typed query is searched, and is offered again from the history on the next visit. */
    @Test
    public void aQueryIsSearchedAndStaysInTheHistory() throws Exception {
        SearchActivity search = open();
        EditText input = find(search.getWindow().getDecorView(), EditText.class);
        input.setText("血压");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertSearched(search, "血压");

        SearchActivity again = open();
        ListView history = find(again.getWindow().getDecorView(), ListView.class);
        waitFor("history", () -> texts(history).contains("血压"));

        again.findViewById(com.oldtool.app.R.id.jrtt_clear_history_layout).performClick();
        waitFor("the tip", () -> again.findViewById(com.oldtool.app.R.id.jrtt_search_tip_layout).isShown());
        assertFalse(texts(history), texts(history).contains("血压"));
    }

    /** A rotated search screen comes back with its search box. */
    @Test
    public void aRotatedSearchScreenKeepsItsSearchBox() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        new DetailNavigator().openSearch(feed);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(feed).getNextStartedActivity())
                .setup().recreate().get();
        assertTrue(find(search.getWindow().getDecorView(), EditText.class).isShown());
    }

    /** A search link (localsdk://search) that reaches the SDK's link activity opens the search screen. */
    @Test
    public void aSearchLinkOpensTheSearchScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("localsdk://search?keyword=abc"));
        Robolectric.buildActivity(AdsAppActivity.class, link).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** The screen's web view loaded the search for the keyword. */
    private static void assertSearched(SearchActivity search, String keyword) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(find(search.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.contains("/search/?") && url.contains("keyword=" + URLEncoder.encode(keyword, "UTF-8")));
    }



    /** The first view of the type (for a list, the suggestion list). */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && (type != ListView.class || ((ListView) view).getAdapter() instanceof SuggestionAdapter)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
