package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    final VideoPlayerActivity activity;
    private boolean tracking;

    ProgressSeekListener(VideoPlayerActivity a) {
        activity = a;
        tracking = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seeks only while the user drags. The setProgress calls from the one-second refresh are
        // skipped because fromUser is false for them. One instance serves both bars.
        if (tracking && fromUser) {
            activity.seekTo(progress);
        }
    }
}
