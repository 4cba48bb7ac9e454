/*
 * Copies the window's focus state into the fragment's isWindowFocus field on every focus change,
 * replacing the previous value.
 */
package com.ss.android.sdk.minusscreen;

import android.view.ViewTreeObserver;

class WindowFocusChangeListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    private final MultiCategoryFragment fragment;

    WindowFocusChangeListener(MultiCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        fragment.isWindowFocus = hasFocus;
    }
}
