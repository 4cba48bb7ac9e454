/*
 * Dialog whose cancel, from a back press or an outside touch, starts the owning fragment's
 * fade-out instead of dismissing at once.
 */
package com.ss.android.sdk.minusscreen.feed.channel;

import android.app.Dialog;
import android.content.Context;

class ChannelDialog extends Dialog {
    final ChannelManageDialog dialog;

    ChannelDialog(ChannelManageDialog dialog, Context context, int themeResId) {
        super(context, themeResId);
        this.dialog = dialog;
    }

    public void cancel() {
        this.dialog.animateOut();
    }
}
