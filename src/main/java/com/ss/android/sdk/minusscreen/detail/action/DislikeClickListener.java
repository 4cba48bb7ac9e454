/*
 * Forwards every click to DetailPresenter.toggleDislike; initViews attaches it to the notify bar's
 * cancel view.
 */
package com.ss.android.sdk.minusscreen.detail.action;

import android.view.View;

class DislikeClickListener implements View.OnClickListener {

    final DetailPresenter presenter;

    DislikeClickListener(DetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.toggleDislike();
    }
}
