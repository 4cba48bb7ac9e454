/*
 * Scrolls to the bottom, through ReportActivity.scrollToBottom, whenever the description field is
 * tapped.
 */
package com.ss.android.sdk.minusscreen.detail.ui.report;

import android.view.View;

class ScrollClickListener implements View.OnClickListener {

    final ReportActivity activity;

    ScrollClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.scrollToBottom();
    }
}
