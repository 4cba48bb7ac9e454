package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.activity.SSActivity;

import java.util.Map;

/**
 * A screen that plays one video on its SurfaceView with a MediaPlayer. The source is set on a
 * worker thread (UrlPlayTask, HeaderPlayTask); handleMsg then prepares it (101) or reports a
 * failure (103).
 */
public abstract class BasePlayerActivity extends SSActivity implements MessageHandler.MessageCallback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        SurfaceHolder.Callback {

    static final int MSG_SOURCE_SET = 101;
    static final int MSG_ERROR = 103;

    protected final MessageHandler handler = new MessageHandler(this);
    protected MediaPlayer mediaPlayer;
    protected String playUrl;
    /**
     * False after a playback error, until the player is prepared again.
     */
    protected boolean controlsEnabled = true;
    private SurfaceHolder surfaceHolder;

    protected abstract SurfaceView getSurfaceView();

    /**
     * A new player, shown on the screen's surface as soon as that exists.
     */
    protected void prepareMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        } else {
            SurfaceView surfaceView = getSurfaceView();
            if (surfaceView != null) {
                surfaceView.getHolder().addCallback(this);
            }
        }
    }

    protected void sendStateMessage(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    @Override
    public void handleMsg(Message msg) {
        if (mediaPlayer == null) {
            return;
        }
        if (msg.what == MSG_SOURCE_SET) {
            try {
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                sendStateMessage(MSG_ERROR, null);
            }
        } else if (msg.what == MSG_ERROR) {
            ViewUtils.showToast(this, ResourcesId.inst().getId("string", "jrtt_media_data_error"));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        controlsEnabled = true;
    }

    void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    long getDuration() {
        return mediaPlayer == null ? 0 : Math.max(0, mediaPlayer.getDuration());
    }

    long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    /**
     * The picture keeps the video's proportions in the space the new mode gives the surface.
     */
    protected void setHalfScreen(boolean half) {
        final SurfaceView surfaceView = getSurfaceView();
        if (surfaceView == null || mediaPlayer == null) {
            return;
        }
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                int videoWidth = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
                int videoHeight = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
                android.view.View parent = (android.view.View) surfaceView.getParent();
                if (videoWidth <= 0 || videoHeight <= 0 || parent == null || parent.getWidth() <= 0) {
                    return;
                }
                int width = parent.getWidth();
                int height = width * videoHeight / videoWidth;
                if (height > parent.getHeight() && parent.getHeight() > 0) {
                    height = parent.getHeight();
                    width = height * videoWidth / videoHeight;
                }
                surfaceView.getLayoutParams().width = width;
                surfaceView.getLayoutParams().height = height;
                surfaceView.requestLayout();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setSource(Handler resultHandler, String url, Map<String, String> headers) {
        MediaPlayer player = mediaPlayer;
        if (player == null) {
            return;
        }
        try {
            if (headers == null) {
                player.setDataSource(url);
            } else {
                player.setDataSource(getApplicationContext(), Uri.parse(url), headers);
            }
            resultHandler.obtainMessage(MSG_SOURCE_SET).sendToTarget();
        } catch (Exception e) {
            resultHandler.obtainMessage(MSG_ERROR).sendToTarget();
        }
    }

    /**
     * Sets a plain URL as the player's source, off the main thread.
     */
    class UrlPlayTask extends Thread {
        final String url;

        UrlPlayTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            setSource(handler, url, null);
        }
    }

    /**
     * Sets a URL that needs request headers (Referer, User-Agent), off the main thread; the
     * result goes to the given handler.
     */
    class HeaderPlayTask extends Thread {
        final Handler resultHandler;
        final String url;
        final Map<String, String> headers;

        HeaderPlayTask(Handler resultHandler, String url, Map<String, String> headers) {
            this.resultHandler = resultHandler;
            this.url = url;
            this.headers = headers;
        }

        @Override
        public void run() {
            setSource(resultHandler, url, headers);
        }
    }
}
