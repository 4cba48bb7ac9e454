/*
 * Clicking the view runs the activity's back-press handling, which finishes the player with its
 * reverse slide.
 */
package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    BackClickListener(VideoPlayerActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
