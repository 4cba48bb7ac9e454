package com.ss.android.sdk.article.base.app.comment;

public class CommentState {
    public long cursor;
    public boolean hasMore = false;
    public boolean loading = false;
    public int totalCount = -1;

    public final long groupId;
    public final CommentList recentList = new CommentList();
    public final CommentList hotList = new CommentList();
    public final CommentList friendList = new CommentList();
    public final boolean[] sectionFlags = {false, false, false};

    public CommentState(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Searches recent, hot, then friend lists and stops at the first match, so an id held in
     * several lists leaves only the first. Ids of 0 or below return false.
     */
    public boolean removeComment(long commentId) {
        if (commentId <= 0) {
            return false;
        }
        return recentList.removeById(commentId) ||
                hotList.removeById(commentId) ||
                friendList.removeById(commentId);
    }
}
