/*
 * Drives the resend button from the resend timer's ticks. While seconds remain, the button is
 * disabled and shows the time left; at zero or below, it is enabled again with the plain resend
 * text.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.minusscreen.user.mobile.ResendTimer;

class CountdownListener implements ResendTimer.TickListener {
    final AuthInputBinder.CodePasswordFragment fragment;

    CountdownListener(AuthInputBinder.CodePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTick(long seconds) {
        // Example: a tick of 42 formats the timed string with 42 and keeps the button disabled,
        // while a tick of 0 restores the button.
        if (seconds > 0) {
            fragment.resendButton.setText(
                fragment.getString(ResourcesId.inst().getId("string", "jrtt_resend_info_time"),
                    seconds));
            fragment.resendButton.setEnabled(false);
        } else {
            fragment.resendButton.setText(ResourcesId.inst().getId("string", "jrtt_resend_info"));
            fragment.resendButton.setEnabled(true);
        }
    }
}
