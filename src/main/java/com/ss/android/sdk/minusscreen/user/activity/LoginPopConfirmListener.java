/*
 * Positive button of the login prompt dialog: it logs the confirm event and navigates to the
 * find-password fragment, passing the number currently typed in the login field.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.content.DialogInterface;

import com.ss.android.sdk.minusscreen.user.helper.FragmentFactory;

class LoginPopConfirmListener implements DialogInterface.OnClickListener {
    final AuthInputBinder.MobileLoginFragment fragment;

    LoginPopConfirmListener(AuthInputBinder.MobileLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.eventLogger.onEvent(fragment.getActivity(), "login_pop_confirm");
        // Unlike the forgot-password link, this path does not hide the keyboard before navigating.
        fragment.navigateTo(FragmentFactory.create(AuthInputBinder.FindPasswordFragment.class)
            .put(MobileActivity.BUNDLE_MOBILE, fragment.mobileInput.getText().toString()).build());
    }
}
