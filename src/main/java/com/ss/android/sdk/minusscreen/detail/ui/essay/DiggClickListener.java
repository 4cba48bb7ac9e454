/*
 * Hands true to the essay page's diggOrBury; BuryClickListener makes the same call with false.
 */
package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * Digs the essay from its vote bar.
 */
class DiggClickListener implements View.OnClickListener {
    final EssayDetailActivity activity;

    DiggClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.diggOrBury(true);
    }
}
