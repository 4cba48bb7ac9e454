/*
 * Re-runs the item's applyVideoTheme when the view is tapped; nothing from the tap is passed on.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;

class CoverAdRetryClickListener implements View.OnClickListener {

    final FeedArticleItem item;

    CoverAdRetryClickListener(FeedArticleItem articleItem) {
        item = articleItem;
    }

    @Override
    public void onClick(View view) {
        item.applyVideoTheme();
    }

}
