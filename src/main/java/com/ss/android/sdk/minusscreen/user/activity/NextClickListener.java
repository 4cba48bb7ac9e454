/*
 * Next button of the mobile input screens: invalid input goes to the fragment's error handling,
 * while valid input hides the keyboard and submits the typed number.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final AuthInputBinder.MobileInputFragment fragment;

    NextClickListener(AuthInputBinder.MobileInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.inputValidator.isValid()) {
            fragment.onNextError();
        } else {
            fragment.hideKeyboard(fragment.mobileInput);
            fragment.submitMobile(fragment.mobileInput.getText().toString());
        }
    }
}
