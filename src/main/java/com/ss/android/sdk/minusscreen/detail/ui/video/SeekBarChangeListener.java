package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.widget.SeekBar;

/**
 * Hands the progress bar's drags to the layout's callback.
 */
class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    final DetailVideoLayout videoLayout;

    SeekBarChangeListener(DetailVideoLayout layout) {
        videoLayout = layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (videoLayout.hasCallback()) {
            videoLayout.callback.onProgressChanged(videoLayout, seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (videoLayout.hasCallback()) {
            videoLayout.callback.onSeekStart(videoLayout, seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (videoLayout.hasCallback()) {
            videoLayout.callback.onSeekStop(videoLayout, seekBar);
        }
    }
}
