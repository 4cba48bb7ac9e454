/*
 * Ties an input to its clear button: after each edit it hands AuthInputBinder the clear view, the
 * new text and whether the input has focus, and that call decides the button's visibility.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Shows an input's clear button while the input has text and focus.
 */
final class ClearVisibilityWatcher implements TextWatcher {
    final View clearView;
    final EditText editText;

    ClearVisibilityWatcher(View clearView, EditText editText) {
        this.clearView = clearView;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Focus is read from the input at the moment of the edit, so an edit made while the input
        // is unfocused passes false.
        AuthInputBinder.updateClearButtonVisibility(clearView, s, editText.hasFocus());
    }
}
