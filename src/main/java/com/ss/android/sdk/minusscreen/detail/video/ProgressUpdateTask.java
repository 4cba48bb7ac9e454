/*
 * Polls the player every 100 ms; the answers come back asynchronously as MEDIA_DURATION and
 * MEDIA_POSITION events, and the task reposts itself until it is removed from the handler.
 */
package com.ss.android.sdk.minusscreen.detail.video;

class ProgressUpdateTask implements Runnable {

    final VideoController controller;

    ProgressUpdateTask(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.player.requestDuration();
        controller.player.requestPosition();
        controller.handler.postDelayed(this, 100L);
    }
}
