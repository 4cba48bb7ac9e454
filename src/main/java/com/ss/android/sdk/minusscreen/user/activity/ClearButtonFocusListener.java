/*
 * Focus listener that shows the clear button of an edit text only while the field has focus, then
 * passes every event on to an optional delegate.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.view.View;
import android.widget.EditText;

final class ClearButtonFocusListener implements View.OnFocusChangeListener {
    final EditText editText;
    final View clearView;
    final View.OnFocusChangeListener delegate;

    ClearButtonFocusListener(EditText editText, View clearView, View.OnFocusChangeListener delegate) {
        this.editText = editText;
        this.clearView = clearView;
        this.delegate = delegate;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Events for other views leave the clear button alone but still reach the delegate.
        if (v == editText) {
            if (hasFocus) {
                // On focus gain, visibility depends on the current text as decided by
                // updateClearButtonVisibility; losing focus always hides the button.
                AuthInputBinder.updateClearButtonVisibility(clearView, editText.getText(), editText.hasFocus());
            } else {
                clearView.setVisibility(View.GONE);
            }
        }
        if (delegate != null) {
            delegate.onFocusChange(v, hasFocus);
        }
    }
}
