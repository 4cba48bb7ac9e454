/*
 * Toggles playback from the play button and sets the button icon to match: the pause icon while
 * playing, the play icon while paused.
 */
package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.view.View;

import com.ss.android.common.util.ResourcesId;

class PlayPauseClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    PlayPauseClickListener(VideoPlayerActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if (activity.completed) {
            // Cleared before 104 is sent, since handleMsg ignores that refresh while completed is
            // set and the one-second loop would stay stopped.
            activity.completed = false;
            activity.handler.sendEmptyMessage(104);
            activity.play();
            activity.playButton.setBackgroundResource(ResourcesId.inst().getId("drawable", "jrtt_media_pause_icon"));
        } else {
            if (activity.isPlaying()) {
                activity.pause();
                activity.playButton.setBackgroundResource(ResourcesId.inst().getId("drawable", "jrtt_media_play_icon"));
            } else {
                activity.play();
                activity.playButton.setBackgroundResource(ResourcesId.inst().getId("drawable", "jrtt_media_pause_icon"));
            }
        }
    }
}
