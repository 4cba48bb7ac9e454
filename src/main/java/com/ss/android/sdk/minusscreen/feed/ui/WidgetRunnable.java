/*
 * Calls the activity's hideNotify each time it is run.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

class WidgetRunnable implements Runnable {

    final WidgetActivity activity;

    WidgetRunnable(WidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideNotify();
    }
}
