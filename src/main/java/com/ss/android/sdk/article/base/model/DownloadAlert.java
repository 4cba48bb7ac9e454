/*
 * Builds and shows a two-button confirm dialog for an app download and relays the user's choice to
 * a Callback; the dialog is returned so the caller can dismiss it, or null when nothing is shown.
 */
package com.ss.android.sdk.article.base.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/** Asks before an ad's app is downloaded and tells the callback what the user chose. */
public class DownloadAlert {

    public interface Callback {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    public static AlertDialog show(Context context, String apkUrl, String appName, String message,
                                   String webUrl, final Callback callback) {
        // Without a context or an apk url, no dialog is built and the callback never fires.
        if (context == null || TextUtils.isEmpty(apkUrl)) return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With no app name, the url itself is the title.
        builder.setTitle(TextUtils.isEmpty(appName) ? apkUrl : appName);
        if (!TextUtils.isEmpty(message)) builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) callback.onConfirm();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) callback.onCancel();
            }
        });
        AlertDialog dialog = builder.create();
        // Button clicks also dismiss the dialog, so onDismiss follows onConfirm or onCancel; the
        // back key or an outside touch reaches only onDismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) callback.onDismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}
