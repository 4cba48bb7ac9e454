package com.ss.android.sdk.applog;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * The app log of the process is made once; each Robolectric test has its own application, so a
 * test starts the app log (and its store) afresh on its own.
 */
public final class AppLogs {

    public static AppLog fresh(Context context) throws Exception {
        synchronized (AppLog.sLock) {
            AppLog.sInstance = null;
            Field store = AppLogStore.class.getDeclaredField("sInstance");
            store.setAccessible(true);
            store.set(null, null);
        }
        return AppLog.getInstance(context);
    }
}
