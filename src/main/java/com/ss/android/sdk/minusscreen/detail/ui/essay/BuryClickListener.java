/*
 * Hands false to the essay page's diggOrBury; DiggClickListener makes the same call with true.
 */
package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * Buries the essay from its vote bar.
 */
class BuryClickListener implements View.OnClickListener {
    final EssayDetailActivity activity;

    BuryClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.diggOrBury(false);
    }
}
