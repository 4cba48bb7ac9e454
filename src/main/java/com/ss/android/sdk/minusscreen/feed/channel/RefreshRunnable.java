/*
 * Runs on the PooledTask started by loadRecommendCategories, and only calls release on the
 * dialog's CategoryManager.
 */
package com.ss.android.sdk.minusscreen.feed.channel;

class RefreshRunnable implements Runnable {
    final ChannelManageDialog dialog;

    RefreshRunnable(ChannelManageDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        this.dialog.categoryManager.release();
    }
}
