package com.ss.android.sdk.article.base.account.model;

/**
 * The key of an article: group id, item id and aggregation type.
 */
public class ArticleItem {
    public final long mGroupId;
    public final long mItemId;
    public final int mAggrType;

    public ArticleItem(long groupId) {
        this(groupId, 0, 0);
    }

    public ArticleItem(long groupId, long itemId, int aggrType) {
        this.mGroupId = groupId;
        this.mItemId = itemId;
        this.mAggrType = aggrType;
    }
}
