package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * The "sofa" text shown while the essay has no comment: the first comment is written.
 */
class SofaTextClickListener implements View.OnClickListener {

    final EssayDetailActivity activity;

    SofaTextClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.presenter != null) {
            activity.presenter.openCommentDialog(null, 0, false);
        }
    }
}
