/*
 * Login link on the registration screen: it logs the click, hides the keyboard and navigates to
 * the mobile login fragment with the typed phone number.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.view.View;

import com.ss.android.sdk.minusscreen.user.helper.FragmentFactory;

class LoginClickListener implements View.OnClickListener {
    final AuthInputBinder.RegisterMobileFragment fragment;

    LoginClickListener(AuthInputBinder.RegisterMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.eventLogger.onEvent(fragment.getActivity(), "click_login");
        fragment.hideKeyboard(fragment.mobileInput);
        // The activity's login flow state, not the register state, is handed to navigateWithState
        // with the new fragment.
        fragment.navigateWithState(FragmentFactory.create(AuthInputBinder.MobileLoginFragment.class)
            .put(MobileActivity.BUNDLE_MOBILE, fragment.mobileInput.getText().toString())
            .build(), fragment.getLoginState());
    }
}
