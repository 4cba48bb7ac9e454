/*
 * Contract for a video view with its controls: it reports user actions to a PlayerEventListener
 * and is driven through play, pause, seek, size, screen-mode, volume, buffer and progress calls.
 * It also attaches to and detaches from a ViewGroup and binds a RelatedVideoList.
 */
package com.ss.android.sdk.minusscreen.detail.video;

import android.view.View;
import android.view.ViewGroup;

public interface VideoPlayerControl {

    void setEventListener(PlayerEventListener listener);

    void attachTo(ViewGroup container);

    void bindItem(VideoController.RelatedVideoList item, Object ins, View view);

    void setVideoUrl(String url);

    void reset();

    void play();

    void pause();

    void addToContainer(ViewGroup container);

    void setControlsVisible(boolean visible);

    void setSize(int videoWidth, int videoHeight);

    void seekTo(int position);

    void setScreenMode(int mode);

    void setStartPosition(int position);

    void setAutoPlay(boolean autoPlay);

    void setVolume(int volume);

    void showControlBar(boolean showPlayButton);

    void hideControls();

    void showControls();

    int getDuration();

    boolean canHandle(int screenMode);

    void detachFrom(ViewGroup container);

    void setBufferSize(int bufferSize, int bufferStep);

    void updateProgress(long position, long duration);

    void updateProgressBar();

    void updateBufferProgress();
}
