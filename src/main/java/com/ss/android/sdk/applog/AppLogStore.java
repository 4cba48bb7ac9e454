/*
 * Provides a single shared store whose key list is the same one AppLog uses for its header.
 */
package com.ss.android.sdk.applog;

import android.content.Context;

import com.ss.android.sdk.applog.base.BaseAppLogStore;

public class AppLogStore extends BaseAppLogStore {

    private static BaseAppLogStore sInstance;
    private static final Object sLock = new Object();

    private AppLogStore(Context context) {
        super(context);
    }

    /**
     * Built once under its own lock, from the application context, whatever context the first
     * caller passes.
     */
    public static BaseAppLogStore getInstance(Context context) {
        synchronized (sLock) {
            if (null == sInstance) {
                sInstance = new AppLogStore(context.getApplicationContext());
            }
        }
        return sInstance;
    }

    @Override
    protected String[] getKeys() {
        return AppLog.sKeys;
    }
}
