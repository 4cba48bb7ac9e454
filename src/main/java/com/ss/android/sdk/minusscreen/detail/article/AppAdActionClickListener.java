/*
 * Handles clicks on the app ad card's root view by calling the bound item's handleClick with third
 * argument 1, and ignores them until an ad is bound.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.view.View;

class AppAdActionClickListener implements View.OnClickListener {


    final AppAdViewHolder holder;

    AppAdActionClickListener(AppAdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        if (null == holder.adInfo) {
            return;
        }
        holder.adInfo.handleClick(holder.context, true, 1, 2);
    }
}
