/*
 * Cancel button of the captcha dialog; instead of closing anything, it asks the dialog's listener
 * for a new captcha through onCaptchaChanged.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final AuthInputBinder.CaptchaDialogFragment dialog;

    CancelClickListener(AuthInputBinder.CaptchaDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.listener.onCaptchaChanged();
    }
}
