/*
 * Builds a plain AlertDialog from the stored message and button texts; create adds the confirm or
 * cancel button only when its text is non-null, and a click with no listener set does nothing.
 */
package com.aliyun.svideo.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the Alibaba Cloud short-video SDK's AlivcCustomAlertDialog (its maker serves it
 * from no registry here): a message with a confirm and a cancel button, each told to the listener.
 */
public class AlivcCustomAlertDialog extends AlertDialog {

    protected AlivcCustomAlertDialog(Context context) {
        super(context);
    }

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String confirmText;
        private String cancelText;
        private OnDialogClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setDialogClickListener(String confirmText, String cancelText, OnDialogClickListener listener) {
            this.confirmText = confirmText;
            this.cancelText = cancelText;
            this.listener = listener;
            return this;
        }

        public AlivcCustomAlertDialog create() {
            AlivcCustomAlertDialog dialog = new AlivcCustomAlertDialog(context);
            dialog.setMessage(message);
            if (confirmText != null) {
                dialog.setButton(BUTTON_POSITIVE, confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });
            }
            if (cancelText != null) {
                dialog.setButton(BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }
            return dialog;
        }
    }
}
