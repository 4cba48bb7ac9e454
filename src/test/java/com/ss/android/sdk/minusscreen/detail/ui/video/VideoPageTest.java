package com.ss.android.sdk.minusscreen.detail.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ss.android.sdk.minusscreen.detail.ui.DetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class VideoPageTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** Where the stand-in serves the film of its video article 6004. */
    private static final String PLAY_URL = "https://ib.snssdk.com/files/v6004.mp4";

    /** A video article's page links its film; a tap opens the player screen, which plays the URL the stand-in serves and shows its length. */
    @Test
    public void aVideoArticlePlaysTheServedFilm() throws Exception {
        // The player is a device: the test tells it how long the served film runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PLAY_URL), new ShadowMediaPlayer.MediaInfo(95000, 0));
        Intent article = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("view_single_id", true).putExtra("group_id", 6004L).putExtra("item_id", 6004L).putExtra("aggr_type", 1);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, article).setup().get();
        standIn.settle(8000);
        WebView web = page(detail.getWindow().getDecorView());
        Matcher link = Pattern.compile("href=\"(bytedance://video\\?[^\"]+)\"").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(link.find());
        // A true result means the client handled the link itself instead of letting the web view
        // navigate; the activity it started is read next.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));

        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PLAY_URL, intent.getStringExtra("play_url"));
        VideoPlayerActivity page = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        standIn.settle(3000);
        ShadowMediaPlayer player = shadowOf(page.mediaPlayer);
        assertEquals(DataSource.toDataSource(PLAY_URL), player.getDataSource());
        // STARTED means playback began with no action from the test.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(View.GONE, page.findViewById(id(page, "jrtt_player_progress")).getVisibility());
        // The 95000 ms registered above is 95 s, that is 1 min 35 s, shown as zero-padded minutes
        // and seconds.
        assertEquals("01:35", ((TextView) page.findViewById(id(page, "jrtt_player_half_sum_length"))).getText().toString());
    }

    /** A link without a play URL closes the screen at once. */
    @Test
    public void noPlayUrlClosesTheScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerActivity.start(host, "", null, null, null, null);
        // Only create() runs, so a finishing activity here proves the empty URL is rejected in
        // onCreate.
        VideoPlayerActivity page = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(host).getNextStartedActivity()).create().get();
        assertTrue(page.isFinishing());
    }

    /** The web view the article's page was loaded into. */
    private static WebView page(View view) {
        // Only a web view that received loadDataWithBaseURL counts, so any other web view in the
        // window is passed over.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = page(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    private static int id(Activity page, String name) {
        return page.getResources().getIdentifier(name, "id", page.getPackageName());
    }
}
