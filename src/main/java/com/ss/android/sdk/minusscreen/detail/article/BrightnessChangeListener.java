/*
 * Holds the brightness seek bar at a floor of 5, stores each value in the shared settings, and
 * forwards it to the dialog's change listener.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.widget.SeekBar;

class BrightnessChangeListener implements SeekBar.OnSeekBarChangeListener {
    private final MoreTitleDialog.BrightnessHolder holder;

    BrightnessChangeListener(MoreTitleDialog.BrightnessHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int currentProgress = seekBar.getProgress();
        // Values below 5 are pushed back up to 5, so the stored and reported brightness never goes
        // lower. For example, dragging to 2 stores 5.
        if (currentProgress < 5) {
            holder.brightnessBar.setProgress(5);
            currentProgress = 5;
        }

        holder.outer.settings.setBrightness(currentProgress);
        if (holder.outer.listener != null) {
            holder.outer.listener.onBrightnessChanged(currentProgress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
