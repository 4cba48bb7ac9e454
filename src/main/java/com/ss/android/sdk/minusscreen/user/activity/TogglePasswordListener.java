/*
 * Click handler that flips the checked state of the fragment's agreement check box each time the
 * bound view is tapped.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.view.View;

class TogglePasswordListener implements View.OnClickListener {
    final AuthInputBinder.MobileInputFragment fragment;

    TogglePasswordListener(AuthInputBinder.MobileInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.agreementCheckBox.toggle();
    }
}
