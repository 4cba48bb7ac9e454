/*
 * Forwards a tap on the full-screen back button to the listener's onPlayClick, passing the layout
 * and the tapped view.
 */
package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.view.View;

class FullScreenBackClickListener implements View.OnClickListener {

    final DetailVideoLayout videoLayout;

    FullScreenBackClickListener(DetailVideoLayout layout) {
        videoLayout = layout;
    }

    @Override
    public void onClick(View v) {
        if (videoLayout.hasCallback()) {
            videoLayout.callback.onPlayClick(videoLayout, v);
        }
    }
}
