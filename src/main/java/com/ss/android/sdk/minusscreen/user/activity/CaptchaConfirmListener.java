/*
 * Confirm button of the captcha dialog: it checks that a captcha was typed and forwards it, with
 * the dialog's scenario, to the listener, or else shows an inline error.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.text.TextUtils;
import android.view.View;

import com.ss.android.common.util.ResourcesId;

class CaptchaConfirmListener implements View.OnClickListener {
    final AuthInputBinder.CaptchaDialogFragment dialog;

    CaptchaConfirmListener(AuthInputBinder.CaptchaDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With no listener there is nothing to handle the answer, so the dialog just closes.
        if (dialog.listener != null) {
            // An empty entry hides the prompt and shows the empty-captcha error in its place;
            // nothing is submitted.
            if (TextUtils.isEmpty(dialog.captchaInput.getText().toString())) {
                dialog.promptView.setVisibility(View.GONE);
                dialog.errorText.setText(ResourcesId.inst().getId("string", "jrtt_error_captcha_empty"));
                dialog.errorText.setVisibility(View.VISIBLE);
            } else {
                dialog.listener.onCaptchaSubmit(dialog.captchaInput.getText().toString(), dialog.scenario);
            }
        } else {
            dialog.dismiss();
        }
    }
}
