package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.content.DialogInterface;

/**
 * When the image preview closes, the view that asked for the image is told that it has been loaded.
 */
class ImageDialogDismissListener implements DialogInterface.OnDismissListener {
    final EssayDetailActivity activity;

    ImageDialogDismissListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.notifyImageListener();
    }
}
