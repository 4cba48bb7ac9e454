/*
 * Confirm button on the guide. It logs "guide_improve" and hides the guide with true, which lets
 * the restore hint appear.
 */
package com.ss.android.sdk.minusscreen.feed.channel;

import android.view.View;

class GuideImproveClickListener implements View.OnClickListener {
    final ChannelManageDialog dialog;

    GuideImproveClickListener(ChannelManageDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.trackEvent("guide_improve");
        this.dialog.hideGuide(true);
    }
}
