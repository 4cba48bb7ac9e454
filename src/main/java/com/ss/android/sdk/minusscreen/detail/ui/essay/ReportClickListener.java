package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * The toolbar's report button opens the report page for the essay.
 */
class ReportClickListener implements View.OnClickListener {
    final EssayDetailActivity activity;

    ReportClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.onReport();
    }
}
