/*
 * Clicking this dialog button dismisses the dialog, stamps the owner's expired platform with the
 * current time as its last prompt time, and then clears that platform.
 */
package com.ss.android.sdk.article.base.account;

import android.content.DialogInterface;

class AccountConfirmListener implements DialogInterface.OnClickListener {
    final SpipeData owner;

    AccountConfirmListener(SpipeData owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (owner.expiredPlatform != null) {
            owner.expiredPlatform.lastPromptTime = System.currentTimeMillis();
        }
        owner.expiredPlatform = null;
    }
}
