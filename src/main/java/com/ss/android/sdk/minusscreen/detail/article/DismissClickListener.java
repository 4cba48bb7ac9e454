/*
 * Dismisses the owning dialog on any click; both the empty overlay and the cancel button use it.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MoreTitleDialog dialog;

    DismissClickListener(MoreTitleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
