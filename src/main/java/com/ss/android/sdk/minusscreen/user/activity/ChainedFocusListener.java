/*
 * Combines two focus listeners into one, calling first and then second with the same view and
 * focus flag; either may be null and is then skipped.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.view.View;

final class ChainedFocusListener implements View.OnFocusChangeListener {
    final View.OnFocusChangeListener first;
    final View.OnFocusChangeListener second;

    ChainedFocusListener(View.OnFocusChangeListener first, View.OnFocusChangeListener second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Order matters: any state the first listener changes is already visible when the second
        // one runs.
        if (first != null) {
            first.onFocusChange(v, hasFocus);
        }
        if (second != null) {
            second.onFocusChange(v, hasFocus);
        }
    }
}
