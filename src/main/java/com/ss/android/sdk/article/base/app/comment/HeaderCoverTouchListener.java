package com.ss.android.sdk.article.base.app.comment;

import android.view.MotionEvent;
import android.view.View;

/**
 * The cover over the header shows while a post is sent; it swallows every touch meanwhile.
 */
class HeaderCoverTouchListener implements View.OnTouchListener {
    final BaseCommentDialog dialog;

    HeaderCoverTouchListener(BaseCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return v.getVisibility() == View.VISIBLE;
    }
}
