/*
 * Carries one comment-page request and, once filled in, its answer. The constructor fixes what was
 * asked, and the mutable fields below hold the server's reply and the lists it returned.
 */
package com.ss.android.sdk.article.base.app.comment;

import com.ss.android.sdk.article.base.account.model.SpipeItem;

/**
 * One comment page request and its answer. type picks the list: 1 hot, 2 recent, 3 friends,
 * -1 essay comments, -2 all sections at once.
 */
public class CommentResponse {
    public final int requestId;
    public final SpipeItem article;
    public final long groupId;
    public final int type;
    public final int offset;
    public final int count;
    public final long topCommentId;
    public final boolean useNewApi;
    // answer
    public int errorCode;
    public String message;
    public long nextCursor;
    public boolean collapsed;
    public boolean hasMore;
    /**
     * Starts at -1, so a total that was never set can be told apart from a real zero.
     */
    public int totalCount = -1;
    public boolean banned;
    public boolean detailNoComment;
    public boolean goTopicDetail;
    public CommentList friendList;
    public CommentList hotList;
    public CommentList recentList;

    public CommentResponse(int requestId, SpipeItem item, int type, int offset, int count,
                           long topCommentId, boolean useNewApi) {
        this.requestId = requestId;
        this.article = item;
        // A null item gives group id 0 instead of failing.
        this.groupId = item != null ? item.mGroupId : 0;
        this.type = type;
        this.offset = offset;
        this.count = count;
        this.topCommentId = topCommentId;
        this.useNewApi = useNewApi;
    }
}
