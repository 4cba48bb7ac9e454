package com.ss.android.sdk.article.base.app.comment;

import android.view.View;

/**
 * The title bar's back button cancels the comment being written.
 */
class CommentBackClickListener implements View.OnClickListener {
    final BaseCommentDialog dialog;

    CommentBackClickListener(BaseCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onCancelClicked();
    }
}
