package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * The toolbar's comment button moves the list between the essay and its comments.
 */
class ViewCommentClickListener implements View.OnClickListener {
    final EssayDetailActivity activity;

    ViewCommentClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleDrawer();
    }
}
