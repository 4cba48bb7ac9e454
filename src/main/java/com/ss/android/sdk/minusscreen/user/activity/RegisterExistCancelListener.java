/*
 * Cancel button of the dialog shown when a number is already registered; it only records the
 * cancel event and leaves the registration screen as it is.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.content.DialogInterface;

class RegisterExistCancelListener implements DialogInterface.OnClickListener {
    final AuthInputBinder.RegisterMobileFragment fragment;

    RegisterExistCancelListener(AuthInputBinder.RegisterMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.eventLogger.onEvent(fragment.getActivity(), "register_exist_cancel");
    }
}
