/*
 * Forwards a tap on the close button to the listener's onRetryClick, with the layout and the
 * tapped view, when a listener is set.
 */
package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final DetailVideoLayout videoLayout;

    CloseClickListener(DetailVideoLayout layout) {
        videoLayout = layout;
    }

    @Override
    public void onClick(View v) {
        if (videoLayout.hasCallback()) {
            videoLayout.callback.onRetryClick(videoLayout, v);
        }
    }
}
