package com.ss.android.sdk.article.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Base of the activity that receives the SDK's links (localsdk://page?params): it reads the page
 * type from the link's host and its parameters from the query, opens the screen and closes.
 */
public class BaseSdkActivity extends SSActivity {
    protected Uri dataUri;
    protected String pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        dataUri = intent != null ? intent.getData() : null;
        pageType = dataUri != null ? dataUri.getHost() : null;
        try {
            startAppActivity();
        } finally {
            finish();
        }
    }

    /** Opens the screen the link names; by default the app's own start screen. */
    protected void startAppActivity() {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            startActivity(launch);
        }
    }

    protected String getStringParam(String name) {
        return dataUri != null ? dataUri.getQueryParameter(name) : null;
    }

    protected long getLongParam(String name) {
        return getLongParam(name, 0);
    }

    protected long getLongParam(String name, long defaultValue) {
        String value = getStringParam(name);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** -1 when the link lacks the parameter. */
    protected int getIntParam(String name) {
        return getIntParam(name, -1);
    }

    protected int getIntParam(String name, int defaultValue) {
        return (int) getLongParam(name, defaultValue);
    }

    /** "1" and "true" (any case) are true. */
    protected boolean isTrueParam(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
