/*
 * Plain mutable holder for one feed entry: display flags, article lists and indices, attached
 * cards, comment data and detail-page fields. Only the constructor sets values; it allocates the
 * final lists once, so callers change them in place rather than replacing them, and it fixes
 * firstSeenTime and lastSeenTime for the object's life.
 */
package com.ss.android.sdk.minusscreen.common.model.feed;

import com.ss.android.sdk.article.base.app.comment.CommentList;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.model.UserProfile;
import com.ss.android.sdk.minusscreen.common.model.AppItem;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.detail.LabelItem;
import com.ss.android.sdk.minusscreen.common.model.info.TagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed data
 */
public class FeedData {

    public int displayType;

    public boolean isTop;
    public final long firstSeenTime;
    public final long lastSeenTime;

    public String nextCursor;
    public int retryCount;
    public String heading;

    public boolean isLoading;
    public boolean isDisliked;
    public boolean hasMore;
    public boolean hasRead;

    public ImageInfo imageInfo;
    public String source;
    public long publishTime;
    public String summary;
    public String shareTitle;
    public String shareUrl;

    public String groupId;
    public long itemId;
    public long behotTime;
    public int position;
    public String category;

    public TextLinkAd statsInfo;
    public String tag;
    public ImageCard imageCard;
    public BannerCard templateCard;
    public MultiImageCard multiImageCard;

    public String detailUrl;
    public String videoUrl;
    public String playUrl;

    public String trackingKey;

    public boolean isLocal;

    public VideoInfo videoInfo;
    public AppItem shareInfo;

    /**
     * Starts empty; commentCount is a separate field that the shown code never derives from this
     * list's size.
     */
    public final List<TagInfo> comments;
    public int commentCount;
    public final List<UserProfile> relatedItems;
    public CommentList commentInfo;

    /**
     * The values that differ from Java defaults are the four indices and requestId, which start at
     * -1, and headerText and footerText, which start empty instead of null; the other assignments
     * give the values the defaults would. Fields with initializers, such as repinUsers and labels,
     * are already set when this body runs, even though they are declared below it.
     */
    public FeedData(long firstSeen, long lastSeen) {
        this.articles = new ArrayList<>();
        this.recentArticles = new ArrayList<>();
        this.cachedArticles = new ArrayList<>();
        this.lastIndex = -1;
        this.startIndex = -1;
        this.endIndex = -1;
        this.selectedIndex = -1;
        this.firstSeenTime = firstSeen;
        this.lastSeenTime = lastSeen;
        isExpanded = false;
        hasMore = false;
        nextCursor = null;
        commentInfo = null;

        retryCount = 0;
        comments = new ArrayList<>();
        commentCount = 0;
        relatedItems = new ArrayList<>();
        isCollected = false;
        this.requestId = -1;
        this.errorMessage = null;
        this.extra = null;
        this.detailUrl = null;
        this.videoUrl = null;
        this.playUrl = null;
        this.trackingKey = null;
        this.isDisliked = false;
        this.statsInfo = null;
        this.imageCard = null;
        this.templateCard = null;
        this.multiImageCard = null;
        this.videoInfo = null;
        this.shareInfo = null;
        headerText = "";
        footerText = "";
        isPlaceholder = false;
        placeholder = null;
    }

    /**
     * Created in the constructor; like recentArticles and cachedArticles it can be cleared or
     * refilled but never reassigned.
     */
    public final List<Article> articles;
    /**
     * lastIndex, selectedIndex, startIndex and endIndex all start at -1, so -1 means the
     * constructor value is still in place.
     */
    public int lastIndex;
    public int selectedIndex;
    public int startIndex;
    public int endIndex;
    public boolean isExpanded;

    public final List<Article> recentArticles;
    public final List<Article> cachedArticles;

    public boolean isVisible;
    public int requestId;
    public boolean isRefreshing;
    public boolean isCollected;

    public String errorMessage;
    public String extra;
    public String headerText;
    public String footerText;

    public String placeholder;
    public boolean isPlaceholder;

    // The article information the server sends for a detail page.
    public long cacheTime;
    public String context;
    public String script;
    public boolean deleted;
    public boolean banComment;
    public boolean isActivity;
    public int flags;
    public String webviewTrackKey;
    public String displayUrl;
    public String displayTitle;
    public boolean userDigg;
    public boolean userBury;
    public boolean userLike;
    public int diggCount;
    public int buryCount;
    public int repinCount;
    public int likeCount;
    public String likeDesc;
    public boolean infoFlagBit0;
    public boolean infoFlagBit1;
    public boolean infoFlagBit2;
    public String linkText;
    public String linkUrl;
    public boolean hasForumLink;
    public String forumLinkText;
    public String forumLinkUrl;
    public int repinUserCount;
    /**
     * Allocated by its field initializer rather than in the constructor, and like labels it is
     * final, so it is filled in place.
     */
    public final List<UserProfile> repinUsers = new ArrayList<>();
    public final List<LabelItem> labels = new ArrayList<>();
    public String relatedVideoUrl;
    public String relatedVideoTitle;
    public boolean showVideoIcon;
    public String relatedVideoSchema;
    public long relatedVideoGroupId;
    public long relatedVideoItemId;
    public int relatedVideoAggrType;
    public String relatedVideoSectionTitle;
    public ImageInfo relatedVideoImage;
}
