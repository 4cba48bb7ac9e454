package com.ss.android.sdk.minusscreen.detail.article;

import android.view.View;

/**
 * A click listener whose onClick does nothing, so any view it is attached to takes clicks with no
 * effect.
 */
class NoOpClickListener implements View.OnClickListener {


    final ArticleInfoHolder holder;

    NoOpClickListener(ArticleInfoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
    }
}
