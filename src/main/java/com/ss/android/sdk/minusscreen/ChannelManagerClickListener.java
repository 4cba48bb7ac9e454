/*
 * Opens the fragment's channel manager on every click, whichever view was clicked.
 */
package com.ss.android.sdk.minusscreen;

import android.view.View;

class ChannelManagerClickListener implements View.OnClickListener {
    private final MultiCategoryFragment fragment;

    ChannelManagerClickListener(MultiCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openChannelManager();
    }
}
