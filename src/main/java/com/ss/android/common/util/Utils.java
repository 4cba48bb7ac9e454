package com.ss.android.common.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The reading screen's brightness, set on the activity's window only.
 */
public final class Utils {

    private Utils() {
    }

    /** 0..1: the window's own brightness, or the system's when the window follows it. */
    public static float getScreenBrightness(Activity activity) {
        float b = activity.getWindow().getAttributes().screenBrightness;
        if (b >= 0) {
            return b;
        }
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Exception e) {
            return 0.5f;
        }
    }

    /** level 0..255. */
    public static void setScreenBrightness(Activity activity, int level) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(0, Math.min(255, level)) / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
