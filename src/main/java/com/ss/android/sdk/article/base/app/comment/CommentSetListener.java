package com.ss.android.sdk.article.base.app.comment;

import com.ss.android.sdk.article.base.account.model.SpipeItem;

/**
 * Keeps the comments loaded for items: asked for an item's comments, and told when they change.
 */
public interface CommentSetListener {
    CommentSet findCommentSet(SpipeItem item);

    void onCommentSetUpdate(SpipeItem item, CommentSet commentSet);
}
