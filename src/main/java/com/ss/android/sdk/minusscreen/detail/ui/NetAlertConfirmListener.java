/*
 * Confirm button of the network alert dialog: it stores through activity.settings that the alert
 * was confirmed, starts the video, then logs net_alert_confirm under the video category.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.sdk.applog.tracking.UmengTracker;

/**
 * DetailActivity 内部监听器：网络提醒确认监听器，确认后执行视频播放
 */
class NetAlertConfirmListener implements DialogInterface.OnClickListener{
    final DetailActivity activity;
    final long groupId;
    final long itemId;
    final Context context;

    NetAlertConfirmListener(DetailActivity detailActivity, long groupID, long itemID, Context contextGiven){
        activity = detailActivity;
        groupId = groupID;
        itemId = itemID;
        context = contextGiven;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        //记录已确认网络提醒
        activity.settings.setNetAlertConfirmed(true);
        //执行点击播放功能
        activity.startVideo();
        // The event is sent only after startVideo returns and only when both ids are positive;
        // playback runs whatever the ids are.
        if (groupId > 0 && itemId > 0) {
            UmengTracker.onUmengEvent(context, "video", "net_alert_confirm", itemId, groupId);
        }
    }
}
