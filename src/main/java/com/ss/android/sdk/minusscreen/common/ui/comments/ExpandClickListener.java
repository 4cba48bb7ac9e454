/*
 * Handles the delete button: it reports the current card to the controller's onFeedback with false
 * and does nothing when no controller is set. The card may be null if bind never stored one.
 */
package com.ss.android.sdk.minusscreen.common.ui.comments;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final ArticleItemView articleItemView;

    ExpandClickListener(ArticleItemView aiv) {
        this.articleItemView = aiv;
    }

    @Override
    public void onClick(View v) {
        if (articleItemView.playbackController == null) {
            return;
        }
        articleItemView.playbackController.onFeedback(articleItemView.card, false);
    }
}
