package com.ss.android.sdk.article.base.app.comment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the remaining-length counter and the send button in step with the text.
 */
public class CommentTextWatcher implements TextWatcher {
    final BaseCommentDialog dialog;

    public CommentTextWatcher(BaseCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        dialog.refreshViews();
    }
}
