package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * The comment popup's bury: closes the popup and buries the comment it was opened for.
 */
class CommentBuryClickListener implements View.OnClickListener {
    final EssayDetailActivity activity;

    CommentBuryClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissCommentPopup();
        activity.onDiggOrBury(false);
    }
}
