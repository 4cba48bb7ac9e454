package com.ss.android.sdk.article.base.app;

import android.content.DialogInterface;

/** All three events of a dialog in one listener. */
public interface DialogListener extends DialogInterface.OnShowListener, DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener {
}
