/*
 * Handles clicks on the app ad's action button by calling the bound item's handleClick with third
 * argument 2, and ignores them until an ad is bound.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.view.View;

class AppAdDownloadClickListener implements View.OnClickListener {


    final AppAdViewHolder holder;

    AppAdDownloadClickListener(AppAdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        if (holder.adInfo == null) {
            return;
        }
        holder.adInfo.handleClick(holder.context, true, 2, 2);
    }
}
