package com.ss.android.sdk.minusscreen.detail.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.article.base.ArticleImageHelper;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.app.ActivityHost;
import com.ss.android.sdk.article.base.app.ArticleHost;
import com.ss.android.sdk.article.base.app.CommentHost;
import com.ss.android.sdk.article.base.app.DiggBuryPresenter;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.StatusViewHolder;
import com.ss.android.sdk.article.base.app.comment.BaseCommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentList;
import com.ss.android.sdk.article.base.app.comment.CommentPanel;
import com.ss.android.sdk.article.base.app.comment.CommentResponse;
import com.ss.android.sdk.article.base.app.comment.CommentSet;
import com.ss.android.sdk.article.base.model.Comment;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.minusscreen.app.ImageProvider;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.feed.ArticleDetail;
import com.ss.android.sdk.minusscreen.common.model.feed.FeedData;
import com.ss.android.sdk.minusscreen.detail.action.ArticleFetcher;
import com.ss.android.sdk.minusscreen.detail.action.DetailJsBridge;
import com.ss.android.sdk.minusscreen.detail.action.DetailPresenter;
import com.ss.android.sdk.minusscreen.detail.article.CommentActionListener;
import java.util.List;

public class DetailActivity extends SSActivity implements ActivityContext, MessageHandler.MessageCallback,
        BaseCommentDialog.LoadMoreListener, CommentPanel.OnPanelListener, ActivityHost,
        ArticleHost, CommentHost, ImageProvider.ImageListener,
        DetailPresenter.PresenterListener, CommentActionListener {

    Resources resources;
    int bgColorRes;

    protected long mGroupId;
    private String growthFrom;

    String mArticleContent;

    int enterType;
    protected boolean sessionFlag;
    Article article;
    ArticleDetail mArticleInfo;
    boolean hasHistory;

    String deletedHtml;

    DetailPageHolder mViews;

    DiggBuryPresenter mActionLogger;
    DetailPresenter adManager;
    DetailJsBridge commentManager;
    protected LayoutInflater inflater;

    int fontSizeLevel;

    int currentDisplayMode;
    int commentOffset;
    boolean nightMode;

    protected Context mContext;
    protected SpipeData mAccountManager;

    SwipeOverlayFrameLayout swipeLayout;

    AsyncLoader<String, Article, String, Void, ArticleDetail> mArticleLoader;

    AppData settings;

    TextView backButton;

    InfoLRUCache<FeedData> infoCache;
    InfoLRUCache<CommentSet> commentCache;

    private Comment mRepostComment;

    protected ArticleImageHelper activityCallback;

    public static String imageProviderClassName;

    static class PageStats {
        public int eventCount = 0;
        public String url;
        public int screenCount;
        public float percentage;
        public int maxScrollHeight;

        private PageStats() {}

        @Override
        public String toString() {
            return "url = " + url + ", screencount = " + screenCount + ", precentage = " + percentage + ", maxscrollheight = " + maxScrollHeight;
        }
    }

    private class ActionHandler extends StatusViewHolder {

        public ActionHandler(View rootView) {
            super(rootView);
        }

        @Override
        protected void onRetry() {
            loadData(2);
        }

    }

    void handleCommentResult(final CommentResponse response, boolean success) {
        if (isDestroyed2()) {
            return;
        }

        if (response == null || response.article == null) {
            return;
        }

        long groupId = response.article.mGroupId;
        long itemId = response.article.mItemId;
        int aggrType = response.article.mAggrType;

        if (Logger.debug()) {
            Logger.d("DetailActivity", "onCommentLoaded " + groupId + " " + response.type + " " + response.message
                    + " " + success);
        }

        DetailPageHolder page = mViews;
        if (response.type == -2) {

            int type = 0;
            if (!success) {
                if (page != null) {
                    if (response.code == 12) {
                        page.commentHelper.showBanned();
                    } else {
                        page.commentHelper.hideLoadMore();
                    }
                }

            } else {
                CommentSet commentSet = new CommentSet(groupId);

                commentCache.put(groupId, commentSet);
                commentSet.loadedAt = System.currentTimeMillis();
                commentSet.banComment = response.banComment;
                commentSet.collapsed = response.collapsed;
                copyCommentState(commentSet.friendList, response.friendList);
                copyCommentState(commentSet.hotList, response.hotList);
                copyCommentState(commentSet.recentList, response.recentList);

                if (page != null) {
                    page.commentManager = commentSet;
                    final boolean valid = commentSet.recentList.comments.isEmpty() &&
                            commentSet.hotList.comments.isEmpty() &&
                            commentSet.friendList.comments.isEmpty() ? false : true;
                    if (!valid) {
                        page.commentHelper.hide();
                        page.articleLayout.setCommentsVisible(
                            !(commentSet.banComment || response.article.mBanComment));
                    } else if (commentSet.collapsed && !page.isReady) {
                        page.commentHelper
                            .setTip(ResourcesId.inst().getId("string", "jrtt_label_click_to_view_comments"));
                        page.commentHelper.showLoadMore();
                    } else {
                        page.commentHelper
                            .setTip(ResourcesId.inst().getId("string", "jrtt_ss_load_more_comment"));
                        if (commentSet.recentList.hasMore) {
                            page.commentHelper.showLoadMore();
                        } else {
                            page.commentHelper.hide();
                        }
                    }
                    if (commentSet.collapsed && !page.isReady) {
                        page.articleAdapter.setCommentData(null);
                    } else {
                        page.articleAdapter.setCommentData(commentSet);
                        if (response.nextCursor > 0) {
                            type = 1;
                        }
                    }
                    page.articleAdapter.setHasNextPage(response.hasNext);
                    page.articleAdapter.notifyDataSetChanged();

                    // jump to the first comment below the headers
                    if (type == 1) {
                        final int headerCount = page.listView.getHeaderViewsCount();
                        try {
                            page.listView.setSelection(headerCount);
                        } catch (Exception e) {
                        }
                    }
                }

                if (response.totalCount >= 0 && response.article != null) {
                    if (response.totalCount < commentSet.recentList.comments.size()) {
                        response.totalCount = commentSet.recentList.comments.size();
                    }
                    commentSet.totalCount = response.totalCount;
                    if (response.article.mCommentCount != response.totalCount) {
                        response.article.mCommentCount = response.totalCount;

                        ArticleDbHelper.getInstance(mContext).recordCommentCount(groupId, itemId,
                                response.totalCount);

                        page = mViews;
                        final Article article = this.article;
                        if (page != null && article != null && article == response.article) {
                            if (commentSet.banComment) {
                                response.article.mBanComment = true;
                            }
                            bindArticle(article);
                        }

                    }
                }

                reportCommentEntered();

            }

            return;
        }

        if (page != null && page.articleAdapter != null) {
            page.articleAdapter.setHasNextPage(response.hasNext);
        }

        CommentSet commentSet = commentCache.get(response.article.mGroupId);
        if (commentSet == null) {
            return;
        }

        int index = 1;
        CommentList rawList = null;
        CommentList list = null;
        if (response.type == 3) {
            rawList = response.friendList;
            list = commentSet.friendList;
            index = 0;
        } else if (response.type == 1) {
            rawList = response.hotList;
            list = commentSet.hotList;
        }
        else if (response.type == 2) {
            rawList = response.recentList;
            list = commentSet.recentList;
            index = 2;
        } else {
            index = -1;
        }

        if (index < 0) {
            return;
        }

        commentSet.loading[index] = false;

        if (list == null || list.comments == null) {
            return;
        }

        if (!success) {
            if (page != null && page.commentManager == commentSet) {
                if (index == 2) { // recent
                    page.commentHelper.hideLoadMore();
                } else {
                    int total = 0;
                    int count = 0;
                    if (response.type == 3) { // friend
                        count = response.code;
                    } else {
                        total = response.code;
                    }
                    bindCommentCounts(page.articleAdapter, commentSet, count, total);
                    page.articleAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (rawList == null) {
                rawList = new CommentList();
                rawList.hasMore = false;
            }
            List<Comment> temp = ImageDownloader.mergeCommentLists(list.comments, rawList.comments);
            list.comments.addAll(temp);
            list.total += response.count;
            list.hasMore = rawList.hasMore;
            if (rawList.comments.isEmpty()) {
                list.hasMore = false;
            }
            if (page != null) {
                bindCommentCounts(page.articleAdapter, commentSet, 0, 0);
                if (index == 2) { // 最新评论
                    if (list.hasMore) {
                        page.commentHelper.showLoadMore();
                    } else {
                        page.commentHelper.hide();
                    }
                }
                page.articleAdapter.notifyDataSetChanged();
            }

        }

        reportCommentEntered();
    }

    private void reportCommentEntered() {
        if (sessionFlag) {
            sessionFlag = false;
            if (!StringUtils.isEmpty(growthFrom)) {
                UmengTracker.onLabelEvent(this, "enter_comment", growthFrom);
            }
            scrollToPosition(true, 4, true);
        }
    }

    // CommentActionListener
    @Override
    public void onCommentAdded(Comment comment) {
        if (isDestroyed2()) {
            return;
        }

        DetailPageHolder page = mViews;
        if (page == null) {
            return;
        }

        final Article article = this.article;
        if (article == null || comment == null) {
            return;
        }

        boolean sameArticle = (article.mGroupId == comment.groupId && article.mItemId == comment.itemId) ||
                article.getItemKey().equals(comment.extraText);

        CommentSet rawSet = commentCache.get(article.mGroupId);

        if (rawSet != null) {
            rawSet.recentList.comments.add(0, comment);
            if (rawSet.totalCount >= 0) {
                rawSet.totalCount += 1;
            }
        }

        if (!sameArticle) {
            return;
        }

        if (StringUtils.isEmpty(comment.text)) {
            return;
        }

        article.mCommentCount += 1;

        if (page.commentManager == rawSet) {
            page.articleLayout.setCommentsVisible(false); // 隐藏评论区域的入口
            page.articleAdapter.notifyDataSetChanged();
            bindArticle(article);
        }

        scrollToPosition(true, 2, true);

        if (commentOffset > 0 && commentManager != null) {
            commentManager.onCommentPosted(commentOffset, comment.id);
        }
    }

    void onArticleInfoLoaded(FeedData info, Article rawArticle) {
        if (isDestroyed2()) {
            return;
        }

        if (rawArticle == null || rawArticle != article) {
            // context changed
            return;
        }

        if (info == null) {
            long groupId = 0;
            if (rawArticle != null) {
                groupId = rawArticle.mGroupId;
            }
            if (Logger.debug()) {
                ViewUtils.showToast(mContext, "load info failed: " + groupId);
            }
            return;
        }

        if (Logger.debug()) {
            Logger.d("DetailActivity", "onArticleInfoLoaded " + info.firstSeenTime);
        }

        infoCache.put(info.firstSeenTime, info);

        final Article article = rawArticle;

        mArticleContent = info.placeholder;

        DetailPageHolder page = mViews;
        if (page != null && !StringUtils.isEmpty(mArticleContent)) {
            page.bridgeState.setUrl(mArticleContent);
        }

        boolean read = false;
        if (info.lastIndex >= 0 && article.mDiggCount != info.lastIndex) {
            article.mDiggCount = info.lastIndex;
            read = true;
        } else {
            info.lastIndex = -1;
        }
        if (info.startIndex >= 0 && article.mBuryCount != info.startIndex) {
            article.mBuryCount = info.startIndex;
            read = true;
        } else {
            info.startIndex = -1;
        }

        if (info.hasRead) {
            if (!article.mUserDigg && !article.mUserBury) {
                article.mUserDigg = true;
                read = true;
            } else {
                info.hasRead = false;
            }
            info.isCollected = false;
        } else if (info.isCollected) {
            if (!article.mUserDigg && !article.mUserBury) {
                article.mUserBury = true;
                read = true;
            } else {
                info.isCollected = false;
            }
        }

        if (adManager != null) {
            article.mUserRepin = adManager.isRepinned(article);
        }

        if (!StringUtils.isEmpty(info.detailUrl) && !info.detailUrl.equals(article.mShareUrl)) {
            article.mShareUrl = info.detailUrl;
            read = true;
        } else {
            info.detailUrl = null;
        }

        if (!StringUtils.isEmpty(info.playUrl) && !info.playUrl.equals(article.mDisplayUrl)) {
            article.mDisplayUrl = info.playUrl;
            read = true;
        } else {
            info.playUrl = null;
        }

        if (!StringUtils.isEmpty(info.trackingKey) && !info.trackingKey.equals(article.mDisplayTitle)) {
            article.mDisplayTitle = info.trackingKey;
            read = true;
        } else {
            info.trackingKey = null;
        }

        if (info.hasMore) {
            article.mDeleted = true;
            article.mCommentCount = 0;
        }

        if (info.isExpanded && !article.mBanComment) {
            article.mBanComment = true;
            read = true;
        }

        if (read && !info.hasMore) {
            ArticleDbHelper.getInstance(mContext).recordItemAction(info);
        }

        if (this.article == article) {
            bindArticle(article);
        }

        if (page != null && this.article == article) {
            if (article.mDeleted) {
                bindContent(page, deletedHtml);
            } else if ((!StringUtils.isEmpty(info.groupId) || !StringUtils.isEmpty(info.category))
                    && page.hasLoaded) {
                String currentUrl = normalizeUrl(page.webView.getOriginalUrl());
                boolean refresh = currentUrl != null && currentUrl.startsWith(getBaseUrl());

                // also embed when the page still shows the article's own url
                boolean embed = refresh || page.webView.canGoBack() || !article.isWebType() || currentUrl == null
                        || !currentUrl.equals(article.mArticleUrl) ? refresh : true;

                if (refresh || embed) {
                    embedContextInfo(page, info, refresh);
                }
            }

            if (article.mDeleted) {
                info.relatedItems.clear();
                info.articles.clear();
                page.articleLayout.setCommentsVisible(false);
                clearArticleDetailCache(article.mGroupId);
            }

            page.articleLayout.bindInfo(info);
        }

        this.mViews.articleAdapter.setArticle(this.article);

        // 是否是webPictureArticle
        if (null != this.article && this.article.isWebPictureArticle()) {
            swipeLayout.setSwipeEnabled(false);
        }
    }

    void bindContent(DetailPageHolder page, String html) {
        if (page == null || article == null) {
            return;
        }

        currentDisplayMode += 1;

        page.hasLoaded = false;
        page.isVisible = true;

        page.scrollCount += 1;

        page.scrollView.setVisibility(View.VISIBLE);
        page.loadingView.setVisibility(View.GONE);

        final Article article = this.article;
        if (article == null) {
            return;
        }

        markArticleRead(article);
        startStay(page);

        final long key = article.mGroupId;

        String urlStr = getBaseUrl() + "?item_id=" + key + "&token="
                + page.scrollCount;

        String jsPath = settings.getJsFilePath();
        if (jsPath == null) {
            jsPath = "android.js";
        } else {
            jsPath = "file://" + jsPath;
        }

        StringBuilder buf = new StringBuilder();

        if (Logger.debug()) {
            Logger.v("DetailActivity", "bindContent for " + article.mGroupId + " " + jsPath);
        }

        boolean showAvatar = false;
        String imageCapacity = "none";
        int loadImagePolicy = settings.getLoadImagePref();
        BaseNetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType2(mContext);
        boolean hasImage = (networkType == BaseNetworkUtils.NetworkType.WIFI || loadImagePolicy == 1);
        if (networkType != BaseNetworkUtils.NetworkType.NONE) {
            if (hasImage) {
                showAvatar = true;
                imageCapacity = "origin";
            } else if (loadImagePolicy == 2) {
                showAvatar = false;
            } else {
                showAvatar = true;
                imageCapacity = "thumb";
            }
        }

        int userDigg = article.mUserDigg ? 1 : 0;
        int userBury = article.mUserBury ? 1 : 0;

        String fontSize = "m";
        if (fontSizeLevel == 1) {
            fontSize = "s";
        } else if (fontSizeLevel == 2) {
            fontSize = "l";
        } else if (fontSizeLevel == 3) {
            fontSize = "xl";
        }

        buf.append("<html><head>");
        buf.append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0\" >\n");

        if (settings.isNightMode()) {
            buf.append("<meta name=\"night_mode\" content=\"1\" >\n");
        }

        boolean showVideo = NetworkUtils.isNetworkAvailable2(mContext);
        int lazyLoadPolicy = settings.getLazyLoadPolicy();
        boolean useImageCallback = (TextUtils.isEmpty(imageProviderClassName));

        // policy 1 closes lazy load on wifi only, policy 2 on 3G or wifi
        boolean closeLazyLoad;
        if (lazyLoadPolicy != 1 && lazyLoadPolicy != 2) {
            closeLazyLoad = false;
        } else {
            closeLazyLoad = lazyLoadPolicy == 2
                    && (networkType == BaseNetworkUtils.NetworkType.MOBILE_3G
                    || networkType == BaseNetworkUtils.NetworkType.WIFI);
            if (lazyLoadPolicy == 1 && networkType == BaseNetworkUtils.NetworkType.WIFI) {
                closeLazyLoad = true;
            }
        }

        buf.append("<meta name=\"show_avatar\" content=\"").append(showAvatar ? 1 : 0).append("\" >\n");
        buf.append("<meta name=\"show_video\" content=\"").append(showVideo ? 1 : 0).append("\" >\n");
        buf.append("<meta name=\"load_image\" content=\"").append(imageCapacity).append("\" >\n");

        buf.append("<meta name=\"digg_count\" content=\"").append(article.mDiggCount).append("\" >\n");
        buf.append("<meta name=\"bury_count\" content=\"").append(article.mBuryCount).append("\" >\n");
        buf.append("<meta name=\"user_digg\" content=\"").append(userDigg).append("\" >\n");
        buf.append("<meta name=\"user_bury\" content=\"").append(userBury).append("\" >\n");

        buf.append("<meta name=\"font_size\" content=\"").append(fontSize).append("\" >\n");
        buf.append("<meta name=\"group_id\" content=\"").append(article.mGroupId).append("\" >\n");

        buf.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append("android.css").append("\" />\n");

        if (closeLazyLoad || useImageCallback) {
            buf.append("<script type=\"text/javascript\">\n");
            if (closeLazyLoad)
                buf.append("  var close_lazyload = true;\n");
            if (useImageCallback) {
                if (!StringUtils.isEmpty(mArticleInfo.imageDetailUrl)) {
                    buf.append(" var image_detail = " + mArticleInfo.imageDetailUrl + ";\n");
                }
                if (!StringUtils.isEmpty(mArticleInfo.thumbImageUrl)) {
                    buf.append(" var thumb_image = " + mArticleInfo.thumbImageUrl + ";\n");
                }
            }
            buf.append("</script>\n");
        }
        buf.append("</head><body>").append(html).append(
                "<script type=\"text/javascript\" src=\"" + jsPath + "\" ></script>");

        buf.append("<script type=\"text/javascript\" src=\"" + "TTBridge.js" + "\" ></script>").append(
                "</body></html>");
        String htmlStr = buf.toString();
        if (htmlStr.contains("<div class=\"mp-vote-box mp-vote-outer\"")) {
            htmlStr = htmlStr.replaceAll("<div class=\"mp-vote-box mp-vote-outer\"", "<div class=\"mp-vote-box mp-vote-outer\"" + " style=\"display:none;\" ");
        }
        page.webView.loadDataWithBaseURL(urlStr, htmlStr, "text/html", "utf-8", urlStr);
        page.webView.setBackgroundColor(resources.getColor(NightModeManager.resolveColor(bgColorRes, nightMode)));

        page.webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_transform_key"), Boolean.TRUE);
        page.webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_client_transform_key"), null);
        page.webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_support_js"),
                null);
        page.webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_clear_history_key"), urlStr);
        hasHistory = true;

        recordVisitedUrl(urlStr);
    }

    public void setDisableInfoLayer(boolean disableInfoLayer) {
        if (mViews == null) {
            return;
        }
        mViews.scrollView.setDisableInfoLayer(disableInfoLayer);

    }

    void reportArticleAction(Article article, long value, boolean isAdd) {
        if (article == null) {
            return;
        }

        int action = isAdd ? 18 : 19;

        if (action > -1) {
            mActionLogger.sendAction(action, article, value);
        }
    }

    void handleRepostClick() {
        DetailPageHolder page = mViews;
        if (page == null) {
            return;
        }

        final Article article = this.article;
        if (article == null) {
            return;
        }

        final Comment comment = mRepostComment;
        if (comment != null && article.mGroupId == comment.groupId) {
            UmengTracker.onLabelEvent(this, "comment", "click_comment");
            UmengTracker.onLabelEvent(this, "comment", "repost_menu");
            if (adManager != null) {
                adManager.setRepostMode(true);
                adManager.showCommentDialog(comment.buildRepostText(mAccountManager), comment.id, false);
                commentOffset = 0;
            }
        } else {
            mRepostComment = null;
        }
    }

    class CacheEntry {
        int position;
        ArticleFetcher adapter;
    }
}
