/*
 * Checks that VideoDetailsActivity keeps likes and collections per user and leaves no registered
 * receiver behind. open builds the screen for a video id with an explicit intent and settles
 * before returning, so each call is a separate load. The checkbox states can then be read from
 * each load. The tests set userid in MySharedCache first: "0" for a user whose choices are kept,
 * "" for none.
 */
package app.rentaza.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import app.rentaza.app.utils.MySharedCache;

import com.oldtool.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    private VideoDetailsActivity open(int id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class).putExtra("id", id);
        VideoDetailsActivity activity = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
        standIn.settle(10000);
        return activity;
    }

    @Test
    public void likeAndCollectShowOnTheNextLoad() throws Exception {
        MySharedCache.put("userid", "0");
        VideoDetailsActivity first = open(12);
        assertEquals("小苹果 广场舞", ((TextView) first.findViewById(R.id.video_detail_name)).getText().toString());
        CheckBox like = first.findViewById(R.id.video_detail_likes);
        // Unchecked at first for user "0", so the checked state after reopening shows the click
        // was saved.
        assertFalse(like.isChecked());
        like.performClick();
        first.findViewById(R.id.video_detail_colle).performClick();
        // One settle covers both the like and the collect request before the screen is opened
        // again.
        standIn.settle(10000);

        VideoDetailsActivity again = open(12);
        assertTrue(((CheckBox) again.findViewById(R.id.video_detail_likes)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.video_detail_colle)).isChecked());
    }

    /** A closed screen leaves no download receiver behind. */
    @Test
    public void aClosedScreenLeavesNoReceiver() throws Exception {
        // Counted before the screen exists, so any receiver it registers must be unregistered by
        // destroy for the sizes to match.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class).putExtra("id", 12);
        Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().pause().stop().destroy();
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void likeWithoutAUserIsNotKept() throws Exception {
        // With userid empty, the reopened screen must show the like unchecked whatever the click
        // did on the first screen.
        MySharedCache.put("userid", "");
        open(12).findViewById(R.id.video_detail_likes).performClick();
        standIn.settle(10000);
        assertFalse(((CheckBox) open(12).findViewById(R.id.video_detail_likes)).isChecked());
    }
}
