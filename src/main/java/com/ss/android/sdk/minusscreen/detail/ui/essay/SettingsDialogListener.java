package com.ss.android.sdk.minusscreen.detail.ui.essay;

import com.ss.android.sdk.minusscreen.detail.article.MoreTitleDialog;

/**
 * The reading settings dialog of the essay page: night mode and font size apply at once; the
 * dialog sets the brightness itself.
 */
class SettingsDialogListener implements MoreTitleDialog.OnMoreTitleChangeListener {

    final EssayDetailActivity activity;

    SettingsDialogListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        activity.appSettings.setNightMode(isNightMode);
        activity.onDayNightThemeChanged();
        activity.logEvent(isNightMode ? "click_to_night" : "click_to_day");
    }

    @Override
    public void onFontSizeChanged(int fontSize) {
        activity.onTextSizeChanged(fontSize);
    }

    @Override
    public void onBrightnessChanged(int progress) {
    }
}
