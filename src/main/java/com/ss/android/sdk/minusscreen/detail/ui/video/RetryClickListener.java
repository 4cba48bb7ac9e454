package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.view.View;

/**
 * The retry button: reported as onPauseClick, which loads the same source again.
 */
class RetryClickListener implements View.OnClickListener {

    final DetailVideoLayout videoLayout;

    RetryClickListener(DetailVideoLayout layout) {
        videoLayout = layout;
    }

    @Override
    public void onClick(View v) {
        if (videoLayout.hasCallback()) {
            videoLayout.callback.onPauseClick(videoLayout, v);
        }
    }
}
