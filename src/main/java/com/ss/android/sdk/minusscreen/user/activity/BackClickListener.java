/*
 * Back button handler for the auth fragments: it hides the soft keyboard tied to the back button,
 * then hands off to the activity's own back handling.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final AuthInputBinder.BaseAuthFragment fragment;

    BackClickListener(AuthInputBinder.BaseAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Any failure, such as a detached fragment with no activity, is printed and swallowed, so
        // the tap does nothing.
        try {
            fragment.hideKeyboard(fragment.backButton);
            fragment.getActivity().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
