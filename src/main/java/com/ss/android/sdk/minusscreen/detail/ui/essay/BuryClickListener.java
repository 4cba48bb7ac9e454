package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * The essay's bury button.
 */
class BuryClickListener implements View.OnClickListener {

    final EssayDetailActivity activity;

    BuryClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.diggOrBury(false);
    }
}
