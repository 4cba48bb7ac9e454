package com.ss.android.common.app;

import android.app.Activity;

/**
 * Hooks into the activities' lifecycle.
 */
public final class ActivityHooks {

    private ActivityHooks() {
    }

    /** Told when one of the app's activities comes to the front or leaves it. */
    public interface LifecycleHook {

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);
    }
}
