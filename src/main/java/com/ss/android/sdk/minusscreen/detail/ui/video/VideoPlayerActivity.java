/*
 * Plays a video from a URL in a screen with a half-screen portrait layout and a full-screen
 * landscape layout, each with its own time labels and seek bar. start packs the URL, play type,
 * referer and user agent into the intent. onCreate reads them back, builds the views and player,
 * and starts either a URL task or a header task. The inherited handler carries message 104, a
 * one-second progress refresh that stops once playback completes, and 105, which hides the
 * tap-shown control panel after four seconds. The small listener classes read and write this
 * activity's package-visible fields, such as completed and halfScreen, and time spent resumed is
 * reported as a play_done event when the screen finishes.
 */
package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.minusscreen.common.category.AppData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerActivity extends BasePlayerActivity {

    AppData settings;
    View playButton;
    View fullScreenButton;
    /**
     * Starts true, matching the half-screen layout; ScreenModeClickListener reads it to pick both
     * the icon and the next mode.
     */
    boolean halfScreen = true;

    private long groupId = 0;
    private long itemId = 0;
    private int aggrType = 0;
    /**
     * Milliseconds this screen has spent between onResume and onPause, summed over every resume
     * and reported once when finishing.
     */
    private long playedMillis = 0;
    /**
     * Wall-clock time of the last onResume, or 0 when not resumed, so a pause without a matching
     * resume adds nothing.
     */
    private long resumeTime = 0;
    /**
     * Set by onCompletion; while true the 104 refresh loop stops and the play button restarts
     * playback instead of toggling it.
     */
    boolean completed = false;

    private TextView halfTotalTime;
    private TextView halfLeftTime;
    private SeekBar halfSeekBar;
    private TextView fullTotalTime;
    private TextView fullLeftTime;
    private SeekBar fullSeekBar;
    private View halfLayout;
    private View fullLayout;
    private View controlPanel;
    private View progressView;

    /**
     * One listener is shared by both seek bars, so dragging either one seeks the same player.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekListener(this);

    /**
     * Extras are copied in before the four named keys, so those keys overwrite same-named entries
     * in extras. The slide transition is applied only when the context is an Activity, because
     * overridePendingTransition exists only there.
     */
    public static void start(Context context, String playUrl, String jsonPlay, String refererUrl, String userAgent, Bundle extras) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("play_url", playUrl);
        intent.putExtra("play_json", jsonPlay);
        intent.putExtra("referer_url", refererUrl);
        intent.putExtra("user_agent", userAgent);
        ActivityLauncher.startActivity(context, intent);
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            activity.overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppData.getInstance();
        Intent intent = getIntent();
        if (intent == null) {
            ViewUtils.showToast(this, ResourcesId.inst().getId("string", "jrtt_media_data_error"));
            finish();
            return;
        }
        playUrl = intent.getStringExtra("play_url");
        int playType = 0;
        try {
            // play_json is parsed as an integer play type; a null or non-numeric value makes
            // parseInt throw and leaves type 0, which selects the header task.
            playType = Integer.parseInt(intent.getStringExtra("play_json"));
        } catch (Exception e) {
            // not a number: keep the default play type
        }
        if (StringUtils.isEmpty(playUrl)) {
            ViewUtils.showToast(this, ResourcesId.inst().getId("string", "jrtt_media_data_error"));
            finish();
            return;
        }
        // Missing ids default to 0, and a groupId of 0 turns off the watch-time tracking in
        // onPause.
        groupId = intent.getLongExtra("group_id", 0);
        itemId = intent.getLongExtra("item_id", 0);
        aggrType = intent.getIntExtra("aggr_type", 0);

        setContentView(ResourcesId.inst().getId("layout", "jrtt_media_player_activity"));
        initViews();
        prepareMediaPlayer();
        // Without a network the screen finishes before any play task starts.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ViewUtils.showToast(this, ResourcesId.inst().getId("string", "jrtt_media_network_error"));
            finish();
            return;
        }
        if (playType == 1) {
            new UrlPlayTask(playUrl).start();
        } else {
            String refererUrl = intent.getStringExtra("referer_url");
            String userAgent = intent.getStringExtra("user_agent");
            // headMap stays null when both referer and user agent are empty; otherwise it holds
            // only the headers that have values, e.g. a referer alone gives a single Referer
            // entry.
            HashMap<String, String> headMap = null;
            if (!StringUtils.isEmpty(refererUrl) || !StringUtils.isEmpty(userAgent)) {
                headMap = new HashMap<>();
                if (!StringUtils.isEmpty(refererUrl)) {
                    headMap.put("Referer", refererUrl);
                }
                if (!StringUtils.isEmpty(userAgent)) {
                    headMap.put("User-Agent", userAgent);
                }
            }
            new HeaderPlayTask(handler, playUrl, headMap).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 104: refresh the progress display
        handler.sendEmptyMessage(104);
        // Marks the start of a visible period; onPause adds the elapsed time to playedMillis.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (resumeTime > 0 && groupId > 0) {
            // Example: resumed at 10,000 ms and paused at 25,000 ms adds 15,000 ms, while a
            // non-positive gap from a clock change is ignored.
            long timeGap = System.currentTimeMillis() - resumeTime;
            if (timeGap > 0) {
                playedMillis += timeGap;
            }
        }
        // Reported only when the activity is really closing, not on every pause. A JSONException
        // while building extJson is ignored, and the event is still sent.
        if (isFinishing() && groupId > 0 && playedMillis > 0) {
            JSONObject extJson = new JSONObject();
            try {
                extJson.put("item_id", itemId);
                extJson.put("aggr_type", aggrType);
            } catch (JSONException e) {
            }
            UmengTracker.onUmengEventWithParams(this, "video", "play_done", groupId, playedMillis, extJson);
        }
        // Reset so a repeated onPause without a new onResume does not count the same period twice.
        resumeTime = 0;
    }

    @Override
    protected void setHalfScreen(boolean half) {
        // Half mode shows the half layout in portrait and full mode shows the full layout in
        // landscape; the field is set before the base call runs.
        if (half) {
            halfLayout.setVisibility(View.VISIBLE);
            fullLayout.setVisibility(View.GONE);
            halfScreen = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            halfLayout.setVisibility(View.GONE);
            fullLayout.setVisibility(View.VISIBLE);
            halfScreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.setHalfScreen(half);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift toggles the panel, and only after the loading view is gone and
        // controls are enabled; the event is always passed on to the base class.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (progressView.getVisibility() == View.GONE && controlsEnabled) {
                // 105: hide the control panel
                handler.removeMessages(105);
                if (controlPanel.getVisibility() == View.GONE) {
                    controlPanel.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(105, 4000L);
                } else {
                    controlPanel.setVisibility(View.GONE);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected SurfaceView getSurfaceView() {
        return (SurfaceView)findViewById(ResourcesId.inst().getId("id", "jrtt_player_surface"));
    }

    private void initViews() {
        halfTotalTime = (TextView)findViewById(ResourcesId.inst().getId("id", "jrtt_player_half_sum_length"));
        halfLeftTime = (TextView)findViewById(ResourcesId.inst().getId("id", "jrtt_player_half_left_length"));
        halfSeekBar = (SeekBar)findViewById(ResourcesId.inst().getId("id", "jrtt_player_half_seekbar"));
        fullTotalTime = (TextView)findViewById(ResourcesId.inst().getId("id", "jrtt_player_full_sum_length"));
        fullLeftTime = (TextView)findViewById(ResourcesId.inst().getId("id", "jrtt_player_full_left_length"));
        fullSeekBar = (SeekBar)findViewById(ResourcesId.inst().getId("id", "jrtt_player_full_seekbar"));
        halfSeekBar.setOnSeekBarChangeListener(seekListener);
        fullSeekBar.setOnSeekBarChangeListener(seekListener);

        playButton = findViewById(ResourcesId.inst().getId("id", "jrtt_player_player_btn"));
        playButton.setOnClickListener(new PlayPauseClickListener(this));

        fullScreenButton = findViewById(ResourcesId.inst().getId("id", "jrtt_player_full_btn"));
        fullScreenButton.setOnClickListener(new ScreenModeClickListener(this));

        halfLayout = findViewById(ResourcesId.inst().getId("id", "jrtt_player_half_layout"));
        fullLayout = findViewById(ResourcesId.inst().getId("id", "jrtt_player_full_layout"));
        controlPanel = findViewById(ResourcesId.inst().getId("id", "jrtt_player_show"));
        progressView = findViewById(ResourcesId.inst().getId("id", "jrtt_player_progress"));
        findViewById(ResourcesId.inst().getId("id", "jrtt_player_back_btn")).setOnClickListener(new BackClickListener(this));
    }

    /**
     * Formats milliseconds as minutes:seconds with each part padded to two digits, e.g. 125,000 ms
     * gives 125 s, then 2 min 5 s, then "02:05". Minutes are not split into hours, so 6,000,000 ms
     * gives "100:00".
     */
    private String formatTime(long time) {
        long seconds = time / 1000;
        int mins = (int)(seconds / 60);
        int secs = (int)(seconds % 60);
        StringBuilder builder = new StringBuilder();
        if (mins > 9) {
            builder.append(mins);
        } else {
            builder.append('0').append(mins);
        }
        builder.append(":");
        if (secs > 9) {
            builder.append(secs);
        } else {
            builder.append('0').append(secs);
        }
        return builder.toString();
    }

    /**
     * Refreshes both layouts so either one shows current values after a mode switch. The remaining
     * time is duration minus position, e.g. 90,000 and 30,000 give "-01:00". The seek bars use
     * milliseconds as int units, which holds durations up to about 24 days.
     */
    private void updateProgress() {
        long duration = getDuration();
        long position = getCurrentPosition();
        halfTotalTime.setText(formatTime(duration));
        fullTotalTime.setText(formatTime(duration));
        halfLeftTime.setText("-" + formatTime(duration - position));
        fullLeftTime.setText("-" + formatTime(duration - position));
        halfSeekBar.setMax((int)duration);
        halfSeekBar.setProgress((int)position);
        fullSeekBar.setMax((int)duration);
        fullSeekBar.setProgress((int)position);
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages that arrive after the views are no longer valid are dropped before the base
        // class sees them.
        if (!isViewValid()) {
            return;
        }
        super.handleMsg(msg);
        switch (msg.what) {
        case 104: // refresh progress
            if (completed) {
                return;
            }
            updateProgress();
            // Each 104 reschedules itself one second later, so a single message keeps the loop
            // running until completed is set.
            Message nmsg = handler.obtainMessage(104);
            handler.sendMessageDelayed(nmsg, 1000L);
            break;
        case 105: // hide controls
            controlPanel.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, in which case MediaPlayer
        // goes on to its completion listener.
        if (!isViewValid() || isFinishing()) {
            return false;
        }
        // Cleared so taps no longer bring up the control panel and onCompletion keeps it hidden.
        controlsEnabled = false;
        // When the media server died, the old player is released and a new one is prepared,
        // because MediaPlayer requires a fresh instance after that error.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            prepareMediaPlayer();
        }
        sendStateMessage(MSG_ERROR, null);
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Setting completed ends the 104 refresh loop and makes the play button restart playback.
        completed = true;
        playButton.setBackgroundResource(ResourcesId.inst().getId("drawable", "jrtt_media_play_icon"));
        long duration = getDuration();
        halfSeekBar.setMax((int)duration);
        fullSeekBar.setMax((int)duration);
        // The bars go back to the start so they match the play icon.
        halfSeekBar.setProgress(0);
        fullSeekBar.setProgress(0);
        // The panel is shown only when controls are enabled, but the four-second hide is scheduled
        // either way.
        handler.removeMessages(105);
        if (controlsEnabled) {
            controlPanel.setVisibility(View.VISIBLE);
        }
        handler.sendEmptyMessageDelayed(105, 4000L);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The base class runs first. Playback then starts and the loading view is hidden, which
        // lets taps in onTouchEvent toggle the controls.
        super.onPrepared(mp);
        mp.start();
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The reverse of the slide used in start.
        finish();
        overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_left"), ResourcesId.inst().getId("anim", "jrtt_slide_out_right"));
    }
}
