/*
 * Wraps a dialog listener in a weak reference, so holding this wrapper does not keep the listener
 * alive. Each callback is forwarded while the listener still exists and is dropped silently once
 * it has been collected.
 */
package com.ss.android.sdk.article.base.app;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

/**
 * Weak reference wrapper for DialogListener, which should be GCed. 
 */
public class WeakDialogListener implements DialogListener {
    /**
     * The garbage collector can clear this, so every callback reads it once and checks for null.
     */
    private final WeakReference<DialogListener> listenerRef;

    public WeakDialogListener(DialogListener listener) {
        super();
        listenerRef = new WeakReference<DialogListener>(listener);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        DialogListener listener = listenerRef.get();
        if (listener != null) {
            listener.onShow(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogListener listener = listenerRef.get();
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogListener listener = listenerRef.get();
        if (listener != null) {
            listener.onCancel(dialog);
        }
    }

}
