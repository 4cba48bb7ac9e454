/*
 * Toggles the control bar on each touch-down on the player container, then reports the touch to
 * the listener's onFullscreenClick.
 */
package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener{

    final DetailVideoLayout videoLayout;

    VideoTouchListener(DetailVideoLayout videoLayout) {
        this.videoLayout = videoLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (videoLayout.bottomLayout.getVisibility() == View.VISIBLE) {
                videoLayout.hideControlBar();
                videoLayout.setControlsVisible(false);
            } else {
                // When showing, the play button depends on the retry overlay being hidden, and the
                // title shows only inline outside full screen.
                videoLayout.showControlBar(videoLayout.retryLayout.getVisibility() != View.VISIBLE);
                videoLayout.setControlsVisible(videoLayout.inlineLayout && !videoLayout.fullScreen);
            }

            if (videoLayout.hasCallback()) {
                videoLayout.callback.onFullscreenClick(videoLayout, v);
            }
        }

        // Touches are consumed in full screen or standalone mode; inline outside full screen,
        // false leaves the gesture to the view's own handling and its parents.
        return videoLayout.fullScreen || !videoLayout.inlineLayout;
    }
}
