/*
 * Negative button of the login prompt dialog; it only records a cancel event and changes no state
 * or screen.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.content.DialogInterface;

class LoginPopCancelListener implements DialogInterface.OnClickListener {
    final AuthInputBinder.MobileLoginFragment fragment;

    LoginPopCancelListener(AuthInputBinder.MobileLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.eventLogger.onEvent(fragment.getActivity(), "login_pop_cancel");
    }
}
