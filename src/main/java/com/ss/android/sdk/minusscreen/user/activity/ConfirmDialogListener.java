/*
 * Positive button of the phone-number confirmation dialog: it shows progress and asks the auth API
 * to send a code to that number for the fragment's scenario. The fragment's handler receives the
 * reply, and null is passed as the third argument.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final AuthInputBinder.MobileInputFragment fragment;
    final String phone;

    ConfirmDialogListener(AuthInputBinder.MobileInputFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.showProgress();
        fragment.authApi.sendCode(fragment.handler, phone, null, fragment.getScenario());
    }
}
