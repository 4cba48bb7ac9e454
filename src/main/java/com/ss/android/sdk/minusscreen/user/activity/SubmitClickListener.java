/*
 * Submit button of the code-and-password screen: it reapplies the theme, then, if the inputs
 * validate, hides the keyboard, shows progress and submits the code and password with null as the
 * third argument.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final AuthInputBinder.CodePasswordFragment fragment;

    SubmitClickListener(AuthInputBinder.CodePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // applyTheme runs on every tap, whether the input is valid or not.
        fragment.applyTheme();
        if (fragment.inputValidator.isValid()) {
            fragment.hideKeyboard(fragment.passwordInput);
            fragment.showProgress();
            fragment.submitCodeAndPassword(fragment.codeInput.getText().toString(),
                fragment.passwordInput.getText().toString(), null);
        }
    }
}
