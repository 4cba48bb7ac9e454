/*
 * Forwards clicks on the bury view to the presenter's vote handler, passing false for a bury vote.
 */
package com.ss.android.sdk.article.base.app;

import android.view.View;

class BuryClickListener implements View.OnClickListener {

    final DiggBuryPresenter presenter;

    BuryClickListener(DiggBuryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.onVoteClick(false);
    }
}
