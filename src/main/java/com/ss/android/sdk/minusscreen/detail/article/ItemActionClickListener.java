/*
 * Opens a related article through the holder, passing six fields from the feed item captured at
 * construction, in a fixed order. A null item makes the click do nothing.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.view.View;

import com.ss.android.sdk.minusscreen.common.model.feed.FeedData;

class ItemActionClickListener implements View.OnClickListener {


    final ArticleInfoHolder holder;

    final FeedData item;

    ItemActionClickListener(ArticleInfoHolder holder, FeedData item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(final View view) {
        if (null == item) {
            return;
        }
        holder
                .openRelatedArticle(item.publishTime, item.behotTime, item.displayType, item.firstSeenTime,
                        item.heading, item.source);
    }
}
