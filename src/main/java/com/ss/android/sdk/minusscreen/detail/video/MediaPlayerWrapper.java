/*
 * Runs an Android MediaPlayer on its own HandlerThread: the playback methods post numbered command
 * messages, and handleMsg executes them one at a time on that thread in queue order. Before each
 * player call, handleMsg checks the volatile state; a command not allowed in that state is logged
 * and moves the wrapper to the error state 200 instead. Duration and position answers, and every
 * MediaPlayer listener callback, are forwarded as messages to the caller's eventHandler. A source
 * must be set and then prepared before start, pause or seek are accepted.
 */
package com.ss.android.sdk.minusscreen.detail.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;

public class MediaPlayerWrapper implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MessageHandler.MessageCallback {
    /**
     * These are event codes for eventHandler; MEDIA_DURATION and MEDIA_POSITION share their
     * numbers with the duration and position command codes, but commands and events go to
     * different handlers.
     */
    public static final int MEDIA_BUFFER_UPDATE = 301;
    public static final int MEDIA_COMPLETE = 302;
    public static final int MEDIA_ON_ERROR = 303;
    public static final int MEDIA_ON_INFO = 304;
    public static final int MEDIA_ON_PREPARED = 305;
    public static final int MEDIA_ON_SEEK_COMPLETE = 306;
    public static final int MEDIA_DURATION = 108;
    public static final int MEDIA_POSITION = 109;
    /**
     * Bound to playerThread's looper, so every queued command runs on that thread in send order.
     */
    private Handler commandHandler;
    private Handler eventHandler;
    /**
     * Written on the player thread and by listener callbacks, and read by getState and isPlaying
     * from other threads. handleMsg sets 201 on reset, 202 after a data source, 205 after prepare,
     * 206 after start, 207 after pause, 208 after stop, 203 after release and 200 on any rejected
     * or failing command; onCompletion sets 209 or 206.
     */
    private volatile int state;
    private HandlerThread playerThread;
    private volatile MediaPlayer player;
    private Context context;
    private boolean looping;

    public MediaPlayerWrapper(Context context, Handler eventHandler) {
        this.player = null;
        this.looping = false;
        // 201 is one of the two states in which a data source is accepted, so setDataSource works
        // straight after construction.
        this.state = 201;
        this.context = context;
        this.eventHandler = eventHandler;
        this.playerThread = new HandlerThread("VideoManager");
        this.playerThread.start();
        this.commandHandler = new MessageHandler(this.playerThread.getLooper(), this);
        this.createPlayer();
    }

    /**
     * Does nothing while a player exists; after release nulls it, setDataSource and setDisplay
     * call this to build a fresh one with the same listeners.
     */
    public void createPlayer() {
        if (this.player == null) {
            this.player = new MediaPlayer();
            this.player.setOnPreparedListener(this);
            this.player.setOnCompletionListener(this);
            this.player.setOnErrorListener(this);
            this.player.setOnBufferingUpdateListener(this);
            this.player.setOnSeekCompleteListener(this);
            this.player.setOnInfoListener(this);
            this.player.setLooping(this.looping);
            this.player.setScreenOnWhilePlaying(true);
        }
    }

    /**
     * With autoPlay true, audio focus is requested, prepare is queued at once and start 50 ms
     * later on the same queue, so the blocking prepare finishes first. With false only start is
     * queued, and it is rejected unless the player is already prepared, started, paused or
     * completed.
     */
    public void play(boolean autoPlay) {
        if (autoPlay) {
            this.requestAudioFocus();
            this.prepare();
            this.commandHandler.sendEmptyMessageDelayed(100, 50L);
        } else {
            this.commandHandler.sendEmptyMessageDelayed(100, 50L);
        }
    }

    private void requestAudioFocus() {
        Context ctx = this.context;
        if (ctx == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // The result is ignored and no focus-change listener is registered; the release command
        // abandons the focus.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus() {
        Context ctx = this.context;
        if (ctx == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
    }

    public void pause() {
        // Delayed like start, so a pause after play keeps its order; a reset sent without delay
        // right after pause runs first and leaves state 201, and the pause is then rejected into
        // 200.
        this.commandHandler.sendEmptyMessageDelayed(101, 50L);
    }

    public void reset() {
        this.commandHandler.sendEmptyMessage(102);
    }

    public void release() {
        this.commandHandler.sendEmptyMessage(103);
    }

    public void prepare() {
        this.commandHandler.sendEmptyMessage(104);
    }

    public void seekTo(int milliseconds) {
        this.commandHandler.obtainMessage(106, Integer.valueOf(milliseconds)).sendToTarget();
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        this.createPlayer();
        this.commandHandler.obtainMessage(110, surfaceHolder).sendToTarget();
    }

    public void requestDuration() {
        // Answered asynchronously by a MEDIA_DURATION message whose obj is the boxed duration.
        this.commandHandler.obtainMessage(108).sendToTarget();
    }

    public void requestPosition() {
        this.commandHandler.obtainMessage(109).sendToTarget();
    }

    public void handleMsg(Message msg) {
        boolean error = false;
        int what = msg.what;
        // A data-source or display command recreates the player after release; any other command
        // with no player does nothing and raises no error.
        if ((what == 107 || what == 110) && this.player == null) {
            this.createPlayer();
        }
        if (this.player != null) {
            switch (msg.what) {
                case 100:
                    if ((this.state != 205) && (this.state != 206) && (this.state != 207) && (this.state != 209)) {
                        error = true;
                    } else {
                        this.player.start();
                        this.state = 206;
                    }
                    break;
                case 101:
                    if ((this.state != 206) && (this.state != 207) && (this.state != 209)) {
                        error = true;
                    } else {
                        this.player.pause();
                        this.state = 207;
                    }
                    break;
                case 102:
                    // Reset is accepted in every state and is one way out of 200 before a new data
                    // source is set.
                    this.player.reset();
                    this.state = 201;
                    break;
                case 103:
                    this.player.release();
                    this.abandonAudioFocus();
                    this.state = 203;
                    this.player = null;
                    break;
                case 104:
                    // Prepare is allowed only after a data source (202) or a stop (208); it is
                    // synchronous, so the player thread blocks until the media is ready or the
                    // call throws.
                    if ((this.state != 202) && (this.state != 208)) {
                        error = true;
                    } else {
                        try {
                            this.player.prepare();
                            this.state = 205;
                        } catch (Exception e) {
                            e.printStackTrace();
                            error = true;
                        }
                    }
                    break;
                case 105:
                    if ((this.state != 205) && (this.state != 206) && (this.state != 208) && (this.state != 207) && (this.state != 209)) {
                        error = true;
                    } else {
                        this.player.stop();
                        this.state = 208;
                    }
                    break;
                case 106:
                    if ((this.state != 205) && (this.state != 206) && (this.state != 207) && (this.state != 209)) {
                        error = true;
                    } else {
                        // Seeking leaves state unchanged; its completion arrives through
                        // onSeekComplete.
                        this.player.seekTo((Integer) msg.obj);
                    }
                    break;
                case 107:
                    // A failed setDataSource is only printed and leaves state as it was, so the
                    // following prepare is rejected: from 201 it finds no 202 and sets 200.
                    if ((this.state != 201) && (this.state != 203)) {
                        error = true;
                    } else {
                        try {
                            String source = (String) msg.obj;
                            this.player.setDataSource(source);
                            this.state = 202;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 108:
                    int duration = 0;
                    // Outside the prepared-to-completed states the duration is reported as 0
                    // without asking the player.
                    if ((this.state != 205) && (this.state != 206) && (this.state != 207) && (this.state != 208) && (this.state != 209)) {
                        duration = 0;
                    } else {
                        duration = this.player.getDuration();
                    }

                    this.postEvent(MEDIA_DURATION, duration);
                    break;
                case 109:
                    int position = 0;
                    // Position is read in every state except released (203) and error (200), which
                    // report 0.
                    if ((this.state != 203) && (this.state != 200)) {
                        position = this.player.getCurrentPosition();
                    }

                    this.postEvent(MEDIA_POSITION, position);
                    break;
                case 110:
                    try {
                        SurfaceHolder surfaceHolder = (SurfaceHolder) msg.obj;
                        this.player.setDisplay(surfaceHolder);
                    } catch (Exception e) {
                        Logger.e("MediaPlayController", e.getMessage());
                    }
            }
        }

        if (error) {
            // The message labels the command code as the state; the real state follows it.
            Logger.e("MediaPlayController", "Cause error at state " + what + " currentState: " + this.state);
            this.state = 200;
        }
    }

    private void postEvent(int event, Object value) {
        if (this.eventHandler != null) {
            this.eventHandler.obtainMessage(event, value).sendToTarget();
        }
    }

    public int getState() {
        return this.state;
    }

    public void setDataSource(String path) {
        this.createPlayer();
        this.commandHandler.obtainMessage(107, path).sendToTarget();
    }

    public boolean isPlaying() {
        // True only in 206, which is reached by start or by completion while looping.
        return (this.state != 200) && this.state == 206;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (this.eventHandler != null) {
            this.eventHandler.obtainMessage(MEDIA_BUFFER_UPDATE, percent).sendToTarget();
        }

    }

    public void onCompletion(MediaPlayer mp) {
        if (this.state != 200) {
            // An error state is kept through completion; otherwise looping yields 206 and a
            // finished play 209. MEDIA_COMPLETE is sent either way.
            this.state = (this.looping ? 206 : 209);
        }
        if (this.eventHandler != null) {
            this.eventHandler.obtainMessage(MEDIA_COMPLETE).sendToTarget();
        }

    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        this.state = 200;
        if (this.eventHandler != null) {
            // what and extra travel as arg1 and arg2 of the message.
            this.eventHandler.obtainMessage(MEDIA_ON_ERROR, what, extra).sendToTarget();
        }

        // Returning false lets MediaPlayer go on to call onCompletion, which keeps state 200.
        return false;
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (this.eventHandler != null) {
            this.eventHandler.obtainMessage(MEDIA_ON_INFO, what, extra).sendToTarget();
        }

        return false;
    }

    public void onPrepared(MediaPlayer mp) {
        if (this.eventHandler != null) {
            this.eventHandler.sendEmptyMessage(MEDIA_ON_PREPARED);
        }

    }

    public void onSeekComplete(MediaPlayer mp) {
        if (this.eventHandler != null) {
            this.eventHandler.sendEmptyMessage(MEDIA_ON_SEEK_COMPLETE);
        }

    }
}
