package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * The close button of a comment's popup.
 */
class CommentPopupCloseClickListener implements View.OnClickListener {

    final EssayDetailActivity activity;

    CommentPopupCloseClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissCommentPopup();
    }
}
