package com.ss.android.sdk.article.base.account.model;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Base of every item the user can act on (digg, bury, repin, comment): its key, counts and the
 * user's own actions, as the feed JSON and the database carry them.
 */
public abstract class SpipeItem extends ArticleItem {
    public final ItemType mItemType;
    public String mTag;
    public int mLevel;
    public long mBehotTime;
    public String mShareUrl;
    public int mDiggCount;
    public int mBuryCount;
    public int mRepinCount;
    public int mCommentCount;
    public int mLikeCount;
    public boolean mUserDigg;
    public boolean mUserBury;
    public boolean mUserRepin;
    public boolean mUserLike;
    public boolean mUserDislike;
    public long mUserRepinTime;
    public boolean mBanComment;
    public long mReadTimestamp;
    public long mStatsTimestamp;

    public SpipeItem(ItemType itemType, long groupId) {
        this(itemType, groupId, 0, 0);
    }

    public SpipeItem(ItemType itemType, long groupId, long itemId, int aggrType) {
        super(groupId, itemId, aggrType);
        this.mItemType = itemType;
    }

    public String getTag() {
        return mTag;
    }

    public String getShareUrlWithFrom(String from, String appFrom) {
        if (mShareUrl == null || mShareUrl.isEmpty()) {
            return mShareUrl;
        }
        Uri.Builder builder = Uri.parse(mShareUrl).buildUpon();
        if (from != null && !from.isEmpty()) {
            builder.appendQueryParameter("tt_from", from);
        }
        if (appFrom != null && !appFrom.isEmpty()) {
            builder.appendQueryParameter("utm_source", appFrom);
        }
        return builder.build().toString();
    }

    public ItemType getItemType() {
        return mItemType;
    }

    /** The group id alone when there is no item id, else group and item id joined by "-". */
    public static String buildKey(long groupId, long itemId) {
        return itemId > 0 ? groupId + "-" + itemId : String.valueOf(groupId);
    }

    public String getItemKey() {
        return buildKey(mGroupId, mItemId);
    }

    /** A placeholder item that stands for one not yet loaded. */
    public boolean isPhony() {
        return false;
    }

    /** The id of the comment to show first; 0 when none is pinned. */
    public long getTopCommentId() {
        return 0;
    }

    public void extractFields(JSONObject source) {
        mTag = source.optString("tag", mTag);
        mLevel = source.optInt("level", mLevel);
        mBehotTime = source.optLong("behot_time", mBehotTime);
        mShareUrl = source.optString("share_url", mShareUrl);
        mDiggCount = source.optInt("digg_count", mDiggCount);
        mBuryCount = source.optInt("bury_count", mBuryCount);
        mRepinCount = source.optInt("repin_count", mRepinCount);
        mCommentCount = source.optInt("comment_count", mCommentCount);
        mLikeCount = source.optInt("like_count", mLikeCount);
        mUserDigg = source.optInt("user_digg", mUserDigg ? 1 : 0) > 0;
        mUserBury = source.optInt("user_bury", mUserBury ? 1 : 0) > 0;
        mUserRepin = source.optInt("user_repin", mUserRepin ? 1 : 0) > 0;
        mUserLike = source.optInt("user_like", mUserLike ? 1 : 0) > 0;
        mUserRepinTime = source.optLong("user_repin_time", mUserRepinTime);
        mBanComment = source.optInt("ban_comment", mBanComment ? 1 : 0) > 0;
    }

    /** Copies the counts and the user's actions of another item of the same key. */
    public void copyBaseFields(SpipeItem other) {
        if (other == null) {
            return;
        }
        mTag = other.mTag;
        mLevel = other.mLevel;
        mBehotTime = other.mBehotTime;
        mShareUrl = other.mShareUrl;
        copyCounts(other);
        mUserDislike = other.mUserDislike;
        mReadTimestamp = other.mReadTimestamp;
        mStatsTimestamp = other.mStatsTimestamp;
    }

    /** Copies the counts, the user's digg, bury, repin and like, and whether comments are banned. */
    protected void copyCounts(SpipeItem other) {
        mDiggCount = other.mDiggCount;
        mBuryCount = other.mBuryCount;
        mRepinCount = other.mRepinCount;
        mCommentCount = other.mCommentCount;
        mLikeCount = other.mLikeCount;
        mUserDigg = other.mUserDigg;
        mUserBury = other.mUserBury;
        mUserRepin = other.mUserRepin;
        mUserLike = other.mUserLike;
        mUserRepinTime = other.mUserRepinTime;
        mBanComment = other.mBanComment;
    }
}
