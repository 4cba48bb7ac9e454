/*
 * Closes the essay page's comment popup and nothing else, unlike the popup's digg, bury and reply
 * buttons, which act after closing it.
 */
package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * The comment popup's close button.
 */
class CommentPopupCloseClickListener implements View.OnClickListener {
    final EssayDetailActivity activity;

    CommentPopupCloseClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissCommentPopup();
    }
}
