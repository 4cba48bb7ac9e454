/*
 * Handles a tap on a comment's digg button. It logs a digg_button event with the adapter's group
 * id and the comment id, each 0 when missing, then hands the comment and its holder to the
 * adapter's onDiggClicked.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.view.View;

import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.account.model.SpipeItem;

class CommentDiggClickListener implements View.OnClickListener {
    final CommentAdapter.CommentHolder holder;

    CommentDiggClickListener(CommentAdapter.CommentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        SpipeItem item = holder.adapter.spipeItem;

        long groupId = item != null ? item.mGroupId : 0;
        long commentId = holder.comment != null ? holder.comment.id : 0;
        UmengTracker.onUmengEvent(holder.adapter.context, "comment", "digg_button",
                groupId, commentId);
        holder.adapter.onDiggClicked(holder.comment, holder);
    }
}
