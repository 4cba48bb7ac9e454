package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * The essay's digg button.
 */
class DiggClickListener implements View.OnClickListener {

    final EssayDetailActivity activity;

    DiggClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.diggOrBury(true);
    }
}
