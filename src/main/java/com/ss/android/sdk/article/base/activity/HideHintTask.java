package com.ss.android.sdk.article.base.activity;

import android.app.Dialog;

/**
 * Dismisses the comment hint dialog some time after it was shown, if it still shows.
 */
class HideHintTask implements Runnable {
    final CommentActivity activity;

    HideHintTask(CommentActivity commentActivity) {
        activity = commentActivity;
    }

    @Override
    public void run() {
        Dialog dialog = activity.hintDialog != null ? activity.hintDialog.get() : null;
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
        activity.hintDialog = null;
    }
}
