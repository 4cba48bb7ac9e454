/*
 * Sends publish-button clicks to the dialog's sendComment, which applies the interaction and
 * length checks before sending.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.view.View;

class PublishClickListener implements View.OnClickListener {


    final ArticleCommentDialog dialog;

    PublishClickListener(ArticleCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.sendComment();
    }
}
