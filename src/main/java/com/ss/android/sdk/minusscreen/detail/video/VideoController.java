/*
 * Drives one inline video playback session on top of a control view and a media player wrapper,
 * and reports play statistics and analytics events along the way. A session starts in
 * submitFeedback, which stores the item, starts loading the video and registers a connectivity
 * receiver. loadVideo either plays a given URL or starts an async URL fetch; the fetch result, and
 * every player event, arrive as messages on handler and are dispatched in handleMsg. Creating the
 * surface starts autoplay through preparePlayback. User actions arrive through the listener
 * callbacks and toggle pause, seek and fullscreen. reset ends the session: it releases the player,
 * leaves fullscreen, reports unfinished playback and clears the shared counters and flags. Watch
 * time is tracked by folding the span since playStartTime into playedDuration at each pause,
 * stall, seek, completion, error and reset.
 */
package com.ss.android.sdk.minusscreen.detail.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.account.model.ArticleItem;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.detail.ui.DetailActivity;
import com.ss.android.sdk.minusscreen.detail.ui.video.DetailVideoLayout;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Four roles share the fields below: handler callback, related-video result sink, control-view
 * event listener, and the entry point that starts playback.
 */
public class VideoController implements MessageHandler.MessageCallback, VideoInfoFetcher.ResultCallback, PlayerEventListener, FeedbackSink {

    /**
     * Selects list-mode or detail-mode behaviour throughout: event names, whether related videos
     * are fetched and shown, and which listeners reset notifies.
     */
    public boolean            isFeed;
    /**
     * Inflated hidden; isPrepared and the back handler treat a visible root as an active session,
     * and reset hides it again.
     */
    public View               rootView;
    VideoPlayerControl        controls;
    MediaPlayerWrapper player;
    private WeakReference<View> containerRef;
    private WeakReference<View> viewRef;
    Object                      playerHandle;
    private ArticleItem         item;
    private String              category;
    private long adGroupId;
    /**
     * Both the player wrapper and the URL fetch task post their results here, and the delayed
     * runnables are posted on it too, so all of them run through this one handler.
     */
    MessageHandler handler         = new MessageHandler(this);
    private ViewGroup parentContainer;
    /**
     * Fetches the related-video list for feed items; its result comes back through onResult.
     */
    private VideoInfoFetcher adTracker;
    private VideoPlayUrlTask videoFetcher;  // fetch video url
    private boolean isFullscreen = false; // is play in fullscreen mode
    private boolean hasError     = false; // error already occur
    private boolean closedByUser = false; // play is closed by user
    private boolean completed;            // play completely
    boolean videoPrepared = false; // video prepared
    /**
     * On API 17 and later, playback timing and polling start on the rendering-start info event;
     * below that, they start on the prepared event.
     */
    private boolean apiAtLeast17 = false;
    /**
     * Set back to 0 when the player reports prepared and when reset runs.
     */
    int      stallCount = 0;
    private      WeakReference<FullscreenListener> closeListenerRef;
    private WeakReference<HoneycombViewStrategy> fullscreenListenerRef;
    Context context;
    /**
     * Target seek position in the same units as totalDuration, derived from the seek bar in
     * onProgressChanged.
     */
    private int seekProgress;
    private String videoSource;
    /**
     * Ensures playStats.onPlayStart fires once per play; it is cleared after an accepted seek and
     * by reset, so the next buffer update reports a start again.
     */
    private boolean startReported = false;
    private long playedDuration = 0; // total durations the video have played
    /**
     * A value of 0 means the timer is stopped; every place that stops it adds the elapsed span to
     * playedDuration and then zeroes this, so no span is counted twice.
     */
    private long playStartTime = 0;  // last playing timestamp
    private final VideoTrackReporter eventTracker;  // record of different play events, for logging

    /**
     * Created fresh in each submitFeedback and null before the first one, so every use checks it
     * for null.
     */
    CommentList playStats;
    String videoId;                 // video id
    VideoData     currentVideo;     // current play video object
    private int[] viewLocation = new int[2];
    private int[] viewSize     = new int[2];
    private long fullscreenExitTime; // quit fullscreen time

    /**
     * Once a related video is opened in feed mode, reset returns early and leaves the player and
     * views untouched.
     */
    private boolean relatedClicked = false;
    private int resolution;

    /**
     * Kept so reset can dismiss it if it is still showing.
     */
    Dialog mobileDataDialog = null;
    /**
     * Guards against registering or unregistering the connectivity receiver twice.
     */
    private boolean receiverRegistered = false;
    private final BroadcastReceiver connectivityReceiver = new NetworkStateReceiver(this);

    /**
     * Posted after an autoplay start when the auto-stop setting is positive; removed when the
     * player reports prepared and on reset.
     */
    private Runnable autoStopTask = new BackupUrlRetryTask(this);

    /**
     * Posted 100 ms ahead by scheduleProgressUpdate and removed by cancelProgressUpdate.
     */
    private Runnable progressUpdater = new ProgressUpdateTask(this);

    public VideoController(Context context, ViewGroup parentContainer, boolean feed) {
        this.context = context;
        this.parentContainer = parentContainer;
        this.isFeed = feed;
        // Cached once because handleMsg checks it on every info and prepared event.
        apiAtLeast17 = Build.VERSION.SDK_INT >= 17;

        // create views
        rootView = LayoutInflater.from(context).inflate(ResourcesId.inst().getId("layout", "jrtt_media_play_layout"), parentContainer, false);
        // Stays hidden until a session shows it; isPrepared returns false while it is GONE.
        rootView.setVisibility(View.GONE);

        // The control view is attached to the parent container, and this controller receives all
        // of its click, seek and surface callbacks.
        controls = new DetailVideoLayout(context, rootView, feed, false);
        controls.attachTo(parentContainer);
        controls.setEventListener(this);

        // The wrapper gets the application context, and its events come back through handler into
        // handleMsg.
        player = new MediaPlayerWrapper(context.getApplicationContext(), handler);

        // create trackers
        eventTracker = new VideoTrackReporter(context);
    }

    /**
     * Stores the related list; on completion in feed mode it is handed to controls.bindItem for
     * the end screen.
     */
    @Override
    public void onResult(RelatedVideoList rvl) {
        relatedVideoInfo = rvl;
    }

    /**
     * Builds a dialog with play and stop buttons and stores it in mobileDataDialog so that reset
     * can close it.
     */
    void showMobileDataDialog(Context context) {
        AlertDialog.Builder builder = AppData.getInstance().createDialogBuilder(context);
        builder.setMessage(ResourcesId.inst().getId("string", "jrtt_video_mobile_play_dlg_content"));
        builder.setPositiveButton(ResourcesId.inst().getId("string", "jrtt_video_mobile_play"), new ConfirmClickListener(this));
        builder.setNegativeButton(ResourcesId.inst().getId("string", "jrtt_video_mobile_stop"), new RetryClickListener(this));
        // Not cancelable, so the dialog can only be left through one of its two buttons.
        builder.setCancelable(false);
        mobileDataDialog = builder.create();
        mobileDataDialog.show();
    }

    /**
     * Idempotent; submitFeedback calls it for every session, and reset is what unregisters.
     */
    private void registerNetworkReceiver() {
        if (receiverRegistered)
            return;

        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        if (!receiverRegistered)
            return;

        receiverRegistered = false;
        // Android throws IllegalArgumentException when a receiver that is not registered is
        // unregistered; the flag check above prevents that.
        context.unregisterReceiver(connectivityReceiver);
    }

    /**
     * Starts a session and returns true; returns false with no state changed when both videoId and
     * playUrl are empty.
     */
    @Override
    public boolean submitFeedback(String playUrl, String category, String videoUrl, long groupId, ArticleItem item, String videoId, int resolution, int width, int height, List<String> imgs) {
        if(StringUtils.isEmpty(videoId) && StringUtils.isEmpty(playUrl)){
            Logger.e("VideoController", "No video info");
            return false;
        }

        this.adGroupId = groupId;
        this.item = item;
        this.playedDuration = 0;
        this.hasError = false;
        this.category = category;
        controls.setSize(width, height);
        controls.attachTo(parentContainer);
        // Clears the previous session's related list and open flag so they cannot leak into this
        // one.
        relatedVideoInfo = null;
        relatedClicked = false;
        controls.setVideoUrl(videoUrl);

        // Width -1 is passed through unchanged to the control view's setBufferSize.
        setVideoSize(-1, height);
        // Either plays playUrl directly or starts an async fetch of the URL for videoId; see
        // loadVideo.
        loadVideo(playUrl, videoId, resolution);

        if(item != null){
            eventTracker.setTrackInfo("video", item, adGroupId);
        }

        eventTracker.logClick(isFeed ? "feed_play" : "detail_play");

        // Ad events are sent only for a positive group id; the same check gates every other ad
        // event in this class.
        if (adGroupId > 0) {
            UmengTracker.onUmengEvent(context, "embeded_ad", isFeed ? "feed_play" : "detail_play", adGroupId, 0);
            ImageDownloader.download(imgs, context);
        }

        // Replaces any earlier stats object, which is then no longer reported to.
        playStats = new CommentList(context, videoId);
        playStats.start();

        String tracker = isFeed ? "list" : "detail";
        if(item != null){
            JSONObject json = new JSONObject();
            try{
                json.put("position" , tracker);
                json.put("item_id", item.mItemId);
                json.put("aggr_type", item.mAggrType);
            } catch (JSONException e){

            }
            // The label depends on category: "__all__" gives "click_headline", "video" gives
            // "click_video", and an empty or null category gives "click".
            UmengTracker.onUmengEventWithParams(context, "video_play", withCategorySuffix("click"), item.mGroupId, adGroupId, json);
        }

        registerNetworkReceiver();
        return true;
    }

    /**
     * Builds event labels from the session category, which reset clears, so labels built after
     * reset carry no suffix.
     */
    private String withCategorySuffix(String key){
        if ("__all__".equals(category))
            return key + "_headline";
        if (!StringUtils.isEmpty(category))
            return key + "_" + category;
        return key;
    }

    @Override
    public int getRetryCount() {
        // Returns the control view's getDuration value, or 0 when there are no controls.
        return controls == null ? 0 : controls.getDuration();
    }

    public Object getPlayerObject() {
        // Returns null while fullscreen, so the completion end screen gets no player object in
        // that mode.
        return isFullscreen ? null : playerHandle;
    }

    @Override
    public boolean isPrepared() {
        // Returns true only while the player layout is visible.
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Handle the back event, return true to consume this event
     */
    @Override
    public boolean isPaused() {
        // Returns false, leaving the event unconsumed, when no session is showing.
        if (rootView == null || rootView.getVisibility() != View.VISIBLE)
            return false;

        // exit fullscreen mode
        if (isFullscreen) {
            // Leaving fullscreen puts the controls back inline and shows them only for a completed
            // feed video, then restores portrait and clears the fullscreen window flag.
            isFullscreen = !isFullscreen;
            controls.addToContainer(parentContainer);
            controls.setControlsVisible(isFeed && completed);
            setFullscreenMode(false);
                // statistics
                eventTracker.logClick("fullscreen_exit_back_key");
                HoneycombViewStrategy listener = fullscreenListenerRef == null ? null : fullscreenListenerRef.get();
                if (listener != null) {
                    listener.onScreenModeChanged(isFullscreen);
                }
        } else if (!isFeed) {
            // in detail, close video activity
            eventTracker.logClick("detail_video_close_key");

            // In detail mode, reset releases everything first; the close listener is then told
            // false.
            reset();
            // close activity
            FullscreenListener listener = closeListenerRef != null ? closeListenerRef.get() : null;
            if (listener != null) {
                listener.onFullscreenChanged(false);
            } else {
                Logger.e("VideoController", "close listenerRef is null or empty");
            }
        } else {
            // In feed mode outside fullscreen the key is not consumed.
            return false;
        }

        return true;
    }

    /**
     * Stops the watch timer, pauses both the player and the controls, shows the control bar and
     * switches to the play drawable.
     */
    public void pauseVideo() {
        Logger.d("VideoController", "pauseVideo");
        // For example, with playStartTime 10000 and the clock at 13500, playedDuration grows by
        // 3500 and the timer resets to 0.
        if (playStartTime > 0) {
            playedDuration += (System.currentTimeMillis() - playStartTime);
            playStartTime = 0;
        }
        player.pause();
        controls.pause();
        controls.showControlBar(true);
        controls.setStartPosition(ResourcesId.inst().getId("drawable", "jrtt_play_movebar_textpage"));
    }

    @Override
    public void onControlClick(VideoPlayerControl vc, final View v) {
        // Toggles playback: if playing, pause; otherwise resume or start.
        if (player.isPlaying()) {
            pauseVideo();

            // statistics
            eventTracker.logClick(isFeed ? "feed_pause" : "detail_pause");
            if (adGroupId > 0) {
                String tag = isFeed ? "feed_pause" : "detail_pause";
                UmengTracker.onUmengEvent(context, "embeded_ad", tag, adGroupId, 0);
            }
        } else {
            controls.play();
            // Cancelling before scheduling leaves at most one pending post of the progress
            // updater.
            cancelProgressUpdate();
            scheduleProgressUpdate();
            // Player state 209 selects the "play" event names; any other state selects the
            // "continue" names. The state is read before preparePlayback runs.
            if (player.getState() == 209) {
                eventTracker.logClick(isFeed ? "feed_play" : "detail_play");
            } else {
                eventTracker.logClick(isFeed ? "feed_continue" : "detail_continue");
            }

            // false marks a user-driven start, so preparePlayback starts the watch timer and does
            // not arm the auto-stop task.
            preparePlayback(false);

            if (adGroupId > 0) {
                if (player.getState() == 209) {
                    UmengTracker.onUmengEvent(context, "embeded_ad", isFeed ? "feed_play" : "detail_play", adGroupId, 0);
                } else {
                    UmengTracker.onUmengEvent(context, "embeded_ad", isFeed ? "feed_continue" : "detail_continue", adGroupId, 0);
                }
            }
        }
    }

	/**
	 * Starts playback: sets the stop drawable, tells the player to play, and clears completed. For
	 * a feed item with a positive group id it also starts a new related-video fetch.
	 */
	void preparePlayback(boolean autoPlay) {
        controls.setStartPosition(ResourcesId.inst().getId("drawable", "jrtt_stop_movebar_textpage"));
        player.play(autoPlay); // auto play
        completed = false;

        if (isFeed && item != null && item.mGroupId > 0) {
            relatedVideoInfo = null;
            adTracker = new VideoInfoFetcher(this, item, adGroupId);
            adTracker.start();
        }

        // Only a manual start begins timing here; for autoplay, timing begins on the
        // rendering-start or prepared event.
        if(!autoPlay && playStartTime <= 0)
            playStartTime = System.currentTimeMillis();

        if(autoPlay && AppData.getInstance().getAutoStopSetting() > 0){
            // The setting is in seconds; a delay of 5 posts the task 5000 ms ahead. It is removed
            // once the player reports prepared.
            handler.postDelayed(autoStopTask, AppData.getInstance().getAutoStopDelay()*1000);
        }
    }

    public void seekTo(int percent) {
        // Passes the value straight to the player; onSeekStart supplies seekProgress, computed in
        // onProgressChanged.
        player.seekTo(percent);
    }

    private boolean canSeekTo(int percent) {
        // Decided entirely by the control view.
        return controls.canHandle(percent);
    }

    @Override
    public void onSeekStart(VideoPlayerControl vc, SeekBar seekBar) {
        // Seeks to the position last computed from the bar, restarts polling and puts the controls
        // in the playing state.
        cancelProgressUpdate();
        seekTo(seekProgress);
        scheduleProgressUpdate();
        controls.play();

        eventTracker.logClick(isFeed ? "feed_move_bar" : "detail_move_bar");

        // Only when the control view accepts the bar's progress are the timer stopped, the start
        // report re-armed and the stats restarted for the same video and source.
        if (canSeekTo(seekBar.getProgress())) {
            controls.reset();

            if (playStartTime > 0) {
                playedDuration += (System.currentTimeMillis() - playStartTime);
                playStartTime = 0;
            }
            startReported = false;
            if(playStats != null){
                playStats.restart(videoId, videoSource);
            }
        }
    }
   
    @Override
	public void onSeekStop(VideoPlayerControl vc, SeekBar seekBar) {
        // Stops polling and pauses the controls only; the player itself is not paused.
        cancelProgressUpdate();
        controls.pause();
    }
   
    @Override
	public void onProgressChanged(VideoPlayerControl vc, SeekBar seekBar, int progress, boolean byUser) {
        // Maps bar progress to a time. With a bar max of 1000, totalDuration 200000 and progress
        // 250, seekProgress is 50000. Before a duration is known the result is 0.
        if(totalDuration > 0) {
        	seekProgress = (int) ((long) progress * totalDuration * 1.0f / context.getResources().getInteger(ResourcesId.inst().getId("integer", "jrtt_video_progress_max")));
        } else {
            seekProgress = 0;
        }
    }

    @Override
    public void onViewLongPress(VideoPlayerControl vc, View v) {
        // Fullscreen needs an Activity, because setFullscreenMode casts context to one; with any
        // other context nothing changes.
        if (!(context instanceof Activity)) {
            Logger.d("VideoController", "context is not activity, not support this function.");
            return;
        }
        isFullscreen = !isFullscreen;

        if (isFullscreen) {
            // Entering fullscreen detaches the controls from the inline container, hides them, and
            // switches to landscape with the fullscreen window flag.
            controls.detachFrom(parentContainer);
            controls.setControlsVisible(false);
            setFullscreenMode(true);

            // statistics
            eventTracker.logClick(isFeed ? "feed_fullscreen" : "detail_fullscreen");
        } else {
            controls.addToContainer(parentContainer);
            controls.setControlsVisible(isFeed && completed);
            setFullscreenMode(false);

            // statistics
            eventTracker.logClick("fullscreen_exit_normal");
        }

        // The listener is held weakly and may already be gone, so a null result is skipped.
        HoneycombViewStrategy listener = fullscreenListenerRef == null ? null : fullscreenListenerRef.get();
        if (listener != null) {
            listener.onScreenModeChanged(isFullscreen);
        }

        // Only entering fullscreen sends an ad event; leaving it sends none.
        if (isFullscreen && adGroupId > 0) {
            String tag = isFeed ? "feed_fullscreen" : "detail_fullscreen";
            UmengTracker.onUmengEvent(context, "embeded_ad", tag, adGroupId, 0);
        }
    }

	private void setFullscreenMode(boolean fullscreen) {
        // Precondition: context must be an Activity, otherwise this cast throws
        // ClassCastException.
        Activity activity = (Activity) context;
        activity.setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (fullscreen) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Records when fullscreen was left; nothing else in this class reads the value.
            fullscreenExitTime = System.currentTimeMillis();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onRetryClick(VideoPlayerControl vc, View v) {
        // Logs a close event in detail mode, then ends the session through reset.
        if(!isFeed){
            eventTracker.logClick("detail_video_close_button");
        }
        controls.updateProgressBar();
        reset();
    }

    @Override
    public void onFullscreenClick(VideoPlayerControl vc, View v) {
        // Only the control view's state changes here; the player keeps its current state.
        if (player.isPlaying()) {
            controls.pause();
            controls.play();
        } else {
            controls.pause();
        }
    }

    @Override
    public void onBackClick(VideoPlayerControl vc, View v) {
        // In fullscreen this only returns to inline and portrait, with no listener call or event.
        // Otherwise closedByUser is set, so reset passes true to the detail-mode close listener.
        if (isFullscreen) {
            isFullscreen = !isFullscreen;
            controls.addToContainer(parentContainer);
            setFullscreenMode(false);
        } else {
            closedByUser = true;
            reset();
        }
    }

    @Override
    public void onPlayClick(VideoPlayerControl vc, View v) {
        // The flag is flipped before the Activity check. The rest always restores the inline
        // layout and portrait, then notifies the listener and logs a fullscreen-exit event.
        isFullscreen = !isFullscreen;

        if (!(context instanceof Activity)) {
            Logger.d("VideoController", "context is not activity, not support this function.");
            return;
        }
        controls.addToContainer(parentContainer);
        controls.setControlsVisible(isFeed && completed);
        setFullscreenMode(false);

        HoneycombViewStrategy listener = fullscreenListenerRef == null ? null : fullscreenListenerRef.get();
        if (listener != null) {
            listener.onScreenModeChanged(isFullscreen);
        }

        if(item != null){
            JSONObject json = new JSONObject();
            try {
                json.put("item_id", item.mItemId);
                json.put("aggr_type", item.mAggrType);
            } catch (JSONException e) {

            }
            UmengTracker.onUmengEventWithParams(context, "video", "fullscreen_exit_back_button", item.mGroupId, adGroupId, json);
        }
    }

    @Override
    public void onPauseClick(VideoPlayerControl vc, View v) {
        // Resets the player, then reloads. With an empty saved source, loadVideo receives the
        // empty string and so starts a fresh URL fetch for videoId; otherwise the saved source is
        // played again.
        player.reset();
        if (StringUtils.isEmpty(videoSource)) {
            loadVideo(videoSource, videoId, resolution);
        } else {
            controls.reset();
            playUrl("", videoSource);
        }
    }

    @Override
	public void onSurfaceChanged(VideoPlayerControl vc, SurfaceHolder sh, int format, int w, int h) {
    }

    @Override
	public void onSurfaceCreated(VideoPlayerControl vc, SurfaceHolder sh) {
        // Playback can only start once a surface exists, so the display is attached first and
        // autoplay follows.
        player.setDisplay(sh);
        preparePlayback(true); // auto play when we got surface
    }

    @Override
    public void onReplayClick(VideoPlayerControl vc, View v) {
        // Sends an ad click for ad sessions and opens the detail page for the current item, if
        // there is one.
        if(adGroupId > 0) {
        	UmengTracker.onUmengEventWithParams(context, "embeded_ad", "click", adGroupId, 0, null);
        }
        if(item != null) {
        	DetailActivity.start(context, item.mGroupId, item.mItemId, item.mAggrType);
        }
    }

    /**
     * Filled by onResult; cleared at session start and on each feed preparePlayback; read on
     * completion.
     */
    private RelatedVideoList relatedVideoInfo;
    @Override
    public void onNextClick(VideoPlayerControl vc, View v) {
        // Logs a replay event, then behaves exactly like a control click, toggling between play
        // and pause.
        UmengTracker.onUmengEvent(v.getContext(), "video", "feed_replay", 0, 0);
        onControlClick(vc, v);
    }

    @Override
    public void onMoreClick(VideoPlayerControl vc, View v) {
        // Only views tagged with a RelatedVideo that has a non-empty openUrl open anything;
        // opening sets relatedClicked, which makes a later feed reset return early.
        Object tag = v.getTag();
        if(tag instanceof RelatedVideo){
            RelatedVideo rv = (RelatedVideo) tag;
            if (!StringUtils.isEmpty(rv.openUrl)) {
                UmengTracker.onUmengEvent(v.getContext(), "video", "feed_click_related_video", 0, 0);
                ActivityLauncher.openUrl(v.getContext(), rv.openUrl, null);

                relatedClicked = true;
            }
        }
    }

    /**
     * Ends the session. The steps run in this order: stop fetching, release the player, close the
     * dialog, leave fullscreen, stop the related fetch, hide the views, stop the runnables,
     * report, notify, clear state, unregister the receiver.
     */
    @Override
    public void reset() {
        // In feed mode with no player handle, the method returns before doing anything, including
        // unregistering the receiver.
        if (isFeed && playerHandle == null)
            return;

        if (isFeed && relatedClicked)
            return;

        Logger.d("VideoController", "releaseMedia");

        // stop fetch video url
        if (videoFetcher != null)
            videoFetcher.cancel();

        // The player is released before the views are hidden or the stats are finalised.
        if (player != null)
            player.release();

        // hide dialog
        if (mobileDataDialog != null && mobileDataDialog.isShowing()) {
            mobileDataDialog.dismiss();
        }

        // exit from full screen
        if (isFullscreen) {
            isFullscreen = !isFullscreen;
            controls.addToContainer(parentContainer);
            setFullscreenMode(false);

            HoneycombViewStrategy listener = fullscreenListenerRef == null ? null : fullscreenListenerRef.get();
            // Here the fullscreen listener is told only in feed mode.
            if (isFeed && listener != null) {
                listener.onScreenModeChanged(isFullscreen);
            }
        }

        if (isFeed && adTracker != null)
            adTracker.stop();

        controls.updateProgressBar();
        rootView.setVisibility(View.GONE);
        cancelProgressUpdate();
        // Stops the pending auto-stop, so it cannot fire after the session ends.
        handler.removeCallbacks(autoStopTask);
        currentVideo = null;

        if (viewRef != null) {
            viewRef.clear();
        }

        if (containerRef != null) {
            View v = containerRef.get();
            if (v != null) {
                // The container is emptied and hidden only when it is a RelativeLayout, but the
                // reference is cleared either way.
                if (v instanceof RelativeLayout) {
                    ((RelativeLayout) v).removeAllViews();
                    v.setVisibility(View.GONE);
                }
            }
            containerRef.clear();
        }

        playerHandle = null;

        if (playStats != null) {
            // The stats learn whether playback finished; after MEDIA_COMPLETE, completed is true,
            // so no break events are sent below.
            playStats.onRelease(completed);
        }

        if(!completed) {
            eventTracker.logClick(isFeed ? "feed_break" : "detail_break");
        }

        JSONObject json = new JSONObject();
        try {
            // Folds any running span into playedDuration first, so the reported duration includes
            // the current stretch.
            if (playStartTime > 0) {
                playedDuration += (System.currentTimeMillis() - playStartTime);
                playStartTime = 0;
            }
            json.put("duration", playedDuration);
            json.put("percent", VideoUtils.calcPercent(currentPosition, totalDuration));
        } catch (JSONException e) {

        }

        if(!completed && adGroupId > 0) {
            UmengTracker.onUmengEventWithParams(context, "embeded_ad", isFeed ? "feed_break" : "detail_break", adGroupId, 0, json);
        }

        // The same JSON gains position and item fields for the second, non-ad event.
        if(!completed) {
            try {
                json.put("position", isFeed ? "list" : "detail");
                if (item != null) {
                    json.put("item_id", item.mItemId);
                    json.put("aggr_type", item.mAggrType);
                }
            } catch (JSONException e) {

            }

            if (item != null) {
                UmengTracker.onUmengEventWithParams(context, "video_over", withCategorySuffix("click"), item.mGroupId, adGroupId, json);
            }
        }
        FullscreenListener listener = closeListenerRef != null ? closeListenerRef.get() : null;
        // Only detail mode notifies the close listener; it receives true only after a user back
        // click.
        if (!isFeed && listener != null) {
            listener.onFullscreenChanged(closedByUser);
        }

        // clear states
        category = null;
        playedDuration = 0;
        playStartTime = 0;
        currentPosition = 0;
        totalDuration = 0;
        completed = false;
        videoPrepared = false;
        hasError = false;
        seekProgress = 0;
        videoSource = null;
        stallCount = 0;
        startReported = false;
        // Done last, so connectivity changes are still received while the teardown runs.
        unregisterNetworkReceiver();
    }

    public void setVideoSize(int width, int height) {
        if (controls != null) {
            // Forwards the size to the control view's setBufferSize.
            controls.setBufferSize(width, height);
        }
    }

    /**
     * Stores the id and resolution so onPauseClick can reload. An empty URL starts an async fetch
     * whose result arrives as message 10 on success or 11 on failure.
     */
    public void loadVideo(String playUrl, String vid, int resolution) {
        this.videoId = vid;
        this.resolution = resolution;
        controls.reset();

        if (StringUtils.isEmpty(playUrl)) {
             videoFetcher = new VideoPlayUrlTask(handler, resolution, vid);
             videoFetcher.start();
        } else {
            try {
                // The given URL is UTF-8 URL-decoded before playing; if decoding throws, playUrl
                // is never reached.
                playUrl("", URLDecoder.decode(playUrl, "UTF-8"));
            } catch (Exception e) {

            }
        }
    }

    private void playUrl(final String vs, String backupUrl) {
        // The source is saved for reloads and statistics, and it is set on the player before any
        // control update.
        videoSource = backupUrl;
        player.setDataSource(backupUrl);

        controls.showControlBar(false);
        controls.setControlsVisible(isFeed); // show controls
        controls.updateBufferProgress(); // show buffer progress
        // The drawable, screen-mode and stats updates happen only for a non-empty URL.
        if (!StringUtils.isEmpty(backupUrl)) {
            Logger.d("VideoController", "Get Video Source: " + backupUrl);
            controls.setStartPosition(ResourcesId.inst().getId("drawable", "jrtt_stop_movebar_textpage"));
            controls.setScreenMode(8);
            controls.setScreenMode(0);

            if(playStats != null){
            	playStats.setVideoSource(backupUrl);
            }
        }
    }

    private void scheduleProgressUpdate() {
        // The updater fires 100 ms later.
        handler.postDelayed(progressUpdater, 100);
    }

    private void cancelProgressUpdate() {
        // Removes every pending post of the updater, not just one.
        handler.removeCallbacks(progressUpdater);
    }

    private void updateProgress(int cp, int td){
    	// Shows position and duration, then moves the bar to the percent that
    	// VideoUtils.calcPercent derives from them.
    	controls.updateProgress(cp, td);
    	int progress = VideoUtils.calcPercent(cp, td);
    	controls.seekTo(progress);
    }

    /**
     * Both come from player messages and are zeroed by reset; a totalDuration of 0 means the
     * duration is not yet known.
     */
    int currentPosition;
    int totalDuration;

    public void setCloseListener(FullscreenListener listener) {
        // Held weakly, so the controller never keeps the listener alive; each use checks get() for
        // null.
        this.closeListenerRef = new WeakReference<FullscreenListener>(listener);
    }

    public void setFullscreenListener(HoneycombViewStrategy listener) {
        this.fullscreenListenerRef = new WeakReference<HoneycombViewStrategy>(listener);
    }
    
    /**
     * Runs only when context is an SSActivity that is not destroyed. Messages for any other
     * context are dropped, including results that arrive after the page is gone.
     */
    @Override
	public void handleMsg(Message msg) {
        // Messages are also dropped when the controls or the message itself are null.
        if (context == null || !(context instanceof SSActivity) || controls == null || msg == null)
            return;

        // check activity state
        SSActivity activity = (SSActivity) context;
        if (activity.isDestroyed2()) {
            return;
        }

        switch (msg.what) {
            // fetch play url
            case 10:
                // Only a reply carrying a non-empty video_id counts. It then plays only when obj
                // is VideoData with video info, and the main URL is base64-decoded first.
                String videoId = msg.getData().getString("video_id");
                if (!StringUtils.isEmpty(videoId)) {
                    if(playStats != null){
                    	playStats.onFetchUrlResult(true);
                    }
                    if(msg.obj instanceof VideoData){
                        currentVideo = (VideoData) msg.obj;
                        if(currentVideo.videoInfo != null) {
                            controls.setSize(currentVideo.videoInfo.width, currentVideo.videoInfo.height);
                            playUrl(currentVideo.videoId, VideoUtils.decodeBase64(currentVideo.videoInfo.mainUrl));
                        }
                    }
                }
                break;
            // fetch play url error
            case 11:
                // Shows a failure toast, cycles the controls from hidden to shown, and records the
                // failed fetch.
                Toast.makeText(context, context.getString(ResourcesId.inst().getId("string", "jrtt_video_fetch_url_fail")), Toast.LENGTH_LONG).show();
                controls.hideControls();
                controls.showControls();
                if(playStats != null){
                	playStats.onFetchUrlResult(false);
                }
                break;
            case MediaPlayerWrapper.MEDIA_DURATION:
            	if(msg.obj instanceof Integer){
            		int duration = (Integer) msg.obj;
            		// The duration is stored first, so later position messages compute progress
            		// against it.
            		totalDuration = duration;
            		updateProgress(currentPosition, duration);
            	}
            	break;
            case MediaPlayerWrapper.MEDIA_POSITION:
            	if(msg.obj instanceof Integer){
            		int position = (Integer) msg.obj;
            		currentPosition = position;
            		updateProgress(position, totalDuration);
            	}
            	break;
            case MediaPlayerWrapper.MEDIA_COMPLETE:
                Logger.d("VideoController", "onVideoComplete");
                // exit fullscreen
                if (isFullscreen) {
                    isFullscreen = false;
                    controls.addToContainer(parentContainer);
                    setFullscreenMode(false);

                    HoneycombViewStrategy listener = fullscreenListenerRef == null ? null : fullscreenListenerRef.get();
                    if (isFeed && listener != null) {
                        listener.onScreenModeChanged(isFullscreen);
                    }
                }
                // stop progress update, send statistics
                cancelProgressUpdate();
                controls.setStartPosition(ResourcesId.inst().getId("drawable", "jrtt_play_movebar_textpage"));
                int duration = totalDuration;
                // Fills the bar to the end (100 percent, position equal to duration) and pauses
                // the controls.
                controls.seekTo(100);
                controls.updateProgress(duration, duration);
                controls.pause(); // pause
                controls.showControlBar(true);
                controls.hideControls(); // hide controls
                controls.setControlsVisible(isFeed); // show controls for feed

                // The related-video end screen is shown only for error-free feed items with a
                // positive group id.
                if (!hasError && isFeed) {
                    if (item != null && item.mGroupId > 0) {
                        View container = containerRef == null ? null : containerRef.get();
                        controls.bindItem(relatedVideoInfo, getPlayerObject(), container);
                    }
                }

                // Set before the possible reset below, so reset sees a completed play and sends no
                // break events.
                completed = true;
                if (playStats != null) {
                    playStats.onComplete(hasError);
                }
                
                if(hasError){	
                	// The toast chooses between a network message and a codec message, depending
                	// on whether a network is available; the session is then reset.
                	if(!NetworkUtils.isNetworkAvailable(context)){
                        ViewUtils.showToast(context, ResourcesId.inst().getId("string", "jrtt_network_unavailable"));
                	} else {
                        ViewUtils.showToast(context, ResourcesId.inst().getId("string", "jrtt_video_mobile_codec_error"));
                	}
                    reset();
                }

                // statistics
                if (eventTracker != null) {
                    eventTracker.logClick(isFeed ? "feed_over" : "detail_over");
                }

                JSONObject json = new JSONObject();
                try {
                    if (playStartTime > 0) {
                        playedDuration += (System.currentTimeMillis() - playStartTime);
                        playStartTime = 0;
                    }
                    // Duration and percent are recorded before playedDuration is zeroed below, so
                    // the next report starts from 0.
                    json.put("duration", playedDuration);
                    json.put("percent", VideoUtils.calcPercent(currentPosition, totalDuration));
                } catch (JSONException e) {

                }

                 if(adGroupId > 0) {
                     UmengTracker.onUmengEventWithParams(context, "embeded_ad", isFeed ? "feed_over" : "detail_over", adGroupId, 0, json);
                 }

                 try {
                     json.put("position", isFeed ? "list" : "detail");
                 } catch (JSONException e) {

                 }

                 if (item != null) {
                     try {
                         json.put("item_id", item.mItemId);
                         json.put("aggr_type", item.mAggrType);
                     } catch (JSONException e) {

                     }
                     UmengTracker.onUmengEventWithParams(context, "video_over", withCategorySuffix("click"), item.mGroupId, adGroupId, json);
                 }

                 playedDuration = 0;
                break;

            case MediaPlayerWrapper.MEDIA_ON_ERROR:
                int what = msg.arg1;
                int extra = msg.arg2;
                Logger.e("VideoController", "Error: (" + what + "," + extra + ")");
                // hasError is checked on completion: it suppresses the end screen, shows the toast
                // and resets.
                hasError = true;
                if (playStats != null) {
                    playStats.putExtra("video_error_what", what);
                    playStats.putExtra("video_error_extra", extra);
                }
                controls.hideControls();

                // statistics
                if (eventTracker != null)
                    eventTracker.logClick(isFeed ? "feed_break" : "detail_break");

                // Reports the break with the same duration, percent, position and item fields as
                // completion, then zeroes playedDuration.
                json = new JSONObject();
                try {
                    if (playStartTime > 0) {
                        playedDuration += (System.currentTimeMillis() - playStartTime);
                        playStartTime = 0;
                    }
                    json.put("duration", playedDuration);
                    json.put("percent", VideoUtils.calcPercent(currentPosition, totalDuration));
                } catch (JSONException e) {

                }

                if(adGroupId > 0){
                    UmengTracker.onUmengEventWithParams(context, "embeded_ad", isFeed ? "feed_break" : "detail_break", adGroupId, 0, json);
                }

                try {
                    json.put("position", isFeed ? "list" : "detail");
                } catch (JSONException e) {

                }

                if (item != null) {
                    try {
                        json.put("item_id", item.mItemId);
                        json.put("aggr_type", item.mAggrType);
                    } catch (JSONException e) {

                    }
                    UmengTracker.onUmengEventWithParams(context, "video_over", withCategorySuffix("click"), item.mGroupId, adGroupId, json);
                }

                playedDuration = 0;
                break;

            case MediaPlayerWrapper.MEDIA_ON_INFO:
                int info = msg.arg1;
                int extra1 = msg.arg2;
                // A buffering stall stops the watch timer and resets the controls; the end of
                // buffering restarts the timer and hides the controls.
                if (info == MediaPlayer.MEDIA_INFO_BUFFERING_START) { // buffer started
                    if (playStartTime > 0) {
                        playedDuration += (System.currentTimeMillis() - playStartTime);
                        playStartTime = 0;
                    }
                    controls.reset();
                } else if (info == MediaPlayer.MEDIA_INFO_BUFFERING_END) { // buffer stopped
                    if (playStartTime <= 0)
                        playStartTime = System.currentTimeMillis();
                    controls.hideControls();
                } else if (apiAtLeast17 && info == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) { // rendering
                    if (playStartTime <= 0)
                        playStartTime = System.currentTimeMillis();
                    controls.hideControls();
                    scheduleProgressUpdate();
                    controls.play();
                }
                // Every info code is passed to the stats, whatever branch ran above.
                if (playStats != null) {
                    playStats.onInfo(info, extra1);
                }
                break;

            case MediaPlayerWrapper.MEDIA_ON_PREPARED:
                // Cancels the auto-stop and resets stallCount. Below API 17 there is no
                // rendering-start event, so the timer, polling and play state start here, and a
                // PlayerStopTask is posted 1000 ms later.
                videoPrepared = true;
                if (handler != null) {
                    handler.removeCallbacks(autoStopTask);
                    stallCount = 0;
                    if (!apiAtLeast17) {
                        if (playStartTime <= 0)
                            playStartTime = System.currentTimeMillis();

                        scheduleProgressUpdate();
                        controls.play();
                        handler.postDelayed(new PlayerStopTask(this), 1000);
                    }
                }
                break;

            case MediaPlayerWrapper.MEDIA_BUFFER_UPDATE:
                // The first buffer update after a start or an accepted seek reports play start;
                // the Integer payload then goes to controls.setVolume.
                if (!startReported && playStats != null) {
					startReported = true;
					playStats.onPlayStart();
				}
                if(msg.obj instanceof Integer){
            	    int volume = (Integer) msg.obj;
            	    controls.setVolume(volume);
                }
                break;
            case MediaPlayerWrapper.MEDIA_ON_SEEK_COMPLETE:
                controls.hideControls();
                break;
            default:
                break;
        }
    }

	/**
	 * Receives closedByUser from reset in detail mode, and false from the back-key handler.
	 */
	public interface FullscreenListener {
        void onFullscreenChanged(boolean isClosedByUser);
    }

    public static class RelatedVideo{
        public String title;
        public ImageInfo image;
        public long groupId;
        public String openUrl;

        /**
         * Returns null for null input or on any exception. A missing "middle_image" throws and
         * yields null; the other fields fall back to empty strings or 0.
         */
        public static RelatedVideo parse(JSONObject json){
            if(json == null){
                return null;
            }
            try{
                RelatedVideo rv = new RelatedVideo();
                rv.title = json.optString("title");
                rv.image = ImageInfo.fromJson(json.getJSONObject("middle_image"), false);
                rv.groupId = json.optLong("group_id");
                rv.openUrl = json.optString("open_url");
                return rv;
            } catch (Exception e){
            }
            return null;
        }
    }

    public static class RelatedVideoList{
        public int displayType = 0;
        public List<RelatedVideo> videos;
        /**
         * The json argument must be non-null. A missing "related_videos" leaves an empty list, and
         * entries whose parse returns null are skipped: the array [valid, no middle_image, valid]
         * yields 2 videos. An exception inside the loop keeps the entries added so far.
         */
        public static RelatedVideoList parse(JSONObject json){
            RelatedVideoList rvl = new RelatedVideoList();
            rvl.displayType = json.optInt("displaytype");
            List<RelatedVideo> rvs = new ArrayList<RelatedVideo>();
            try{
                JSONArray arr = json.getJSONArray("related_videos");
                for(int i = 0; i < arr.length(); i++){
                    RelatedVideo rv = RelatedVideo.parse(arr.getJSONObject(i));
                    if(rv != null)
                        rvs.add(rv);
                }
            } catch (Exception e){
            }
            rvl.videos = rvs;
            return rvl;
        }
    }
}
