/*
 * Reacts when an EllipsisTextView reports whether its text is truncated. If the text view's tag is
 * a CommentHolder, that holder's more view is shown for truncated text and set GONE otherwise.
 * Views without that tag are ignored.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.view.View;
import android.widget.TextView;

import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.app.comment.CommentAdapter.CommentHolder;
import com.ss.android.sdk.minusscreen.detail.ui.view.EllipsisTextView;

class EllipsisListener implements EllipsisTextView.EllipsisStatusListener {

    final ArticleCommentAdapter host;

    EllipsisListener(ArticleCommentAdapter host) {
        this.host = host;
    }

    @Override
    public void onEllipsisStatusChanged(TextView tv, boolean ellipsis) {
        if (tv != null && tv.getTag() instanceof CommentHolder) {
            CommentHolder holder = (CommentHolder) tv.getTag();
            ViewUtils.setViewVisibility(holder.moreView, ellipsis ? View.VISIBLE : View.GONE);
        }

    }

}
