/*
 * Login choice in the already-registered dialog: it logs the event and switches to the login
 * fragment for the number held in the registration state, not the one in the text field.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.content.DialogInterface;

import com.ss.android.sdk.minusscreen.user.helper.FragmentFactory;

class RegisterExistLoginListener implements DialogInterface.OnClickListener {
    final AuthInputBinder.RegisterMobileFragment fragment;

    RegisterExistLoginListener(AuthInputBinder.RegisterMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.eventLogger.onEvent(fragment.getActivity(), "register_exist_login");
        // The number is written into the login state's loginMobile before navigateWithState runs,
        // so the state already holds it when it is handed over.
        fragment.getLoginState().loginMobile = fragment.state.mobile;
        fragment.navigateWithState(FragmentFactory.create(AuthInputBinder.MobileLoginFragment.class)
            .put(MobileActivity.BUNDLE_MOBILE, fragment.state.mobile)
            .build(), fragment.getLoginState());
    }
}
