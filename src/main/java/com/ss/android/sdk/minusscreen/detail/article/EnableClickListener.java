package com.ss.android.sdk.minusscreen.detail.article;

import android.content.DialogInterface;

/**
 * The positive button of the interactive-mode prompt. It closes the prompt, turns interaction on
 * in the app config, and then calls sendComment again so the comment passes the normal length
 * check.
 */
class EnableClickListener implements DialogInterface.OnClickListener {


    final ArticleCommentDialog dialog;

    EnableClickListener(ArticleCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
        dialogInterface.dismiss();
        dialog.config.setInteractiveEnabled(dialog.activity, true);
        dialog.sendComment();
    }
}
