/*
 * Forwards a tap on the comment dialog's send button to the dialog's sendComment.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.view.View;

/**
 * The send button posts the comment.
 */
class CommentSendClickListener implements View.OnClickListener {
    final BaseCommentDialog dialog;

    CommentSendClickListener(BaseCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.sendComment();
    }
}
