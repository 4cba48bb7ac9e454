/*
 * Drives the news feed screen through the dislike flow under Robolectric, with the StandInRule
 * rule in place and standIn.settle called between steps. Small helpers walk view trees: texts
 * gathers shown TextView text, find collects shown views with a given id, and id looks up resource
 * ids by name. dislike opens the feed, clicks the pop icon on the row holding a title, picks a
 * reason in the DislikeDialog, confirms, and checks the title has left the screen; each test then
 * checks a further outcome on the returned activity. Every activity opened is kept in feeds and
 * torn down after the test.
 */
package com.ss.android.sdk.minusscreen.feed.ui.dislike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.sdk.minusscreen.MultiCategoryFragment;

import com.ss.android.sdk.minusscreen.common.category.StaleFeeds;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.rentaza.app.ui.NewsFeedActivity;
import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class DislikeTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** The feed screens opened, closed after: the SDK's category listeners outlive a test otherwise. */
    private final List<ActivityController<NewsFeedActivity>> feeds = new ArrayList<>();

    private NewsFeedActivity open() {
        StaleFeeds.forget();
        ActivityController<NewsFeedActivity> feed = Robolectric.buildActivity(NewsFeedActivity.class).setup();
        feeds.add(feed);
        return feed.get();
    }

    @After
    public void close() {
        for (ActivityController<NewsFeedActivity> feed : feeds) {
            // Runs each activity through the lifecycle in order, pause, then stop, then destroy.
            feed.pause().stop().destroy();
        }
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view prunes its whole subtree; each non-empty text is followed by '|', so two
        // shown texts A and B give "A|B|".
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void find(View view, int id, List<View> out) {
        // Unlike texts, find still walks into hidden groups but collects only shown matches; an id
        // of -1 matches views with no id set.
        if (view.getId() == id && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    private static int id(Activity page, String name) {
        // Ids are looked up at run time from the activity's package; a name that is not found
        // yields 0.
        return page.getResources().getIdentifier(name, "id", page.getPackageName());
    }

    private static String shown(View root) {
        StringBuilder out = new StringBuilder();
        texts(root, out);
        return out.toString();
    }

    /** Opens the feed and dislikes the article of the given title, with the given reason. */
    private NewsFeedActivity dislike(String title, String reason) throws Exception {
        NewsFeedActivity feed = open();
        standIn.settle(5000);
        assertTrue(shown(feed.getWindow().getDecorView()).contains(title));
        List<View> icons = new ArrayList<>();
        find(feed.getWindow().getDecorView(), id(feed, "jrtt_right_popicon"), icons);
        for (View icon : icons) {
            View row = icon;
            // Climbs from the icon to the row, the view placed directly under the ListView.
            while (!(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            // Only icons in the row whose text contains the title are clicked; icons in other rows
            // are passed over.
            if (shown(row).contains(title)) {
                icon.performClick();
            }
        }
        standIn.settle(2000);

        Dialog reasons = ShadowDialog.getLatestDialog();
        assertTrue(reasons instanceof DislikeDialog);
        List<View> words = new ArrayList<>();
        // Reason choices carry no id, so every shown id-less view is collected and only the
        // TextView whose text equals reason exactly is clicked.
        find(reasons.getWindow().getDecorView(), -1, words);
        for (View view : words) {
            if (view instanceof TextView && reason.contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
        reasons.findViewById(id(feed, "jrtt_title_ok_btn")).performClick();
        standIn.settle(3000);
        // The dialog must be closed and the title gone from everything still shown in the window.
        assertFalse(reasons.isShowing());
        assertFalse(shown(feed.getWindow().getDecorView()).contains(title));
        return feed;
    }

    /** An article disliked with a reason leaves the feed, and the stand-in leaves it out of the next feed it serves. */
    @Test
    public void aDislikedArticleLeavesTheFeed() throws Exception {
        NewsFeedActivity feed = dislike("手机字体调大的三个办法", "来源：科技日报");

        // 热点 has not been loaded yet: its first page comes from the stand-in, without the article.
        List<View> tabs = new ArrayList<>();
        // Category tabs have no id either; only the tab whose text matches is clicked.
        find(feed.findViewById(id(feed, "jrtt_category_strip")), -1, tabs);
        for (View tab : tabs) {
            if (tab instanceof TextView && "热点".contentEquals(((TextView) tab).getText())) {
                tab.performClick();
            }
        }
        standIn.settle(5000);
        // The first fragment must be a MultiCategoryFragment, and its current page must carry the
        // news_hot category argument.
        Fragment hot = ((MultiCategoryFragment) feed.getSupportFragmentManager().getFragments().get(0)).getCurrentFragment();
        assertEquals("news_hot", hot.getArguments().getString("category"));
        String next = shown(hot.getView());
        // Passing the shown text as the message puts it in the failure output.
        assertTrue(next, next.contains("社区食堂开张"));
        assertFalse(next, next.contains("手机字体调大的三个办法"));
    }

    /** The tip after a dislike offers its undo, which puts the article back. */
    @Test
    public void theDislikeTipUndoesTheDislike() throws Exception {
        NewsFeedActivity feed = dislike("天冷了 晨练别太早", "来源：健康报");
        // The undo text is found in the activity's own view tree, not in the dialog.
        TextView undo = feed.findViewById(id(feed, "jrtt_notify_view_cancel"));
        assertTrue(undo.isShown());
        assertEquals("取消不感兴趣", undo.getText().toString());
        ((View) undo.getParent()).performClick();
        standIn.settle(2000);
        assertTrue(shown(feed.getWindow().getDecorView()).contains("天冷了 晨练别太早"));
    }
}
