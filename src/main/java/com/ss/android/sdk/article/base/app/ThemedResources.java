package com.ss.android.sdk.article.base.app;

/** The resource of a colour or drawable for the day or the night theme. */
public class ThemedResources {

    public static int getThemedId(int resId, boolean isDayMode) {
        return NightModeManager.resolveColor(resId, !isDayMode);
    }
}
