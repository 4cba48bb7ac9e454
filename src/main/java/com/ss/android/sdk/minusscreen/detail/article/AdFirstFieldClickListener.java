/*
 * Forwards a click to the holder's ad handler with the article's multiImageCard, and does nothing
 * while the holder has no article info loaded.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.view.View;

class AdFirstFieldClickListener implements View.OnClickListener {


    final ArticleInfoHolder holder;

    AdFirstFieldClickListener(ArticleInfoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        if (holder.articleInfo == null) {
            return;
        }
        holder.handleAdClick(holder.activity, holder.articleInfo.multiImageCard);
    }
}
