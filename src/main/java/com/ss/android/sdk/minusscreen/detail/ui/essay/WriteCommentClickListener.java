package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * The toolbar's write button.
 */
class WriteCommentClickListener implements View.OnClickListener {

    final EssayDetailActivity activity;

    WriteCommentClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.presenter != null) {
            activity.presenter.openCommentDialog(null, 0, false);
        }
    }
}
