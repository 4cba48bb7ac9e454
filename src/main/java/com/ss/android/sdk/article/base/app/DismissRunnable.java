/*
 * Runnable that dismisses the dialog of the ToastHelper it holds when it runs.
 */
package com.ss.android.sdk.article.base.app;

class DismissRunnable implements Runnable {
    final ToastHelper owner;

    DismissRunnable(ToastHelper owner) {
        this.owner = owner;
    }

    public void run() {
        // ToastHelper posts this with a delay, so the dialog closes once the display time is up.
        this.owner.dismissDialog();
    }
}
