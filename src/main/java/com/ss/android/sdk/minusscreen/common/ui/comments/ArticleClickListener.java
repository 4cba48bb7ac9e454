/*
 * Row click handler: when the row has a bound item and a controller, it asks the controller to
 * open that item as an article, and otherwise the click does nothing.
 */
package com.ss.android.sdk.minusscreen.common.ui.comments;

import android.view.View;

class ArticleClickListener implements View.OnClickListener {
    final ArticleItemView articleItemView;

    ArticleClickListener(ArticleItemView aiv) {
        this.articleItemView = aiv;
    }

    @Override
    public void onClick(View v) {
        if (articleItemView.data != null && articleItemView.playbackController != null) {
            articleItemView.playbackController.openArticle(articleItemView.data);
        }
    }
}
