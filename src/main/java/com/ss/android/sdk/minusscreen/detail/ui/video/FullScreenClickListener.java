package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.view.View;

/**
 * The full screen button: reported as onViewLongPress, which toggles full screen.
 */
class FullScreenClickListener implements View.OnClickListener {

    final DetailVideoLayout videoLayout;

    FullScreenClickListener(DetailVideoLayout layout) {
        videoLayout = layout;
    }

    @Override
    public void onClick(View v) {
        if (videoLayout.hasCallback()) {
            videoLayout.callback.onViewLongPress(videoLayout, v);
        }
    }
}
