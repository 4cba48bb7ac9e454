/*
 * Runnable that hides the controller's player controls when run, and does nothing while no
 * controls are attached.
 */
package com.ss.android.sdk.minusscreen.detail.video;

class PlayerStopTask implements Runnable {

    final VideoController controller;

    PlayerStopTask(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.controls != null) {
            controller.controls.hideControls();
        }
    }
}
