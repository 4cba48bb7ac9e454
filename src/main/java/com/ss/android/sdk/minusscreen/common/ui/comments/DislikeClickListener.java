/*
 * Handles the repost button: when the row has a bound item and a controller, the click goes to the
 * controller's shareArticle; otherwise nothing happens.
 */
package com.ss.android.sdk.minusscreen.common.ui.comments;

import android.view.View;

class DislikeClickListener implements View.OnClickListener {
    final ArticleItemView articleItemView;

    DislikeClickListener(ArticleItemView aiv) {
        this.articleItemView = aiv;
    }

    @Override
    public void onClick(View v) {
        if (articleItemView.data != null && articleItemView.playbackController != null) {
            articleItemView.playbackController.shareArticle(articleItemView.data);
        }
    }
}
