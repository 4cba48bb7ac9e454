package com.ss.android.sdk.article.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The link activity of the news part: subclasses may adjust the intent of the screen they open.
 */
public class BaseActivity extends BaseSdkActivity {
    /** The intent to start, or null to start nothing. */
    protected Intent prepareIntent(Intent appIntent) {
        return appIntent;
    }

    protected void startAppIntent(Context context, Intent appIntent) {
        Intent intent = prepareIntent(appIntent);
        if (intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
