/*
 * Models a feed article and fills it from server JSON. extractFields merges the plain fields,
 * images, comment and list-cell data into the current object. The extra fields are read from the
 * same JSON, and they can also be saved to and restored from mExtJson through appendExtraData and
 * parseExtraData. The small query methods read the group flags, article type and natant level to
 * decide how the article is shown, preloaded and shared.
 */
package com.ss.android.sdk.minusscreen.common.model;

import android.text.TextUtils;

import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.model.Comment;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.model.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A news article of the feed. The plain fields have a column each in v30_article; the extra
 * fields (impression, like, video and list-play data) travel in mExtJson.
 */
public class Article extends SpipeItem {
    /** mArticleType of an article that is a web page. */
    public static final int ARTICLE_TYPE_WEB = 1;
    /** mGroupFlags bits. */
    public static final int FLAG_SUPPORT_JS = 1;
    /**
     * mGroupFlags bit values: video 2, list play 4, related image 16.
     */
    public static final int FLAG_HAS_VIDEO = 1 << 1;
    public static final int FLAG_LIST_PLAY = 1 << 2;
    public static final int FLAG_RELATED_IMAGE = 1 << 4;
    /** mGroupType of a topic group. */
    public static final int GROUP_TYPE_TOPIC = 1;

    public String mSource;
    public String mTitle;
    public String mSrcUrl;
    public String mCity;
    public String mKeywords;
    public long mPublishTime;
    public int mHot;
    public boolean mHasImage;
    public boolean mHasVideo;
    public String mAbstract;
    public String mImageList;
    public List<ImageInfo> mImageInfoList;
    public Comment mComment;
    public String mCommentJson;
    public ImageInfo mLargeImage;
    public String mLargeImageJson;
    public ImageInfo mMiddleImage;
    public String mMiddleImageJson;
    public int mGroupType;
    public String mSubjectLabel;
    public long mItemVersion;
    public long mSubjectGroupId;
    public int mArticleType;
    public int mArticleSubType;
    public String mArticleUrl;
    public String mArticleAltUrl;
    public String mDisplayUrl;
    public String mDisplayTitle;
    public int mPreloadWeb;
    public int mNatantLevel;
    public int mGroupFlags;
    public String mTcHeadText;
    public String mOpenUrl;
    public long mWebTypeLoadTime;
    public long mWebTcLoadTime;
    public long mWebTypeTryLoadTime;
    public boolean mContentLoaded;
    public boolean mDeleted;
    public String mExtJson;
    // extra fields, kept in mExtJson
    public long mImpressionTimestamp;
    public int mVideoDuration;
    public String mOpenPageUrl;
    public String mAppSchema;
    public String mRecommendReason;
    public boolean mReback;
    /**
     * Rebuilt on every extractFields call, never merged with an earlier copy.
     */
    public ListFields mListFields;
    /** Page flags the detail page reads; while flag 1 or 2 is set no media option applies. */
    public boolean[] mFlags = new boolean[3];
    /** The media options of the detail page; the primary one wins when both are enabled. */
    public MediaOption mPrimaryMedia;
    public MediaOption mSecondaryMedia;
    /** Track urls the video ad of the detail page reports to. */
    public List<String> mVideoAdTrackUrls;
    /** Whether the web page of this article is transformed (read as "transform_web"). */
    public boolean mTransformWeb;
    /** Whether the web page is a picture page (read as "web_picture"); such pages don't swipe. */
    public boolean mWebPicture;

    public Article(long groupId, long itemId, int aggrType) {
        super(ItemType.ARTICLE, groupId, itemId, aggrType);
    }

    /** A media option of the detail page. */
    public static class MediaOption {
        public boolean enabled;
    }

    /** The fields a feed list cell takes over from the article it was parsed with. */
    public static class ListFields {
        public int tipFlags;
        public long itemId;
        public String adLabel;
        public List<String> adTrackUrls;
        public List<String> adClickTrackUrls;
        public String title;
        public String summary;
        public int[] tagIds;
        public int[] categoryIds;
        public long listTime;
        public String label;
        public int labelStyle;
    }

    /**
     * Most fields use their current value as the default, so a partial JSON updates only the keys
     * it has and leaves the rest as they were.
     */
    @Override
    public void extractFields(JSONObject source) {
        super.extractFields(source);
        mSource = source.optString("source", mSource);
        mTitle = source.optString("title", mTitle);
        mSrcUrl = source.optString("url", mSrcUrl);
        mCity = source.optString("city", mCity);
        mKeywords = source.optString("keywords", mKeywords);
        mPublishTime = source.optLong("publish_time", mPublishTime);
        mHot = source.optInt("hot", mHot);
        mHasImage = source.optBoolean("has_image", mHasImage);
        mHasVideo = source.optBoolean("has_video", mHasVideo);
        mAbstract = source.optString("abstract", mAbstract);
        mGroupType = source.optInt("group_type", mGroupType);
        mSubjectLabel = source.optString("subject_label", mSubjectLabel);
        mItemVersion = source.optLong("item_version", mItemVersion);
        mSubjectGroupId = source.optLong("subject_group_id", mSubjectGroupId);
        mArticleType = source.optInt("article_type", mArticleType);
        mArticleSubType = source.optInt("article_sub_type", mArticleSubType);
        mArticleUrl = source.optString("article_url", mArticleUrl);
        mArticleAltUrl = source.optString("article_alt_url", mArticleAltUrl);
        mDisplayUrl = source.optString("display_url", mDisplayUrl);
        mDisplayTitle = source.optString("display_title", mDisplayTitle);
        mPreloadWeb = source.optInt("preload_web", mPreloadWeb);
        mNatantLevel = source.optInt("natant_level", mNatantLevel);
        mGroupFlags = source.optInt("group_flags", mGroupFlags);
        mTcHeadText = source.optString("tc_head_text", mTcHeadText);
        mOpenUrl = source.optString("open_url", mOpenUrl);
        mTransformWeb = source.optBoolean("transform_web", mTransformWeb);
        mWebPicture = source.optBoolean("web_picture", mWebPicture);
        // Reads the extra fields from the same object, so feed JSON and mExtJson use the same
        // keys.
        extractExtra(source);
        JSONArray images = source.optJSONArray("image_list");
        if (images != null) {
            // A malformed image list is ignored and the earlier list is kept.
            try {
                parseImageList(images);
            } catch (JSONException ignored) {
            }
        }
        JSONObject comment = source.optJSONObject("comment");
        if (comment != null) {
            try {
                parseComment(comment);
                // mCommentJson is only replaced when parseComment accepted the comment. A comment
                // id of 0 leaves both the old comment and the old JSON in place.
                if (mComment != null) {
                    mCommentJson = comment.toString();
                }
            } catch (JSONException ignored) {
            }
        }
        JSONObject large = source.optJSONObject("large_image");
        if (large != null) {
            mLargeImage = ImageInfo.fromJson(large, true);
            if (mLargeImage != null) {
                // The large image JSON is stored wrapped in a one-element array, while the middle
                // image below is stored as a plain object.
                mLargeImageJson = new JSONArray().put(large).toString();
            }
        }
        JSONObject middle = source.optJSONObject("middle_image");
        if (middle != null) {
            mMiddleImage = ImageInfo.fromJson(middle, false);
            if (mMiddleImage != null) {
                mMiddleImageJson = middle.toString();
            }
        }
        ListFields fields = new ListFields();
        // Unlike the article fields, these default to 0, empty string or null when their keys are
        // missing.
        fields.tipFlags = source.optInt("tip");
        fields.itemId = source.optLong("ad_id");
        fields.adLabel = source.optString("ad_label");
        fields.adTrackUrls = optStrings(source.optJSONArray("ad_track_url_list"));
        fields.adClickTrackUrls = optStrings(source.optJSONArray("ad_click_track_url_list"));
        fields.title = mTitle;
        fields.summary = mAbstract;
        fields.tagIds = optInts(source.optJSONArray("tag_ids"));
        fields.categoryIds = optInts(source.optJSONArray("category_ids"));
        // Uses mBehotTime as it stands after super.extractFields ran.
        fields.listTime = mBehotTime;
        fields.label = source.optString("label");
        fields.labelStyle = source.optInt("label_style");
        mListFields = fields;
    }

    /**
     * Returns null for a missing array and an empty list for an empty one, so callers can tell the
     * two apart.
     */
    private static List<String> optStrings(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Entries that aren't numbers become 0. For example ["3","x"] gives {3, 0}.
     */
    private static int[] optInts(JSONArray array) {
        if (array == null) {
            return null;
        }
        int[] ints = new int[array.length()];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = array.optInt(i);
        }
        return ints;
    }

    private void extractExtra(JSONObject obj) {
        mImpressionTimestamp = obj.optLong("impression_timestamp", mImpressionTimestamp);
        mUserLike = obj.optBoolean("user_like", mUserLike);
        mLikeCount = obj.optInt("like_count", mLikeCount);
        mVideoDuration = obj.optInt("video_duration", mVideoDuration);
        mOpenPageUrl = obj.optString("open_page_url", mOpenPageUrl);
        mAppSchema = obj.optString("app_schema", mAppSchema);
        mRecommendReason = obj.optString("recommend_reason", mRecommendReason);
        // Stored as an int flag: any value above 0 counts as true. For example 2 gives true and 0
        // or -1 give false. When the key is missing, the current value is kept.
        mReback = obj.optInt("reback_flag", mReback ? 1 : 0) > 0;
    }

    /** Reads the extra fields from mExtJson. */
    public void parseExtraData() {
        if (TextUtils.isEmpty(mExtJson)) {
            return;
        }
        try {
            // Malformed JSON is ignored and the fields keep their current values.
            extractExtra(new JSONObject(mExtJson));
        } catch (JSONException ignored) {
        }
    }

    /** Writes the extra fields into mExtJson, keeping the keys it already holds. */
    public void appendExtraData() {
        try {
            // Starting from the existing JSON keeps any keys this class doesn't write. A malformed
            // mExtJson throws, and mExtJson is then left as it was.
            JSONObject obj = TextUtils.isEmpty(mExtJson) ? new JSONObject() : new JSONObject(mExtJson);
            obj.put("impression_timestamp", mImpressionTimestamp);
            obj.put("user_like", mUserLike);
            obj.put("like_count", mLikeCount);
            obj.put("video_duration", mVideoDuration);
            obj.put("open_page_url", mOpenPageUrl);
            obj.put("app_schema", mAppSchema);
            obj.put("recommend_reason", mRecommendReason);
            obj.put("reback_flag", mReback ? 1 : 0);
            mExtJson = obj.toString();
        } catch (JSONException ignored) {
        }
    }

    public void parseImageList(JSONArray array) throws JSONException {
        List<ImageInfo> list = ImageInfo.parseImageList(array, false);
        mImageInfoList = list;
        // mImageList holds the raw array text only when at least one image parsed, otherwise it is
        // an empty string.
        mImageList = list == null || list.isEmpty() ? "" : array.toString();
    }

    public void parseComment(JSONObject obj) throws JSONException {
        Comment comment = new Comment();
        // getLong throws when comment_id is missing or not a number. extractFields catches this,
        // so the old mComment stays.
        comment.id = obj.getLong("comment_id");
        if (comment.id <= 0) {
            return;
        }
        comment.createTime = obj.optLong("create_time");
        comment.userId = obj.optLong("user_id");
        comment.userName = obj.optString("user_name");
        comment.userAvatarUrl = obj.optString("avatar_url");
        comment.text = obj.optString("text");
        comment.diggCount = obj.optInt("digg_count");
        comment.buryCount = obj.optInt("bury_count");
        comment.userDigg = obj.optInt("user_digg") > 0;
        comment.userBury = obj.optInt("user_bury") > 0;
        comment.replyCount = obj.optInt("reply_count");
        comment.userVerified = obj.optBoolean("user_verified");
        comment.userProfile = new UserProfile(comment.userId);
        mComment = comment;
    }

    /** Takes the counts and the user's actions of a fresher copy of this article. */
    public void updateItemFields(Article other) {
        // Copying from itself is skipped.
        if (other == null || other == this) {
            return;
        }
        copyCounts(other);
        if (other.mUserDislike) {
            // A dislike is only ever added here, never cleared by a fresher copy.
            mUserDislike = true;
        }
        // Keeps the later of the two read times.
        if (other.mReadTimestamp > mReadTimestamp) {
            mReadTimestamp = other.mReadTimestamp;
        }
    }

    /** 0 normal, 1 without comments, 2 hidden, 3 simple: the natant level of the detail page. */
    public int getDisplayType() {
        // Values outside 0 to 3 fall back to 0. For example 5 gives 0, while isNatant below still
        // returns true for 5.
        return mNatantLevel >= 0 && mNatantLevel <= 3 ? mNatantLevel : 0;
    }

    public boolean isNatant() {
        return mNatantLevel > 0;
    }

    public boolean isWebType() {
        return mArticleType == ARTICLE_TYPE_WEB;
    }

    public boolean getTransformWeb() {
        return mTransformWeb;
    }

    public boolean isWebPictureArticle() {
        return mWebPicture;
    }

    public boolean supportJs() {
        return (mGroupFlags & FLAG_SUPPORT_JS) != 0;
    }

    /** A web article that has no transcoded page is opened in the browser. */
    public boolean shouldOpenWithWebView() {
        // Only sub type 1 with a non-empty article URL counts. A web article with sub type 0
        // returns false.
        return isWebType() && mArticleSubType == 1 && !TextUtils.isEmpty(mArticleUrl);
    }

    public boolean hasVideo() {
        // Either the has_video field or flag bit 2 is enough.
        return mHasVideo || (mGroupFlags & FLAG_HAS_VIDEO) != 0;
    }

    public boolean isListPlay() {
        // List play needs video as well. Flags 4 alone give false, while 6 (video and list play)
        // gives true.
        return hasVideo() && (mGroupFlags & FLAG_LIST_PLAY) != 0;
    }

    public boolean showRelatedImage() {
        return (mGroupFlags & FLAG_RELATED_IMAGE) != 0;
    }

    public boolean hasTopic() {
        return mGroupType == GROUP_TYPE_TOPIC;
    }

    public boolean isReback() {
        return mReback;
    }

    public boolean hasImpression() {
        return mImpressionTimestamp > 0;
    }

    public void setImpressionTimestamp(long timestamp) {
        mImpressionTimestamp = timestamp;
    }

    /** True when the server's version is newer than the stored one. */
    public boolean isNewVersionTopic(long storedVersion) {
        return mItemVersion > storedVersion;
    }

    /** Native content that has not been fetched yet. */
    public boolean needPreloadContent() {
        return !mContentLoaded && !isWebType() && !mDeleted;
    }

    /** preload_web 1 preloads on wifi only, 2 and above on any network. */
    public boolean needPreloadWeb(BaseNetworkUtils.NetworkType type, boolean force) {
        // Only web articles with preload_web above 0 are preloaded, and only when a network is
        // known and connected.
        if (!isWebType() || mPreloadWeb <= 0 || type == null || type == BaseNetworkUtils.NetworkType.NONE) {
            return false;
        }
        // For example preload_web 1 on a mobile network returns false, while 2 on the same network
        // goes on.
        if (mPreloadWeb == 1 && type != BaseNetworkUtils.NetworkType.WIFI) {
            return false;
        }
        // A load time of 0 or less means the transcoded page hasn't been loaded yet. force
        // preloads it again anyway.
        return force || mWebTcLoadTime <= 0;
    }

    /** The middle image, else the large one, else the first of the image list. */
    public String getSharedImageUrl() {
        ImageInfo image = mMiddleImage != null ? mMiddleImage : mLargeImage;
        if (image == null && mImageInfoList != null && !mImageInfoList.isEmpty()) {
            image = mImageInfoList.get(0);
        }
        // Returns null when the article has no image at all.
        return image != null ? image.mUri : null;
    }
}
