/*
 * Confirms the dislike dialog from its OK button: the dialog is dismissed first, then its confirm
 * listener runs.
 */
package com.ss.android.sdk.minusscreen.feed.ui.dislike;

import android.view.View;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;

class DislikeOkClickListener implements View.OnClickListener {
    final DislikeDialog dialog;

    DislikeOkClickListener(DislikeDialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // Views with any other id are ignored.
            if (id == ResourcesId.inst().getId("id", "jrtt_title_ok_btn")) {
                dialog.dismiss();
                if (dialog.dismissListener != null) {
                    dialog.dismissListener.onConfirm();
                }
            }
        } catch (Throwable t) {
            // Errors from dismissing or from the listener are logged instead of thrown.
            Logger.error("DislikeDialog", "error occurs in DislikeDialog.clickedListener, " + t.toString());
        }
    }
}
