package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * Bury in the popup of a comment: acts on the comment the popup was opened for.
 */
class CommentBuryClickListener implements View.OnClickListener {

    final EssayDetailActivity activity;

    CommentBuryClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissCommentPopup();
        activity.onDiggOrBury(false);
    }
}
