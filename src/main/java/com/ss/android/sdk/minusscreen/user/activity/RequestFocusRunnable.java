/*
 * Runnable that requests focus for its view when run; posting it defers the request to a later
 * turn of the message loop.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.view.View;

class RequestFocusRunnable implements Runnable {
    final AuthInputBinder.BaseAuthFragment fragment;
    final View view;

    RequestFocusRunnable(AuthInputBinder.BaseAuthFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        view.requestFocus();
    }
}
