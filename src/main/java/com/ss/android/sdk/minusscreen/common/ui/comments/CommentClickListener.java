/*
 * Handles taps on comment text and on the comment count. It always asks the row to open its detail
 * view. Then, under the same item and context checks that openDetail uses (but without the
 * navigator check), it logs a click_list_comment event with the row's event label and group id.
 */
package com.ss.android.sdk.minusscreen.common.ui.comments;

import android.view.View;

import com.ss.android.sdk.applog.tracking.UmengTracker;

class CommentClickListener implements View.OnClickListener {
    final ArticleItemView articleItemView;

    CommentClickListener(ArticleItemView aiv) {
        this.articleItemView = aiv;
    }

    @Override
    public void onClick(View v) {
        articleItemView.openDetail();

        if (articleItemView.data != null && articleItemView.data.mGroupId > 0 && !articleItemView.data.phony
                && articleItemView.context != null) {
            final String category = articleItemView.getEventLabel();
            UmengTracker.onUmengEvent(articleItemView.context, "click_list_comment",
                    category, articleItemView.data.mGroupId, 0L);
        }
    }
}
