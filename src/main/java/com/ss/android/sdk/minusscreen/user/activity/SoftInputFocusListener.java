/*
 * Focus listener that posts a keyboard-showing task on every focus change, gained or lost, then
 * forwards the event to an optional delegate.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.view.View;

class SoftInputFocusListener implements View.OnFocusChangeListener {
    final AuthInputBinder.BaseAuthFragment fragment;
    final View view;
    final View.OnFocusChangeListener delegate;

    SoftInputFocusListener(AuthInputBinder.BaseAuthFragment fragment, View view, View.OnFocusChangeListener delegate) {
        this.fragment = fragment;
        this.view = view;
        this.delegate = delegate;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Posting runs the keyboard request after the focus change is finished; the task targets
        // the stored view, which need not be v.
        v.post(new ShowSoftInputRunnable(this));
        if (delegate != null) {
            delegate.onFocusChange(v, hasFocus);
        }
    }
}
