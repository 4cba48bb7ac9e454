/*
 * On a reason click, toggles that reason first, then refreshes the title and button with the new
 * shared count.
 */
package com.ss.android.sdk.minusscreen.feed.ui.dislike;

import android.view.View;

class DislikeItemClickListener implements View.OnClickListener {
    final DislikeDialog dialog;

    DislikeItemClickListener(DislikeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.toggleItemSelection(v);
        dialog.updateButtons(DislikeDialog.selectedItems.size());
    }
}
