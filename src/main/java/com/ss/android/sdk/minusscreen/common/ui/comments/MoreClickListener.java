/*
 * Handles the pop icon: it forwards the row's position, the clicked view and the value 3 to the
 * item action handler. The position is -1 if bind never ran.
 */
package com.ss.android.sdk.minusscreen.common.ui.comments;

import android.view.View;

class MoreClickListener implements View.OnClickListener {
    final ArticleItemView articleItemView;

    MoreClickListener(ArticleItemView aiv) {
        this.articleItemView = aiv;
    }

    @Override
    public void onClick(View v) {
        articleItemView.handler.onItemPositionClick(articleItemView.position, v, 3);
    }
}
