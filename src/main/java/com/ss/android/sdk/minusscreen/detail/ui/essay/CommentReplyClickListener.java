package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * Reply in the popup of a comment: opens the writer with the reply text.
 */
class CommentReplyClickListener implements View.OnClickListener {

    final EssayDetailActivity activity;

    CommentReplyClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissCommentPopup();
        activity.onRepost();
    }
}
