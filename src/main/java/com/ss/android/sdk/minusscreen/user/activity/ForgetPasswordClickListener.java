/*
 * Forgot-password link on the mobile login screen: it logs the event, hides the keyboard and moves
 * to the find-password fragment. The typed phone number is carried over under the mobile key.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.view.View;

import com.ss.android.sdk.minusscreen.user.helper.FragmentFactory;

class ForgetPasswordClickListener implements View.OnClickListener {
    final AuthInputBinder.MobileLoginFragment fragment;

    ForgetPasswordClickListener(AuthInputBinder.MobileLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.eventLogger.onEvent(fragment.getActivity(), "forget_password");
        fragment.hideKeyboard(fragment.mobileInput);
        // The number is passed exactly as typed, without any validation.
        fragment.navigateTo(FragmentFactory.create(AuthInputBinder.FindPasswordFragment.class).put(
            MobileActivity.BUNDLE_MOBILE, fragment.mobileInput.getText().toString()).build());
    }
}
