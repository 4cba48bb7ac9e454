/*
 * Close-button handler that logs a "close" label event and then starts the fade-out that dismisses
 * and saves.
 */
package com.ss.android.sdk.minusscreen.feed.channel;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ChannelManageDialog dialog;

    CloseClickListener(ChannelManageDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.trackEvent("close");
        this.dialog.animateOut();
    }
}
