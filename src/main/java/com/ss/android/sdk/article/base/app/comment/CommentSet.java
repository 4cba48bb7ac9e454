package com.ss.android.sdk.article.base.app.comment;

/**
 * The comments of one group: recent, hot and friends' lists, with the per-section loading flags
 * ([0] friends, [1] hot, [2] recent).
 */
public class CommentSet {
    public long cursor;
    public boolean hasMore = false;
    public int totalCount = -1;

    public final long groupId;
    public final CommentList recentList = new CommentList();
    public final CommentList hotList = new CommentList();
    public final CommentList friendList = new CommentList();
    public final boolean[] loading = {false, false, false};
    /** Whether each section ([0] hot, [1] friends, [2] recent) has had its first page. */
    public final boolean[] loadedFlags = {false, false, false};
    public boolean banned;
    /** The comments are shown folded until the user opens them. */
    public boolean collapsed;
    public long lastRefreshTime;

    public CommentSet(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Searches recent, hot, then friend lists and removes the id from every list that holds it.
     * Ids of 0 or below return false.
     */
    public boolean remove(long commentId) {
        if (commentId <= 0) {
            return false;
        }
        return recentList.removeById(commentId) |
                hotList.removeById(commentId) |
                friendList.removeById(commentId);
    }
}
