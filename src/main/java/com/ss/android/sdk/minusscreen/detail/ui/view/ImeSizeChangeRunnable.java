/*
 * Classifies one recorded height change of ImeFrameLayout as keyboard shown or hidden and calls
 * its listener.
 */
package com.ss.android.sdk.minusscreen.detail.ui.view;

class ImeSizeChangeRunnable implements Runnable {
    final ImeFrameLayout layout;
    final int oldHeight;
    final int height;

    ImeSizeChangeRunnable(ImeFrameLayout layout, int oldHeight, int height) {
        this.layout = layout;
        this.oldHeight = oldHeight;
        this.height = height;
    }

    @Override
    public void run() {
        // 软键盘弹起
        if (oldHeight - height > 100) {
            layout.listener.onImeShown();

        }

        // 软键盘隐藏
        if (oldHeight != 0 && layout.getWindowHeight() - height < 150) {
            // Example: on a 1920 display, a view growing from 1000 to 1800 leaves 120, which is
            // under 150, so the keyboard counts as hidden. A first layout, where the old height is
            // 0, is skipped.
            layout.listener.onImeHidden();
        }
    }
}
