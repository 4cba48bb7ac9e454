/*
 * Dialog button handler that marks the app as in video mode, which makes NetworkStateReceiver skip
 * its mobile-data prompt, and then starts playback preparation with false.
 */
package com.ss.android.sdk.minusscreen.detail.video;

import android.content.DialogInterface;

import com.ss.android.sdk.minusscreen.common.category.AppData;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final VideoController controller;

    ConfirmClickListener(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dig, int which) {
        AppData.getInstance().setInVideoMode(true);
        controller.preparePlayback(false);
    }
}
