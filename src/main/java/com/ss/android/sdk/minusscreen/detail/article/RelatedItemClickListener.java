/*
 * Hands each click to its RelatedArticleHolder's onItemClick, which handles logging and navigation
 * for the related article.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.view.View;

class RelatedItemClickListener implements View.OnClickListener {

    final RelatedArticleHolder holder;

    RelatedItemClickListener(RelatedArticleHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.onItemClick(v);
    }

}
