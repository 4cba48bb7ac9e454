package com.ss.android.sdk.minusscreen.detail.ui.essay;

import com.ss.android.common.util.Utils;
import com.ss.android.sdk.minusscreen.detail.article.MoreTitleDialog;

/**
 * Applies the reading settings chosen in the settings dialog to the essay page: the dialog has
 * stored font size and brightness already, night mode is stored here.
 */
class SettingsDialogListener implements MoreTitleDialog.OnMoreTitleChangeListener {
    final EssayDetailActivity activity;

    SettingsDialogListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        activity.appSettings.setNightMode(isNightMode);
        activity.tryRefreshTheme();
    }

    @Override
    public void onFontSizeChanged(int fontSize) {
        activity.onTextSizeChanged(fontSize);
    }

    @Override
    public void onBrightnessChanged(int progress) {
        Utils.setScreenBrightness(activity, progress);
    }
}
