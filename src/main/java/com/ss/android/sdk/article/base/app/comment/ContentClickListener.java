package com.ss.android.sdk.article.base.app.comment;

import android.view.View;

/**
 * A tap on a comment's text goes to the adapter's comment listener with the row's position.
 */
class ContentClickListener implements View.OnClickListener {
    final CommentAdapter.CommentHolder holder;

    ContentClickListener(CommentAdapter.CommentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        CommentAdapter adapter = holder.adapter;
        if (adapter.clickListener != null && holder.comment != null) {
            adapter.clickListener.onDiggClick(holder.comment, v, holder.position);
        }
    }
}
