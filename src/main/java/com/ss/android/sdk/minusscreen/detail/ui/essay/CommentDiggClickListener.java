package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * The comment popup's digg: closes the popup and digs the comment it was opened for.
 */
class CommentDiggClickListener implements View.OnClickListener {
    final EssayDetailActivity activity;

    CommentDiggClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissCommentPopup();
        activity.onDiggOrBury(true);
    }
}
