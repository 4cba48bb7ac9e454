/*
 * Resend button handler: it disables the button at once to block repeated taps, then asks the
 * fragment to send a new code, passing null.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.view.View;

class ResendClickListener implements View.OnClickListener {
    final AuthInputBinder.CodePasswordFragment fragment;

    ResendClickListener(AuthInputBinder.CodePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.resendButton.setEnabled(false);
        fragment.sendCode(null);
    }
}
