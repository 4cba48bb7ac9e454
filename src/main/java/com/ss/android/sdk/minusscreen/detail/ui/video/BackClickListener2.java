/*
 * Handles the back button: resets and hides the player through updateProgressBar, then reports the
 * tap to the listener's onBackClick if one is set.
 */
package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {

    final DetailVideoLayout videoLayout;

    BackClickListener2(DetailVideoLayout layout) {
        videoLayout = layout;
    }

    @Override
    public void onClick(View v) {
        videoLayout.updateProgressBar();
        if (videoLayout.hasCallback()) {
            videoLayout.callback.onBackClick(videoLayout, v);
        }
    }
}
