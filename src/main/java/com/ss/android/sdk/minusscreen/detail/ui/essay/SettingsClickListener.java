package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * The title bar's settings button opens the reading settings.
 */
class SettingsClickListener implements View.OnClickListener {
    final EssayDetailActivity activity;

    SettingsClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showSettingsDialog();
    }
}
