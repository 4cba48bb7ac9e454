/*
 * Sends every click on its view to the fragment's onUserAvatarClick, whichever view was clicked.
 */
package com.ss.android.sdk.minusscreen;

import android.view.View;

class UserAvatarClickListener implements View.OnClickListener {
    private final MultiCategoryFragment fragment;

    UserAvatarClickListener(MultiCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onUserAvatarClick();
    }
}
