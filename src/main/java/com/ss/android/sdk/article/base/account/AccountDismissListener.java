/*
 * Clicking this dialog button dismisses the dialog and clears the owner's expired platform,
 * leaving that platform's last prompt time unchanged.
 */
package com.ss.android.sdk.article.base.account;

import android.content.DialogInterface;

import com.ss.android.sdk.article.base.account.model.ActionUser;

class AccountDismissListener implements DialogInterface.OnClickListener {
    final SpipeData owner;

    AccountDismissListener(SpipeData owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActionUser user = owner.expiredPlatform;
        owner.expiredPlatform = null;
    }
}
