/*
 * One-shot account listener for a platform login: on the next account refresh it reopens the
 * pending comment dialog if the login succeeded, closes the login progress dialog whatever the
 * outcome, and unregisters itself, so later refreshes are ignored.
 */
package com.ss.android.sdk.minusscreen.detail.action;

import android.app.ProgressDialog;

import com.ss.android.sdk.article.base.account.AccountListener;
import com.ss.android.sdk.article.base.account.SpipeData;

class LoginStateListener implements AccountListener {

    final DetailPresenter presenter;

    LoginStateListener(DetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAccountRefresh(boolean isLoggedIn, int eventType) {
        if (isLoggedIn) {
            presenter.resumePendingComment();
        }
        if (presenter.loginDialogRef != null) {
            ProgressDialog dialog = presenter.loginDialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        SpipeData.getInstance().removeListener(presenter.accountListener);
    }
}
