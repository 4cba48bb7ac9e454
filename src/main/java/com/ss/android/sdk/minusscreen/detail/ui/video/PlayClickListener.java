package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.view.View;

/**
 * The play button: reported as onControlClick, which toggles play and pause.
 */
class PlayClickListener implements View.OnClickListener {

    final DetailVideoLayout videoLayout;

    PlayClickListener(DetailVideoLayout layout) {
        videoLayout = layout;
    }

    @Override
    public void onClick(View v) {
        if (videoLayout.hasCallback()) {
            videoLayout.callback.onControlClick(videoLayout, v);
        }
    }
}
