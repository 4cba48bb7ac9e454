package com.ss.android.sdk.minusscreen.feed.channel;

class ShowContentRunnable implements Runnable {
    final DragPreDrawListener preDrawListener;

    ShowContentRunnable(DragPreDrawListener preDrawListener) {
        this.preDrawListener = preDrawListener;
    }

    /**
     * 0 is View.VISIBLE. It undoes the INVISIBLE set in onPreDraw.
     */
    public void run() {
        this.preDrawListener.dialog.contentView.setVisibility(0);
    }
}
