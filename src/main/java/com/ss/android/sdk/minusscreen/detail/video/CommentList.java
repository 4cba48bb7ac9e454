package com.ss.android.sdk.minusscreen.detail.video;

import android.content.Context;
import android.media.MediaPlayer;

import com.ss.android.sdk.applog.tracking.UmengTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Statistics of one play, from the URL fetch to the release of the player: how long the fetch
 * and the first frame took, how often and how long it buffered, and how it ended. They go out as
 * one "video" / "play_stats" event when the player is released.
 */
public class CommentList {

    private final Context context;
    private String videoId;
    private String videoSource;
    private long startTime;
    private long fetchTime;
    private long firstFrameTime;
    private long bufferStart;
    private int bufferCount;
    private int backupCount;
    private long bufferTime;
    private boolean fetchOk;
    private int result = -1;
    private JSONObject extra = new JSONObject();

    public CommentList(Context context, String videoId) {
        this.context = context;
        this.videoId = videoId;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * The same play starts over, for example on a backup URL.
     */
    public void restart(String videoId, String videoSource) {
        this.videoId = videoId;
        this.videoSource = videoSource;
        fetchTime = 0;
        firstFrameTime = 0;
        bufferStart = 0;
        bufferCount = 0;
        backupCount = 0;
        bufferTime = 0;
        result = -1;
        extra = new JSONObject();
        start();
    }

    /**
     * The play moved on to a backup stream after a stall.
     */
    public void logBackupUrl(String videoId, String url) {
        this.videoId = videoId;
        videoSource = url;
        backupCount++;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public void onFetchUrlResult(boolean ok) {
        fetchOk = ok;
        fetchTime = System.currentTimeMillis();
    }

    public void onPlayStart() {
        if (firstFrameTime == 0) {
            firstFrameTime = System.currentTimeMillis();
        }
    }

    public void onInfo(int info, int extraCode) {
        long now = System.currentTimeMillis();
        if (info == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            bufferStart = now;
            bufferCount++;
        } else if (info == MediaPlayer.MEDIA_INFO_BUFFERING_END && bufferStart > 0) {
            bufferTime += now - bufferStart;
            bufferStart = 0;
        }
    }

    public void putExtra(String key, Object value) {
        try {
            extra.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /**
     * 1 when the play reached its end, 0 when it ended on an error.
     */
    public void onComplete(boolean hasError) {
        result = hasError ? 0 : 1;
    }

    /**
     * Sends the statistics once; a play released before it started sends nothing.
     */
    public void onRelease(boolean completed) {
        if (startTime <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        try {
            extra.put("video_id", videoId);
            extra.put("video_source", videoSource);
            extra.put("fetch_ok", fetchOk ? 1 : 0);
            extra.put("fetch_duration", fetchTime > 0 ? fetchTime - startTime : -1);
            extra.put("first_frame_duration", firstFrameTime > 0 ? firstFrameTime - startTime : -1);
            extra.put("buffer_count", bufferCount);
            extra.put("backup_count", backupCount);
            extra.put("buffer_duration", bufferTime + (bufferStart > 0 ? now - bufferStart : 0));
            extra.put("play_duration", now - startTime);
            extra.put("result", result >= 0 ? result : (completed ? 1 : 2));
        } catch (JSONException ignored) {
        }
        UmengTracker.onUmengEventWithParams(context, "video", "play_stats", 0, 0, extra);
        startTime = 0;
    }
}
