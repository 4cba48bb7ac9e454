/*
 * Scrolls the report activity's ScrollView fully down; ReportActivity.scrollToBottom posts it with
 * a 100 ms delay.
 */
package com.ss.android.sdk.minusscreen.detail.ui.report;

import android.view.View;

class ScrollToEndTask implements Runnable {

    final ReportActivity activity;

    ScrollToEndTask(ReportActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
