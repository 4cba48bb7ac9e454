/*
 * Posted task that tells the layout's listener the back key was released before the input method
 * saw it.
 */
package com.ss.android.sdk.minusscreen.detail.ui.view;

class ImeBackKeyRunnable implements Runnable {
    final ImeFrameLayout layout;

    ImeBackKeyRunnable(ImeFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.listener.onImeBackPressed();
    }
}
