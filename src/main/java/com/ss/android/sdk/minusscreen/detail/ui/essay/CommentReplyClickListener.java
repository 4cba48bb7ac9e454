package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * The comment popup's reply: closes the popup and opens the writer as a reply to its comment.
 */
class CommentReplyClickListener implements View.OnClickListener {
    final EssayDetailActivity activity;

    CommentReplyClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissCommentPopup();
        activity.onRepost();
    }
}
