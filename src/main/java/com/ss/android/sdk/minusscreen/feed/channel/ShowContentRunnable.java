/*
 * Posted 50 ms after the first pre-draw by DragPreDrawListener. It reaches the dialog through that
 * listener's field.
 */
package com.ss.android.sdk.minusscreen.feed.channel;

import android.view.View;

class ShowContentRunnable implements Runnable {
    final DragPreDrawListener preDrawListener;

    ShowContentRunnable(DragPreDrawListener preDrawListener) {
        this.preDrawListener = preDrawListener;
    }

    /**
     * Undoes the INVISIBLE set in onPreDraw.
     */
    public void run() {
        this.preDrawListener.dialog.contentView.setVisibility(View.VISIBLE);
    }
}
