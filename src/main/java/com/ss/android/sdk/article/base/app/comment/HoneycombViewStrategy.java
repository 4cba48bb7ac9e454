/*
 * Logs a tap on a commenter's avatar through the row's adapter, passing true where the name tap
 * passes false.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.view.View;

/**
 * A tap on a commenter's avatar.
 */
class HoneycombViewStrategy implements View.OnClickListener {
    final CommentAdapter.CommentHolder holder;

    HoneycombViewStrategy(CommentAdapter.CommentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.logAvatarOrNameClick(holder, true);
    }
}
