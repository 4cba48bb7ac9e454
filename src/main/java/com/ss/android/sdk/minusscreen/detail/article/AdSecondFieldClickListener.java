/*
 * Forwards a click to the holder's ad handler with the article's imageCard, and does nothing while
 * the holder has no article info loaded.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.view.View;

class AdSecondFieldClickListener implements View.OnClickListener {


    final ArticleInfoHolder holder;

    AdSecondFieldClickListener(ArticleInfoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        if (holder.articleInfo == null) {
            return;
        }
        holder.handleAdClick(holder.activity, holder.articleInfo.imageCard);
    }
}
