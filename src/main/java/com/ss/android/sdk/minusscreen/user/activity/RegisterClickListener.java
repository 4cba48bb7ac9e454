/*
 * Register link on the mobile login screen: it logs the click, hides the keyboard and opens the
 * register fragment with the typed number.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.view.View;

import com.ss.android.sdk.minusscreen.user.helper.FragmentFactory;

class RegisterClickListener implements View.OnClickListener {
    final AuthInputBinder.MobileLoginFragment fragment;

    RegisterClickListener(AuthInputBinder.MobileLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.eventLogger.onEvent(fragment.getActivity(), "click_register");
        fragment.hideKeyboard(fragment.mobileInput);
        // This mirrors the login link on the registration screen, handing over the register state
        // instead of the login state.
        fragment.navigateWithState(FragmentFactory.create(AuthInputBinder.RegisterMobileFragment.class)
            .put(MobileActivity.BUNDLE_MOBILE, fragment.mobileInput.getText().toString())
            .build(), fragment.getRegisterState());
    }
}
