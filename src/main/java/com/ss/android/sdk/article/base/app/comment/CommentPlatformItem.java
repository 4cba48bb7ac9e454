/*
 * Copies a long-pressed comment's text to the system clipboard when the first entry of its options
 * dialog is picked. The long-click listener that opened the dialog hands over the pressed view,
 * and the clipboard service comes from that listener's adapter's context.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * Handles the options dialog of a long-pressed comment: its one entry copies the comment's text.
 */
class CommentPlatformItem implements DialogInterface.OnClickListener {
    final CommentLongClickListener listener;
    final View view;

    CommentPlatformItem(CommentLongClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any entry other than the first, or a view that is not a TextView, does nothing.
        if (which != 0 || !(view instanceof TextView)) {
            return;
        }
        CharSequence text = ((TextView) view).getText();
        Context context = listener.adapter.context;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && text != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        }
    }
}
