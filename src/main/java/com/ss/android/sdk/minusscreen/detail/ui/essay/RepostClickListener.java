package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * The toolbar's repost button: a comment that is also forwarded to the user's feed.
 */
class RepostClickListener implements View.OnClickListener {

    final EssayDetailActivity activity;

    RepostClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.presenter != null) {
            activity.presenter.openCommentDialog(null, 0, true);
        }
    }
}
