/*
 * Forwards taps on the commit button to ReportActivity.submitReport, which checks the chosen
 * option and sends the report.
 */
package com.ss.android.sdk.minusscreen.detail.ui.report;

import android.view.View;

class CommitClickListener implements View.OnClickListener {

    final ReportActivity activity;

    CommitClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.submitReport();
    }
}
