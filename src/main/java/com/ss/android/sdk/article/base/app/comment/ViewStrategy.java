package com.ss.android.sdk.article.base.app.comment;

import android.view.View;

/**
 * A tap on a section footer loads more of that section: the friends' one or the hot one.
 */
class ViewStrategy implements View.OnClickListener {
    final CommentAdapter.FooterHolder holder;

    ViewStrategy(CommentAdapter.FooterHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        CommentAdapter adapter = holder.adapter;
        if (adapter.loadMoreListener == null || holder.position < 0) {
            return;
        }
        adapter.loadMoreListener.onLoadMore(holder.position == adapter.friendSectionEnd - 1);
    }
}
