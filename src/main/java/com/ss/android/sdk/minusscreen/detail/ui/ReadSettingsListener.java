/*
 * Applies reading settings from MoreTitleDialog to DetailActivity and sends a detail event for
 * each one: night mode, font size and screen brightness. Night mode and font size are applied
 * first and then logged. Brightness is logged before it is set, because the event compares the new
 * level with the current one.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.app.Activity;

import com.ss.android.common.util.Utils;
import com.ss.android.sdk.minusscreen.detail.article.MoreTitleDialog;

/**
 * DetailActivity 内部监听器：阅读设置变化（适配夜间模式切换、字体、亮度调节）
 */
class ReadSettingsListener implements MoreTitleDialog.OnMoreTitleChangeListener{
    final DetailActivity activity;

    ReadSettingsListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onNightModeChanged(boolean isChecked) {
        // 1. 适配夜间，并记录日志（夜间为true，白天为false）
        activity.setNightMode(isChecked);
        activity.sendDetailEvent(isChecked ? "click_to_night" : "click_to_day");
    }

    @Override
    public void onFontSizeChanged(int index) {
        // 1. 适配字体，并记录日志
        activity.setTextSize(index);
        // Index 0 is the middle size, not the smallest; 1 is small, 2 big and 3 ultra big. Any
        // other index is still applied through setTextSize but sends no event.
        switch (index) {
            case 0:
                // 1. 若字体index为0, 则记录中
                activity.sendDetailEvent("font_middle");
                break;
            case 1:
                // 2. 若字体index为1，记录小
                activity.sendDetailEvent("font_small");
                break;
            case 2:
                // 3. 若字体index为2，记录大
                activity.sendDetailEvent("font_big");
                break;
            case 3:
                // 4. 若字体index为3, 记录超大
                activity.sendDetailEvent("font_ultra_big");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBrightnessChanged(int progress) {
        // 1. 将进度换算为亮度（除以255）并与当前亮度比较，并记录日志
        float currBrightness = Float.valueOf(progress) * 0.003921569F;
        // The comparison reads the brightness before setScreenBrightness runs; an equal value
        // counts as intensity_up. mContext must be an Activity, or the cast throws
        // ClassCastException.
        activity.sendDetailEvent(currBrightness >= Utils.getScreenBrightness((Activity) activity.mContext) ? "intensity_up" : "intensity_down");
        // 2. 更改亮度到当前栏位
        Utils.setScreenBrightness((Activity) activity.mContext, progress);
    }
}
