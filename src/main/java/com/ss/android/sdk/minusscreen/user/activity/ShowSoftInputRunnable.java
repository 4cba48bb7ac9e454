/*
 * Posted task that opens the soft keyboard, as an implicit request, for the view held by its
 * SoftInputFocusListener.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowSoftInputRunnable implements Runnable {
    final SoftInputFocusListener owner;

    ShowSoftInputRunnable(SoftInputFocusListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The fragment may have been detached or lost its view between posting and running; in
        // that case nothing happens.
        if (owner.fragment.getActivity() != null && owner.fragment.isViewValid()) {
            InputMethodManager imm = (InputMethodManager) owner.fragment.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(owner.view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
