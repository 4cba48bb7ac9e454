/*
 * Passes the clicked view itself to the holder's openTag, so one listener can serve several tag
 * views.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.view.View;

class ViewClickListener implements View.OnClickListener {

    final ArticleInfoHolder holder;

    ViewClickListener(ArticleInfoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.openTag(view);
    }
}
