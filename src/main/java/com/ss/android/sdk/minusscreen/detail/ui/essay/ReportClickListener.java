package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * The toolbar's report button.
 */
class ReportClickListener implements View.OnClickListener {

    final EssayDetailActivity activity;

    ReportClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.presenter != null) {
            activity.presenter.onReport();
        }
    }
}
