/*
 * Calls the essay page's startWriteComment, the same call SofaTextClickListener makes from the
 * hint shown while there are no comments.
 */
package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * The toolbar's write-comment entry opens the comment writer.
 */
class WriteCommentClickListener implements View.OnClickListener {
    final EssayDetailActivity activity;

    WriteCommentClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startWriteComment();
    }
}
