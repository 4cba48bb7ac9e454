/*
 * Forwards clicks on the digg view to the presenter's vote handler, passing true for a digg vote.
 */
package com.ss.android.sdk.article.base.app;

import android.view.View;

class DiggClickListener implements View.OnClickListener {

    final DiggBuryPresenter presenter;

    DiggClickListener(DiggBuryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.onVoteClick(true);
    }
}
