/*
 * Dialog button listener that does nothing; the button just closes the dialog, as AlertDialog
 * buttons do.
 */
package com.ss.android.sdk.article.base.app;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    NoOpDialogListener() {
    }

    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
