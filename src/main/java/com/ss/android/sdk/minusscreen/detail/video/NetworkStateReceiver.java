/*
 * Reacts to screen-off and connectivity broadcasts for the controller: screen-off always pauses
 * the video, while a change to a network other than WiFi or none pauses it and shows the
 * mobile-data dialog.
 */
package com.ss.android.sdk.minusscreen.detail.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.minusscreen.common.category.AppData;

class NetworkStateReceiver extends BroadcastReceiver {

    final VideoController controller;

    NetworkStateReceiver(VideoController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            controller.pauseVideo();
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            BaseNetworkUtils.NetworkType type = NetworkUtils.getNetworkType(controller.context);
            // Returning while the dialog is showing, or after the user confirmed video mode, keeps
            // repeated connectivity broadcasts from stacking dialogs or pausing again.
            if (controller.mobileDataDialog != null && controller.mobileDataDialog.isShowing()) {
                return;
            }

            if (AppData.getInstance().isInVideoMode()) {
                return;
            }

            // NONE is excluded, so losing the network entirely does not prompt.
            if (type != BaseNetworkUtils.NetworkType.WIFI && type != BaseNetworkUtils.NetworkType.NONE) {
                controller.pauseVideo();
                controller.showMobileDataDialog(controller.context);
            }
        }
    }
}
