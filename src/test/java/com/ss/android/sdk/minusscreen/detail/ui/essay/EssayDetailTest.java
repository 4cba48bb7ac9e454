/*
 * Exercises the essay detail screen under Robolectric. open() launches EssayDetailActivity the way
 * a caller would: it calls startWithId on a bare host activity, builds the activity from the
 * intent the host recorded, and then settles the rule so loaded content is on screen. shown()
 * flattens the visible text of the whole window, and text() finds a TextView by resource name, so
 * assertions need no knowledge of the layout. The digg test opens id 7001 twice, and the second
 * page can only show 16 if the first page's vote was kept.
 */
package com.ss.android.sdk.minusscreen.detail.ui.essay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.sdk.minusscreen.SsNewsApi;
import com.ss.android.sdk.minusscreen.common.control.ShareCallBack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class EssayDetailTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Walks the tree depth-first, and an invisible view skips its whole subtree, so hidden text
     * never counts. Each non-empty text is followed by '|', so labels "a" and "b" give "a|b|".
     */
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

    private EssayDetailActivity open(long id) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EssayDetailActivity.startWithId(host, id, false);
        // startWithId only records the intent on the host; nothing runs until the test builds the
        // activity from that intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        EssayDetailActivity page = Robolectric.buildActivity(EssayDetailActivity.class, intent).setup().get();
        standIn.settle(10000);
        return page;
    }

    private static String shown(Activity page) {
        StringBuilder out = new StringBuilder();
        texts(page.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static TextView text(Activity page, String id) {
        return (TextView) page.findViewById(page.getResources().getIdentifier(id, "id", page.getPackageName()));
    }

    /** An essay opened by id shows its text and its comment; a digg counts on the page and on the server, once. */
    @Test
    public void anEssayShowsItsCommentsAndTakesOneDigg() throws Exception {
        EssayDetailActivity page = open(7001L);
        String shown = shown(page);
        assertTrue(shown, shown.contains("孙子问我：爷爷，你小时候有手机吗？"));
        assertTrue(shown, shown.contains("哈哈，太真实了。"));
        TextView digg = text(page, "jrtt_detail_digg_text");
        // The count is 15 before the click and 16 after, so one click adds exactly one.
        assertEquals("15", digg.getText().toString());

        page.findViewById(page.getResources().getIdentifier("jrtt_detail_digg", "id", page.getPackageName())).performClick();
        standIn.settle(5000);
        assertEquals("16", digg.getText().toString());
        assertTrue(digg.isSelected());
        // A bury after the digg is refused: one vote an essay.
        page.findViewById(page.getResources().getIdentifier("jrtt_detail_bury", "id", page.getPackageName())).performClick();
        // Read with no settle in between, so the refusal must show at once and leave the count at
        // 0.
        assertEquals("0", text(page, "jrtt_detail_bury_text").getText().toString());

        EssayDetailActivity again = open(7001L);
        assertEquals("16", text(again, "jrtt_detail_digg_text").getText().toString());
        assertTrue(text(again, "jrtt_detail_digg_text").isSelected());
    }

    /** The toolbar's repost shares the essay through the host's share callback. */
    @Test
    public void anEssaysShareReachesTheHostsCallback() throws Exception {
        StringBuilder shared = new StringBuilder();
        // The assertion below can pass only if the repost calls the two-argument doShare, the only
        // overload here that records anything; the four-argument one ignores its input.
        SsNewsApi.setShareCallBack(new ShareCallBack() {
            public int getShareType() {
                return TYPE_SYSTEM;
            }

            public void doShare(String subject, String content) {
                shared.append(content);
            }

            public void doShare(String title, String desc, String imageUrl, String targetUrl) {
            }
        });
        EssayDetailActivity page = open(7001L);
        // There is no settle after the click, so the content must reach the callback
        // synchronously.
        page.findViewById(page.getResources().getIdentifier("jrtt_repost_layout", "id", page.getPackageName())).performClick();
        assertTrue(shared.toString(), shared.toString().contains("孙子问我：爷爷，你小时候有手机吗？"));
    }
}
