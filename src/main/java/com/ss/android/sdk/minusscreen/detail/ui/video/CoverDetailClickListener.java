package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.view.View;

/**
 * The cover's "go to detail" text: reported as onReplayClick, which opens the article.
 */
class CoverDetailClickListener implements View.OnClickListener {

    final DetailVideoLayout videoLayout;

    CoverDetailClickListener(DetailVideoLayout layout) {
        videoLayout = layout;
    }

    @Override
    public void onClick(View v) {
        if (videoLayout.hasCallback()) {
            videoLayout.callback.onReplayClick(videoLayout, v);
        }
    }
}
