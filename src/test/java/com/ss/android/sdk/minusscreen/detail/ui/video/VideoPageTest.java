package com.ss.android.sdk.minusscreen.detail.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class VideoPageTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** The URL the stand-in's article page links a video article's film at. */
    private static final String PLAY_URL = "https://ib.snssdk.com/files/v6004.mp4";

    /** As the detail page opens a video link: the player screen takes the URL, plays it once prepared and shows its length. */
    @Test
    public void theVideoScreenPlaysTheUrlItIsGiven() throws Exception {
        // The player is a device: the test tells it how long the served film runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PLAY_URL), new ShadowMediaPlayer.MediaInfo(95000, 0));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putLong("group_id", 6004L);
        extras.putLong("item_id", 6004L);
        extras.putInt("aggr_type", 1);
        VideoPlayerActivity.start2(host, PLAY_URL, null, "https://ib.snssdk.com/group/6004/", "agent", extras);
        Intent intent = shadowOf(host).getNextStartedActivity();
        VideoPlayerActivity page = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        standIn.settle(3000);

        ShadowMediaPlayer player = shadowOf(page.mediaPlayer);
        assertEquals(DataSource.toDataSource(PLAY_URL), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(View.GONE, page.findViewById(id(page, "jrtt_player_progress")).getVisibility());
        assertEquals("01:35", ((TextView) page.findViewById(id(page, "jrtt_player_half_sum_length"))).getText().toString());
    }

    /** A link without a play URL closes the screen at once. */
    @Test
    public void noPlayUrlClosesTheScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerActivity.start2(host, "", null, null, null, null);
        VideoPlayerActivity page = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(host).getNextStartedActivity()).create().get();
        assertTrue(page.isFinishing());
    }

    private static int id(Activity page, String name) {
        return page.getResources().getIdentifier(name, "id", page.getPackageName());
    }
}
