/*
 * Cancel view on the guide. It logs "guide_jump" and hides the guide with false, leaving the grid
 * and the restore hint as they are.
 */
package com.ss.android.sdk.minusscreen.feed.channel;

import android.view.View;

class GuideJumpClickListener implements View.OnClickListener {
    final ChannelManageDialog dialog;

    GuideJumpClickListener(ChannelManageDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.trackEvent("guide_jump");
        this.dialog.hideGuide(false);
    }
}
