/*
 * Holds one page-able list of comments, with the offset of the next page and a flag for whether
 * more exist.
 */
package com.ss.android.sdk.article.base.app.comment;

import com.ss.android.sdk.article.base.model.Comment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentList {
    public final List<Comment> comments;
    public int offset;
    public boolean hasMore;

    public CommentList() {
        this(null);
    }

    /**
     * Copies the given list's comments into a new list. A new empty list starts with offset 0 and
     * hasMore true.
     */
    public CommentList(CommentList list) {
        comments = new ArrayList<Comment>();
        hasMore = true;
        if (list != null) {
            // Copies references only, so both lists share the same Comment objects.
            comments.addAll(list.comments);
            offset = list.offset;
            hasMore = list.hasMore;
        }
    }

    /**
     * Removes only the first comment with the id: from ids [3, 5, 5], removing 5 leaves [3, 5] and
     * returns true. Ids of 0 or below are never searched.
     */
    public boolean removeById(long commentId) {
        if (commentId <= 0) return false;
        for (Iterator<Comment> iterator = comments.iterator(); iterator.hasNext(); ) {
            final Comment comment = iterator.next();
            if (commentId == comment.id) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }
}
