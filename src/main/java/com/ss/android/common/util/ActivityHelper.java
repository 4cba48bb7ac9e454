package com.ss.android.common.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Applies the reading screen's window option to an activity: a non-zero option keeps the
 * screen on while the activity is in front, 0 lets it sleep as usual.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static void applyWindowOption(Activity activity, int option) {
        if (activity == null) {
            return;
        }
        if (option != 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
