/*
 * Submit handler on the mobile login screen. When the inputs validate, it hides the keyboard,
 * saves the typed number into the flow state, shows progress and calls the auth API's login with
 * the number and password, with the reply going to the fragment's handler. Invalid input does
 * nothing here.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.view.View;

class ResetPasswordClickListener implements View.OnClickListener {
    final AuthInputBinder.MobileLoginFragment fragment;

    ResetPasswordClickListener(AuthInputBinder.MobileLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.inputValidator.isValid()) {
            fragment.hideKeyboard(fragment.mobileInput);
            fragment.state.mobile = fragment.mobileInput.getText().toString();
            fragment.showProgress();
            fragment.authApi.login(fragment.handler, fragment.state.mobile, fragment.passwordInput.getText().toString(), null);
        }
    }
}
