/*
 * If the controller's video is still unprepared, each run plays the next of its main and two
 * backup URLs and reposts itself on the controller's handler; once the video is prepared, a run
 * does nothing and the chain stops. stallCount is shared with the controller: it selects the URL
 * and counts attempts, and it is set back to 0 when retries run out, when the controls are hidden
 * and shown again.
 */
package com.ss.android.sdk.minusscreen.detail.video;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.minusscreen.common.category.AppData;

class BackupUrlRetryTask implements Runnable {

    final VideoController controller;

    BackupUrlRetryTask(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (!controller.videoPrepared && controller.currentVideo != null && controller.currentVideo.videoInfo != null) {
            // Both the cap of 3 and the retry policy limit attempts; with a policy of 2, the runs
            // at stallCount 0 and 1 play the main URL and backup 1, and the third run takes the
            // else branch.
            if (controller.stallCount < 3 && controller.stallCount + 1 <= AppData.getInstance().getVideoPlayRetryPolicy()) {
                String url = controller.currentVideo.videoInfo.mainUrl;
                if (controller.stallCount == 1) {
                    url = controller.currentVideo.videoInfo.backupUrl1;
                } else if (controller.stallCount == 2) {
                    url = controller.currentVideo.videoInfo.backupUrl2;
                }
                url = VideoUtils.decodeBase64(url);
                if (!StringUtils.isEmpty(url)) {
                    Logger.d("VideoController", "retry backup video url");
                    // Resetting first returns the player to a state that accepts a new data
                    // source, even after an error.
                    controller.player.reset();
                    if (controller.playStats != null) {
                        controller.playStats.logBackupUrl(controller.videoId, url);
                    }
                    controller.player.setDataSource(url);
                    controller.player.play(true);
                }
                controller.stallCount++;
                // An empty URL reposts at once, so the next URL is tried without waiting for the
                // retry interval.
                controller.handler.postDelayed(this, StringUtils.isEmpty(url) ? 0L : (AppData.getInstance().getVideoPlayRetryInterval() * 1000));
            } else {
                controller.stallCount = 0;
                // no retries left
                controller.controls.hideControls();
                controller.controls.showControls();
            }
        }
    }
}
