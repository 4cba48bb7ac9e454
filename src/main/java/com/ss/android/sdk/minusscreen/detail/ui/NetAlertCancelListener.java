/*
 * Button listener for the network alert dialog that only records an analytics event: when both ids
 * are positive, it reports net_alert_cancel under the video category, passing itemId before
 * groupId.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.sdk.applog.tracking.UmengTracker;

/**
 * DetailActivity 内部监听器： 网络提醒取消监听器
 */
class NetAlertCancelListener implements DialogInterface.OnClickListener{
    final DetailActivity activity;
    /**
     * An id of zero or below counts as unknown and suppresses the event, and the dialog click has
     * no other effect.
     */
    final long groupId;
    final long itemId;
    final Context context;

    NetAlertCancelListener(DetailActivity detailActivity, long groupID, long itemID, Context contextGiven){
        activity = detailActivity;
        groupId  = groupID;
        itemId = itemID;
        context = contextGiven;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        //确保该视频的groupId和itemId有效
        if (groupId > 0 && itemId > 0) {
            UmengTracker.onUmengEvent(context, "video", "net_alert_cancel", itemId, groupId);
        }
    }
}
