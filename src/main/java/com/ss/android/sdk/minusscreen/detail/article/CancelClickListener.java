package com.ss.android.sdk.minusscreen.detail.article;

import android.content.DialogInterface;

/**
 * The negative button of the interactive-mode prompt. It only dismisses the prompt, so the comment
 * is not sent and the setting stays unchanged.
 */
class CancelClickListener implements DialogInterface.OnClickListener {


    final ArticleCommentDialog dialog;

    CancelClickListener(ArticleCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
