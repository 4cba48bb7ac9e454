/*
 * Tests the channel editor opened from the category bar of NewsFeedActivity. open() builds a feed
 * activity and keeps its controller, so that restore() can destroy every feed after the test and
 * write back the selection snapshotted in chosen. cell() and tap() find grid cells by their
 * visible text and click them through the grid's item-click path, idling the main looper
 * afterwards. The test edits the channels and then compares the strip's text.
 */
package com.ss.android.sdk.minusscreen.feed.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.sdk.minusscreen.MultiCategoryFragment;
import com.ss.android.sdk.minusscreen.common.category.CategoryManager;
import com.ss.android.sdk.minusscreen.common.category.StaleFeeds;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.rentaza.app.ui.NewsFeedActivity;
import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class ChannelManageTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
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

    /** The feed screens opened, closed after: the SDK's category listeners outlive a test otherwise. */
    private final List<ActivityController<NewsFeedActivity>> feeds = new ArrayList<>();

    private NewsFeedActivity open() {
        StaleFeeds.forget();
        ActivityController<NewsFeedActivity> feed = Robolectric.buildActivity(NewsFeedActivity.class).setup();
        feeds.add(feed);
        return feed.get();
    }

    /** The channels chosen before, put back: the SDK keeps them for the process, as for the tests after this one. */
    private final List<String> chosen = new ArrayList<>(CategoryManager.getInstance().selectedMap.keySet());

    @After
    public void restore() {
        for (ActivityController<NewsFeedActivity> feed : feeds) {
            feed.pause().stop().destroy();
        }
        // chosen was read when JUnit built this test instance, before the test body ran, because
        // JUnit makes a fresh instance for each test method.
        CategoryManager.getInstance().setSelectedCategories(chosen, false);
    }

    /** The grid cell that shows the channel. */
    private static int cell(ChannelManageDialog dialog, String name) {
        // Only on-screen cells have child views, so a cell's position is the first visible
        // position plus the child index: child 2 with position 3 first visible is cell 5. A cell
        // matches only if its whole visible text is the name.
        for (int i = 0; i < dialog.gridView.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            texts(dialog.gridView.getChildAt(i), text);
            if (text.toString().equals(name + "|")) {
                return dialog.gridView.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError("no channel " + name);
    }

    private static void tap(ChannelManageDialog dialog, String name) {
        int cell = cell(dialog, name);
        // Turns the position back into a child index and calls performItemClick, so the grid's own
        // click listener runs; the position doubles as the id.
        dialog.gridView.performItemClick(dialog.gridView.getChildAt(cell - dialog.gridView.getFirstVisiblePosition()), cell, cell);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the feed's category bar: a channel moved, one removed and one added; on closing, the bar shows the new list. */
    @Test
    public void theCategoryBarFollowsTheChannelsChosen() throws Exception {
        FragmentActivity feed = open();
        standIn.settle(5000);
        feed.findViewById(id(feed, "jrtt_icon_category")).performClick();
        standIn.settle(2000);
        // Expects the feed's first fragment to be the category fragment, which holds the editor as
        // a child fragment.
        MultiCategoryFragment categories = (MultiCategoryFragment) feed.getSupportFragmentManager().getFragments().get(0);
        ChannelManageDialog dialog = (ChannelManageDialog) categories.getChildFragmentManager().findFragmentByTag("category_expand");

        // A long press on one of my channels starts editing; a drag then moves 体育 (6th) up to second place.
        int hot = cell(dialog, "热点");
        // Calls the long-click listener directly, with the view, position and id a real long press
        // would pass.
        dialog.gridView.getOnItemLongClickListener().onItemLongClick(dialog.gridView, dialog.gridView.getChildAt(hot - dialog.gridView.getFirstVisiblePosition()), hot, hot);
        // Stands in for the drag gesture by calling the adapter with source and target positions.
        dialog.adapter.reorderItems(6, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Per the expected bar below, tapping 社会 removes it from the chosen channels and tapping
        // 段子 adds it at the end.
        tap(dialog, "社会");
        tap(dialog, "段子");
        dialog.closeButton.performClick();
        standIn.settle(3000);

        // Closing may still be in progress or already done, so either state passes.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
        StringBuilder bar = new StringBuilder();
        texts(feed.findViewById(id(feed, "jrtt_category_strip")), bar);
        assertEquals("全部|体育|热点|娱乐|科技|汽车|段子|", bar.toString());
    }

    private static int id(Activity page, String name) {
        return page.getResources().getIdentifier(name, "id", page.getPackageName());
    }
}
