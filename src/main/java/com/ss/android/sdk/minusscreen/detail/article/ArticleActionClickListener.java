/*
 * Forwards a click on one comment to the adapter's action listener as a reply request for that
 * comment, and does nothing when the adapter has no listener.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.view.View;

import com.ss.android.sdk.article.base.model.Comment;

class ArticleActionClickListener implements View.OnClickListener {

    final ArticleCommentAdapter host;
    final Comment article;

    ArticleActionClickListener(ArticleCommentAdapter host, Comment item) {
        this.host = host;
        this.article = item;
    }

    @Override
    public void onClick(View v) {
        if (host.actionListener != null) {
            host.actionListener.onReplyComment(article);
        }
    }

}
