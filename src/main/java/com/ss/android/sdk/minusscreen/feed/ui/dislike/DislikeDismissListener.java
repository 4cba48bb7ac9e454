/*
 * Turns the root layout's outside-touch signal into a dismiss, which skips OnConfirmListener.
 */
package com.ss.android.sdk.minusscreen.feed.ui.dislike;

class DislikeDismissListener implements DislikeRelativeLayout.OnOutsideTouchListener {
    final DislikeDialog dialog;

    DislikeDismissListener(DislikeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onOutsideTouch() {
        this.dialog.dismiss();
    }
}
