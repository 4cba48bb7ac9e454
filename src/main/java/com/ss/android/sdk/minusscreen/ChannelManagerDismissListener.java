package com.ss.android.sdk.minusscreen;

import android.content.DialogInterface;

class ChannelManagerDismissListener implements DialogInterface.OnDismissListener {
    private final MultiCategoryFragment fragment;

    ChannelManagerDismissListener(MultiCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Pending messages with what 11 are removed so they do not run after the dialog closes.
        fragment.mHandler.removeMessages(11);
    }
}
