/*
 * Finishes the host activity when the ad dialog is dismissed, if closeWhenDone is set and the user
 * never navigated inside the WebView.
 */
package com.ss.android.sdk.article.base.app;

import android.app.Activity;
import android.content.DialogInterface;

class DialogDismissListener implements DialogListener
{
    final BrowserFragment browser;
    final Activity activity;


    DialogDismissListener(BrowserFragment browser, Activity activity) {
        this.browser = browser;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both flags are read at dismiss time, so changes made while the dialog was open still
        // count; onCancel and onShow do nothing.
        if (browser.closeWhenDone && !browser.historyUpdated)
        {
            if(!activity.isFinishing())
            {
                activity.finish();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onShow(DialogInterface dialog) {

    }
}
