/*
 * Handles the cover's replay button: hides the cover overlay, then reports the tap to the
 * listener's onNextClick when a listener is set.
 */
package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.view.View;

class CoverReplayClickListener implements View.OnClickListener {

    final DetailVideoLayout videoLayout;

    CoverReplayClickListener(DetailVideoLayout layout) {
        videoLayout = layout;
    }

    @Override
    public void onClick(View v) {
        videoLayout.coverContainer.setVisibility(View.GONE);
        if (videoLayout.hasCallback()) {
            videoLayout.callback.onNextClick(videoLayout, v);
        }
    }
}
