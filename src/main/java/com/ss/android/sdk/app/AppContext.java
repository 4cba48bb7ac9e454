package com.ss.android.sdk.app;

import android.content.Context;

/** What the SDK knows of the app that hosts it: its context, name and version. */
public interface AppContext {
    Context getContext();

    String getAppName();

    String getAppVersion();

    int getVersionCode();
}
