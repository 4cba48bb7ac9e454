package com.ss.android.sdk.minusscreen;

import android.content.DialogInterface;

class ChannelManagerDismissListener implements DialogInterface.OnDismissListener {
    private final MultiCategoryFragment fragment;

    ChannelManagerDismissListener(MultiCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Pending MSG_CLOSE_DISLIKE_TIP messages are removed so they do not run after the dialog closes.
        fragment.mHandler.removeMessages(MultiCategoryFragment.MSG_CLOSE_DISLIKE_TIP);
    }
}
