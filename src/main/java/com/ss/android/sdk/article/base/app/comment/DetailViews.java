/*
 * Logs a tap on a commenter's name through the row's adapter; the false flag tells it apart from
 * the avatar tap.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.view.View;

/**
 * A tap on a commenter's name.
 */
class DetailViews implements View.OnClickListener {
    final CommentAdapter.CommentHolder holder;

    DetailViews(CommentAdapter.CommentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.logAvatarOrNameClick(holder, false);
    }
}
