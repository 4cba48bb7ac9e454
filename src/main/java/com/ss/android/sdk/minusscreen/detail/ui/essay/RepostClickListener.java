/*
 * Passes the page's current item to its data provider for sharing as it is; unlike
 * FavorClickListener, a null item is not filtered out here.
 */
package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

/**
 * The toolbar's repost button shares the essay.
 */
class RepostClickListener implements View.OnClickListener {
    final EssayDetailActivity activity;

    RepostClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dataProvider.shareArticle(activity.getEssayItem());
    }
}
