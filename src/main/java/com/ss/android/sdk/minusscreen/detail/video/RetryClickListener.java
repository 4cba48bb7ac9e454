/*
 * Dialog button handler whose only action is resetting the controller.
 */
package com.ss.android.sdk.minusscreen.detail.video;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final VideoController controller;

    RetryClickListener(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dig, int which) {
        controller.reset();
    }
}
