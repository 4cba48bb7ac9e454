package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * The sofa hint, shown while there are no comments, invites the first one: it opens the writer.
 */
class SofaTextClickListener implements View.OnClickListener {
    final EssayDetailActivity activity;

    SofaTextClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startWriteComment();
    }
}
