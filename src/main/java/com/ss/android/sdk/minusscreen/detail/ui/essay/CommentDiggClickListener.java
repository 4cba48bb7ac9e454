package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * Digg in the popup of a comment: acts on the comment the popup was opened for.
 */
class CommentDiggClickListener implements View.OnClickListener {

    final EssayDetailActivity activity;

    CommentDiggClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissCommentPopup();
        activity.onDiggOrBury(true);
    }
}
