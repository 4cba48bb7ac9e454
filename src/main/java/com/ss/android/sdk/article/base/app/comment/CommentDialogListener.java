/*
 * Forwards the dialog's show and dismiss events to BaseCommentDialog's onShown and onDismissed.
 * Cancel needs no handling because a cancelled Android dialog is then dismissed.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.content.DialogInterface;

import com.ss.android.sdk.article.base.app.DialogListener;

class CommentDialogListener implements DialogListener {
    final BaseCommentDialog dialog;

    CommentDialogListener(BaseCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // do nothing
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.dialog.onDismissed();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.dialog.onShown();
    }
}
