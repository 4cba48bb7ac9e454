/*
 * Handles the favorite button: with a bound item and a controller, it reports the card to
 * onFeedback with true. It then sets the button's selected state from the item's mUserRepin as it
 * stands right after that call.
 */
package com.ss.android.sdk.minusscreen.common.ui.comments;

import android.view.View;

class RepinClickListener implements View.OnClickListener {
    final ArticleItemView articleItemView;

    RepinClickListener(ArticleItemView aiv) {
        this.articleItemView = aiv;
    }

    @Override
    public void onClick(View v) {
        if (articleItemView.data != null && articleItemView.playbackController != null) {
            articleItemView.playbackController.onFeedback(articleItemView.card, true);
            articleItemView.favoriteButton.setSelected(articleItemView.data.mUserRepin);
        }
    }
}
