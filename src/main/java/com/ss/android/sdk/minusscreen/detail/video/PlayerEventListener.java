/*
 * Callback contract for a VideoPlayerControl's user and surface events: surface creation and size
 * changes, seek-bar start, progress and stop, long press, and clicks on retry, fullscreen, back,
 * play, pause, next, replay and more. Every callback receives the raising control as its first
 * argument, so one listener can serve several controls.
 */
package com.ss.android.sdk.minusscreen.detail.video;

import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;

public interface PlayerEventListener {

    void onSurfaceCreated(VideoPlayerControl control, SurfaceHolder holder);

    void onSurfaceChanged(VideoPlayerControl control, SurfaceHolder holder, int format, int width, int height);

    void onControlClick(VideoPlayerControl control, View view);

    void onSeekStart(VideoPlayerControl control, SeekBar seekBar);

    void onProgressChanged(VideoPlayerControl control, SeekBar seekBar, int progress, boolean fromUser);

    void onSeekStop(VideoPlayerControl control, SeekBar seekBar);

    void onViewLongPress(VideoPlayerControl control, View view);

    void onRetryClick(VideoPlayerControl control, View view);

    void onFullscreenClick(VideoPlayerControl control, View view);

    void onBackClick(VideoPlayerControl control, View view);

    void onPlayClick(VideoPlayerControl control, View view);

    void onPauseClick(VideoPlayerControl control, View view);

    void onNextClick(VideoPlayerControl control, View view);

    void onReplayClick(VideoPlayerControl control, View view);

    void onMoreClick(VideoPlayerControl control, View view);

}
