/*
 * Focus listener for the code-and-password screen that scrolls its container when the password
 * field gains focus.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.view.View;

class ScrollOnFocusListener implements View.OnFocusChangeListener {
    final AuthInputBinder.CodePasswordFragment fragment;

    ScrollOnFocusListener(AuthInputBinder.CodePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any exception is printed and swallowed, so a failure here does not spread into the
        // view's focus dispatch.
        try {
            // Only the password field gaining focus triggers scrolling; focus on other fields, or
            // loss of focus, does nothing.
            if (v == fragment.passwordInput) {
                // Scroll to the bottom so the focused password field stays visible
                if (hasFocus && fragment.scrollContainer != null) {
                    fragment.scrollContainer.smoothScrollTo(0, 10000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
