/*
 * Binds the supplementary views of an article detail page to an Article and its FeedData: the like
 * bar, tag chips, up to four kinds of ads, related article rows, a video card and the "sofa"
 * comment hint. The constructor resolves every view once by resource name and reads the font size
 * preference. bindArticle and bindArticleInfo then fill the sections and show or hide them;
 * bindArticleInfo first hides all of them so nothing from a previous bind stays on screen. Related
 * rows and tag chips are reused across binds rather than rebuilt. applyTheme restyles everything
 * when the night mode flag changes, and openTag, openRelatedArticle and handleAdClick start the
 * search page, the detail page or the ad flows.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.common.ui.view.WrapLineFlowLayout;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.minusscreen.common.category.CountFormatter;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.app.AvatarLoader;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.comment.CommentAdapter;
import com.ss.android.sdk.article.base.model.AdClickHandler;
import com.ss.android.sdk.article.base.model.AdUtils;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.AppItem;
import com.ss.android.sdk.minusscreen.common.model.feed.FeedData;
import com.ss.android.sdk.minusscreen.common.model.feed.MultiImageCard;
import com.ss.android.sdk.minusscreen.common.model.info.TagInfo;
import com.ss.android.sdk.minusscreen.detail.ui.DetailActivity;
import com.ss.android.sdk.minusscreen.detail.ui.search.SearchActivity;
import com.ss.android.sdk.minusscreen.detail.ui.view.FitWidthImageView;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Holds and binds the views shown below an article: actions, tags, ads, related news and video.
 */
public class ArticleInfoHolder {

    private static final String TAG = "ArticleInfoHolder";

    /**
     * Host activity, used for resources, string lookups, intents, transitions and analytics
     * events.
     */
    final Activity activity;
    final AppData mAppData;
    final LayoutInflater inflater;
    public final View articleView;
    public final View headerView;
    /**
     * Loads the banner ad image with load(view, url); the other images go through the ImageLoader2
     * instances.
     */
    final AvatarLoader imageHelper;
    public final ImageLoader2 imageLoader;
    // Cell sizes
    public final int contentWidth, cellWidth, cellHeight, cellMarginLeft, cellTextSize;
    // App ad
    public AppAdViewHolder appAdHolder;
    // Image loaders for related news
    ImageLoader2 smallImageLoader;
    ImageLoader2 largeImageLoader;
    ColorFilter nightFilter;
    final NetworkMonitor networkMonitor;

    /**
     * Theme last applied by applyTheme. It starts false, so a first applyTheme call in day mode
     * returns early and the views keep their layout defaults.
     */
    boolean nightMode = false;

    // Like and share
    public View likeShareLayout;
    public View likeLayout, shareWeixinLayout, shareMomentLayout;
    public TextView likeText, friendsLikeText, shareWeixinText, shareMomentText;
    // ActionBar
    public TextView actionDesc;
    // TagLayout
    public View tagLayout;
    public WrapLineFlowLayout tagContainer;
    /**
     * Tag TextViews taken out of tagContainer on a rebind and handed out again last-in first-out.
     * Any left over when the new info has fewer tags stay here for the next bind.
     */
    LinkedList<TextView> recycledTags = new LinkedList<TextView>();
    /**
     * One listener shared by every tag view inflated here; recycled views keep it, so it is set
     * only at inflation.
     */
    final View.OnClickListener tagClickListener = new ViewClickListener(this);
    // AdLayout
    public View adLayout, adImageLayout, adBannerLayout, adTaobaoLayout, adTextlinkLayout;
    public ImageView adImage, adBannerImage;
    public TextView adImageLabel, adBannerTitle, adBannerDesc, adBannerLabel, adTextlinkLabel, adTextlinkTitle, adTaobaoLabel;
    public FitWidthImageView adTaobaoImage;
    public View adAppLayout;
    /**
     * FeedData from the last bindArticleInfo call. It is null before that call or after a null
     * bind, and refreshActionCounts, updateActionVisibility, hasAdContent and stopAppAd do nothing
     * useful while it is null.
     */
    public FeedData articleInfo;
    // The ads the last bind shows, for show tracking; null until article info is bound.
    public DetailAdState detailState;
    /**
     * Article from the last bindArticle call. openTag reads its ids for the search intent and
     * sends 0 for each when it is null.
     */
    public Article article;
    // RelatedNews
    public ViewGroup relatedNewsLayout;
    public LinearLayout relatedNews;
    // Section
    public CommentAdapter.FriendSectionHolder relatedSection;
    // Divider
    public View adTopUpDivider, adTopDownDivider, adBottomDivider, relatedNewsDivider, tagDivider, footerDivider, videoTopDivider, videoBottomDivider;
    // Sofa
    public View sofaLayout;
    public TextView sofaText;
    public ImageView sofaImage;
    // UserCount
    String userCountFormat;
    public View diggBuryDivider;

    /**
     * Font size from preferences, mapped through ApiConstants.fontSizes once in the constructor.
     */
    final int textSize;

    /**
     * All views are resolved by resource name through ResourcesId, so the layouts must contain
     * these ids. The sofa, digg/bury divider and forum entrance views come from headerView, and
     * everything else comes from articleView. sofaLayout and relatedNewsLayout must exist, because
     * their child views are looked up inside them.
     */
    public ArticleInfoHolder(Activity activity, NetworkMonitor networkMonitor, LayoutInflater inflater, View articleView, View headerView,
                              AvatarLoader imageLoader, ImageLoader2 pImageLoader,
							   ImageLoader2 smallImageLoader, ImageLoader2 largeImageLoader,
							   int cellWidth, int cellHeight, int cellMarginLeft, int cellTextSize,
							   int contentWidth) {
        this.activity = activity;
        this.mAppData = AppData.getInstance();
        this.inflater = inflater;
        this.articleView = articleView;
        this.headerView = headerView;
        this.imageHelper = imageLoader;
        this.imageLoader = pImageLoader;
        this.contentWidth = contentWidth;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.cellMarginLeft = cellMarginLeft;
        this.cellTextSize = cellTextSize;
        this.smallImageLoader = smallImageLoader;
        this.largeImageLoader = largeImageLoader;
        nightFilter = AppData.getGrayscaleFilter();
        this.networkMonitor = networkMonitor;

        // News
        likeShareLayout = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_like_share_layout"));
        likeLayout = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_like_ll"));
        shareWeixinLayout = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_share_weixin_ll"));
        shareMomentLayout = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_share_moment_ll"));
        likeText = (TextView) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_like_text"));
        friendsLikeText = (TextView) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_like_friends_text"));
        shareWeixinText = (TextView) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_share_weixin_text"));
        shareMomentText = (TextView) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_share_moment_text"));
        actionDesc = (TextView) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_action_desc"));
        // Tag
        tagLayout = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_tag_layout"));
        tagContainer = (WrapLineFlowLayout) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_tag_container"));
        // Ad
        adLayout = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_layout"));
        adImageLayout = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_image_layout"));
        adImage = (ImageView) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_image"));
        adImageLabel = (TextView) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_image_label"));
        adBannerLayout = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_banner_layout"));
        adBannerImage = (ImageView) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_banner_image"));
        adBannerTitle = (TextView) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_banner_title"));
        adBannerDesc = (TextView) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_banner_desc"));
        adBannerLabel = (TextView) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_banner_label"));
        adTextlinkLayout = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_textlink_layout"));
        adTextlinkLabel = (TextView) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_textlink_label"));
        adTextlinkTitle = (TextView) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_textlink_title"));
        adTaobaoLayout = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_taobao_layout"));
        adTaobaoImage = (FitWidthImageView) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_taobao_image"));
        adTaobaoLabel = (TextView) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_taobao_label"));
        adAppLayout = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_app_layout"));
        // RelatedNewsView
        relatedNewsLayout = (ViewGroup) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_related_news_layout"));
        relatedNews = (LinearLayout) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_related_news"));
        // The video card views are looked up here as well, although their fields are declared at
        // the end of the class.
        videoSectionAvatar = (ImageView) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_video_section_avatar"));
        videoLayout = (RelativeLayout)articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_video_layout"));
        videoContent = (RelativeLayout)articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_video_content"));
        videoImage = (ImageView)articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_video_image"));
        videoSectionText = (TextView) articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_video_section_text"));
        videoTitle = (TextView)articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_video_title"));
        // Section
        relatedSection = new CommentAdapter.FriendSectionHolder();
        // The related section header is searched only inside relatedNewsLayout, not the whole
        // article view.
        relatedSection.sectionText = (TextView) relatedNewsLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_related_section_text"));
        relatedSection.sectionAvatar = (ImageView) relatedNewsLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_related_section_avatar"));
        // divider
        adTopUpDivider = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_top_up_divider"));
        adTopDownDivider = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_top_down_divider"));
        adBottomDivider = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_bottom_divider"));
        relatedNewsDivider = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_related_news_divider"));
        tagDivider = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_tag_divider"));
        footerDivider = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_footer_divider"));
        videoTopDivider = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_video_top_divider"));
        videoBottomDivider = articleView.findViewById(ResourcesId.inst().getId("id", "jrtt_video_bottom_divider"));
        // Sofa
        sofaLayout = headerView.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_layout"));
        sofaText = (TextView) sofaLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_text"));
        sofaImage = (ImageView) sofaLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_image"));
        // Format string read from resources once and kept for the holder's lifetime.
        userCountFormat = activity.getString(ResourcesId.inst().getId("string", "jrtt_detail_user_count"));
        // Divider
        diggBuryDivider = headerView.findViewById(ResourcesId.inst().getId("id", "jrtt_digg_bury_divider"));

		// May be null when the header layout lacks the view; applyTheme checks for that before
		// styling it.
		forumEntranceText = (TextView) headerView.findViewById(ResourcesId.inst().getId("id", "jrtt_forum_entrance_textview"));

        // The preference is treated as an index into ApiConstants.fontSizes, and anything outside
        // 0..3 falls back to 0. For example, a stored 5 becomes 0, and the size used is
        // fontSizes[0].
        int textSize = mAppData.getFontSizePref();
        if( textSize < 0 || textSize > 3 ) textSize = 0;
        this.textSize = ApiConstants.fontSizes[textSize];
    }

    // Views

    public void bindArticle(Article info) {
        // The related, sofa and tag sections are hidden when either side is null or when the bound
        // FeedData's firstSeenTime differs from the new article's mGroupId. If both are set and
        // those two values are equal, the sections keep their current visibility. The like count
        // is refreshed in every case.
        this.article = info;
        if (articleInfo == null || info == null || articleInfo.firstSeenTime != info.mGroupId) {
            relatedNewsLayout.setVisibility(View.GONE);
            sofaLayout.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
        }
        refreshActionCounts();
    }

    /**
     * @param visible whether the sofa layout is shown
     */
    /**
     * With comments banned, the "sofa" (write the first comment) no longer takes taps.
     */
    public void setCommentEnabled(boolean enabled) {
        sofaLayout.setEnabled(enabled);
        sofaText.setEnabled(enabled);
        sofaImage.setEnabled(enabled);
    }

    /**
     * The divider under the article block, shown while the comment bar below it is.
     */
    public void setDividersVisible(boolean visible) {
        ViewUtils.setViewVisibility(footerDivider, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The top of the comment block (the second header) inside the comment list.
     */
    public int getCommentTop() {
        // Top of the header view in pixels relative to its parent. It reads 0 until a layout pass
        // has run.
        return headerView.getTop();
    }

    public void setSofaVisible(boolean visible) {
        Log.d(TAG, String.valueOf(visible));
        sofaLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Article Content

    public void setActionDesc(String desc) {
        // Each call also makes the view visible and attaches a fresh listener, so it can be called
        // again on every bind.
        actionDesc.setText(desc);
        actionDesc.setVisibility(View.VISIBLE);
        actionDesc.setOnClickListener(new NoOpClickListener(this));
    }
    public void refreshActionCounts() {
        if( articleInfo == null ) return;
        // The selected state drives the like icon's state list. A non-positive likeCount is shown
        // as "0" rather than formatted.
        likeText.setSelected(articleInfo.userLike);
        int commentCount = articleInfo.likeCount;
        // For example, a likeCount of 0 or of -3 shows "0", while 1234 is passed through
        // CountFormatter.formatCount.
        likeText.setText(commentCount>0?CountFormatter.formatCount(articleInfo.likeCount):"0");
        friendsLikeText.setText(articleInfo.likeDesc);
    }

    /**
     * Updates the visibility of the like and share views.
     */
    private void updateActionVisibility() {
        // Refreshes the counts first, so the like text is current whenever the row becomes
        // visible.
        if( articleInfo == null ) return;
        refreshActionCounts();

        final boolean showWeixinShare, showAction, showSubject;
        // The like row and the friends text are shown only when bit 0 of info_flag is set.
        showAction = articleInfo.infoFlagBit0;
        showWeixinShare = articleInfo.isLoading;
        showSubject = articleInfo.isVisible;

        // The share layouts are always hidden
        shareWeixinLayout.setVisibility(View.GONE);
        shareMomentLayout.setVisibility(View.GONE);
        // jrtt_detail_like_ll and jrtt_like_friends_text
        likeLayout.setVisibility(showAction ? View.VISIBLE : View.GONE);
        friendsLikeText.setVisibility(showAction ? View.VISIBLE : View.GONE);

        // The outer bar is hidden when all three of its children are gone. Because both share
        // layouts were just set to GONE, this in effect makes the bar's visibility follow
        // showAction.
        if(likeLayout.getVisibility() == View.GONE
                && shareWeixinLayout.getVisibility() == View.GONE
                && shareMomentLayout.getVisibility() == View.GONE) {
            likeShareLayout.setVisibility(View.GONE);
        } else {
            likeShareLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setTextSizeLevel(int level) {
		// Re-applies the title size to related rows already bound, using the same 0..3 clamp as
		// the constructor. For example, level -1 uses fontSizes[0].
		if( relatedNews == null )
			return;
        if( level < 0 || level > 3 )
            level = 0;
        int size = ApiConstants.fontSizes[level];
        for (int i = 0; i < relatedNews.getChildCount(); i++) {
            // Each row inflated by bindArticleInfo carries its RelatedArticleHolder as its view
            // tag. A child without one is skipped.
            RelatedArticleHolder holder = (RelatedArticleHolder) relatedNews.getChildAt(i).getTag();
            if (holder != null) {
                holder.titleView.setTextSize(size);
            }
        }
    }

    /**
     * Shows or hides the whole ad container together with its two top dividers. Once any ad
     * section calls this with true during a bind, the later ad sections that are absent hide only
     * their own layouts.
     */
    private void setAdDividersVisible(boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;
        ViewUtils.setViewVisibility(adLayout, visibility);
        ViewUtils.setViewVisibility(adTopUpDivider, visibility);
        ViewUtils.setViewVisibility(adTopDownDivider, visibility);
    }

    /**
     * Keeps the related list and its divider in step.
     */
    private void setRelatedVisible(boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;
        ViewUtils.setViewVisibility(relatedNewsLayout, visibility);
        ViewUtils.setViewVisibility(relatedNewsDivider, visibility);
    }


    /**
     * Binds the article info to the views.
     *
     * @param info the article info, may be null
     */
    public void bindArticleInfo(FeedData info) {
        // Every section is first reset to hidden and detailState is cleared. A null info therefore
        // leaves all sections hidden. A non-null info rebuilds only the sections it has data for.
        this.articleInfo = info;
        setRelatedVisible(false);
        ViewUtils.setViewVisibility(tagLayout, View.GONE);
        setAdDividersVisible(false);
        detailState = null;
        if (info == null)
            return;
        // A new DetailAdState is created for each non-null bind. The app ad branch below registers
        // its ad in it.
        detailState = new DetailAdState(info);

        // action
        updateActionVisibility();
        final Resources r = activity.getResources();

        // Related News
        final int childCount = relatedNews.getChildCount();
        // With no related articles the loop does not run. Old rows keep their state, but the whole
        // layout stays hidden from the reset above.
        final int articleCount = info.articles.size();
        if (articleCount > 0) {
            setRelatedVisible(true);
            // The loop runs to the larger of the existing row count and the article count. For
            // example, 5 rows and 3 articles rebind rows 0 to 2 and hide rows 3 and 4. With 2 rows
            // and 4 articles, rows 0 and 1 are reused and rows 2 and 3 are inflated and appended.
            for (int i = 0; i < Math.max(childCount, articleCount); i++) {
                if (i < articleCount) {
                    // Reuse an existing child view or inflate a new one
                    RelatedArticleHolder holder;
                    if (i < childCount) {
                        View child = relatedNews.getChildAt(i);
                        // A reused row may have been hidden by an earlier, shorter bind, so it is
                        // made visible again.
                        child.setVisibility(View.VISIBLE);
                        holder = (RelatedArticleHolder) child.getTag();
                    } else {
                        // The row is inflated with attachToRoot false and added explicitly, so the
                        // full-width, wrap-content layout params are the ones applied.
                        View itemView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_related_news_item"), relatedNews, false);
                        relatedNews.addView(itemView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        holder = new RelatedArticleHolder(activity, networkMonitor, smallImageLoader, largeImageLoader, cellWidth, cellHeight, cellMarginLeft, cellTextSize);
                        holder.bindViews(itemView);
                        itemView.setTag(holder);
                    }

                    // Model
                    if (holder != null)
                        holder.bind(info.articles.get(i));

                } else {
                    View child = relatedNews.getChildAt(i);
                    child.setVisibility(View.GONE);
                }
            }
        }

        // Tag
        final int commentCount = articleInfo.comments.size();
        if (commentCount > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            // Recycle the current tag views
            final int tagChildCount = tagContainer.getChildCount();
            // Existing chips are collected for reuse before removeAllViews detaches them. Reading
            // them after the removal would find no children.
            for (int i = 0; i < tagChildCount; i++) {
                View tagChild = tagContainer.getChildAt(i);
                if (tagChild instanceof TextView)
                    recycledTags.add((TextView) tagChild);
            }
            tagContainer.removeAllViews();
            // Colors are resolved with the holder's current nightMode, so chips built after a
            // theme change already match it without waiting for another applyTheme.
            final int tagTextColor = r.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_tag"), nightMode));
            final int tagBg = NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_bg_info_tag"), nightMode);
            for (int i = 0; i < commentCount; i++) {
                TagInfo tagInfo = articleInfo.comments.get(i);
                TextView v = null;
                if (recycledTags.size() > 0)
                    v = recycledTags.removeLast();
                if (v == null) {
                    v = (TextView) inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_tag_item"), tagContainer, false);
                    v.setOnClickListener(tagClickListener);
                }
                v.setTextColor(tagTextColor);
                ViewUtils.setViewBackground(v, tagBg);
                v.setText(tagInfo.name);
                // The keyword is stored as the view tag, which openTag requires to be a non-empty
                // String.
                v.setTag(tagInfo.keyword);
                tagContainer.addView(v, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }

        // Action Desc
        if (!StringUtils.isEmpty(info.videoUrl)) {
            setActionDesc(info.videoUrl);
        } else {
            actionDesc.setVisibility(View.GONE);
        }

        // App Ad
        AppItem pAppItem = info.shareInfo;
        // The app ad is shown only when the item is valid and the app is not both installed and up
        // to date. For example, an installed but outdated package still shows the ad.
        if (pAppItem != null && pAppItem.isValid() &&
                !(IntentUtils.isAppInstalled(activity, pAppItem.packageName) && pAppItem.isInstalledUpToDate(activity)) ) {
            // A new AppAdViewHolder replaces any earlier one on each bind that shows the ad. When
            // no ad is shown, the earlier holder stays in appAdHolder.
            appAdHolder = new AppAdViewHolder(activity, networkMonitor, imageLoader);
            appAdHolder.bind(adAppLayout);
            appAdHolder.bindData(pAppItem);
            detailState.setAppAd(pAppItem);
            try {
                if (!StringUtils.isEmpty(pAppItem.logExtra)) {
                    JSONObject logExtraObj = new JSONObject();
                    logExtraObj.put("log_extra", pAppItem.logExtra);
                }
            } catch (Exception e) {
            }

			// Called before the section is made visible, with the item's downloadUrl.
			ImageDownloader.prepareDownload(pAppItem.downloadUrl, activity);
            setAdDividersVisible(true);
            adAppLayout.setVisibility(View.VISIBLE);
        } else {
            adAppLayout.setVisibility(View.GONE);
        }

        // Ad
        adTaobaoLayout.setVisibility(View.GONE);
        // Image ad. Its height is scaled to the content width using the card's own aspect ratio.
        if (info.multiImageCard != null && info.multiImageCard.isValid()) {
            setAdDividersVisible(true);
            final int height = calcVideoHeight(info.multiImageCard);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
            if (lp != null) {
                // The layout params are cast to RelativeLayout.LayoutParams, so adImage has to sit
                // directly inside a RelativeLayout.
                lp.height = height;
                adImage.setLayoutParams(lp);
            }
            if (imageLoader != null)
                imageLoader.bindImage(adImage, new ImageInfo(info.multiImageCard.imageUrl, null,
                        info.multiImageCard.imageWidth, info.multiImageCard.imageHeight), false);
            adImageLabel.setText(info.multiImageCard.label);
            adImageLayout.setVisibility(View.VISIBLE);
            adImageLayout.setOnClickListener(new AdFirstFieldClickListener(this));
        } else {
            adImageLayout.setVisibility(View.GONE);
        }
        // Banner ad, which has an image, title, description and label. A new click listener is
        // attached on each bind.
        if (info.imageCard != null && info.imageCard.isValid()) {
            setAdDividersVisible(true);
            adBannerDesc.setText(info.imageCard.description);
            imageHelper.load(adBannerImage, info.imageCard.imageUrl);
            adBannerLabel.setText(info.imageCard.label);
            adBannerTitle.setText(info.imageCard.title);
            adBannerLayout.setVisibility(View.VISIBLE);
            adBannerLayout.setOnClickListener(new AdSecondFieldClickListener(this));
        } else {
            adBannerLayout.setVisibility(View.GONE);
        }
        // Text link ad. The click listener goes on the title view, not on the whole layout.
        if (info.statsInfo != null && info.statsInfo.isValid()) {
            setAdDividersVisible(true);
            adTextlinkLabel.setText(info.statsInfo.label);
            adTextlinkTitle.setText(info.statsInfo.title);
            adTextlinkLayout.setVisibility(View.VISIBLE);
            adTextlinkTitle.setOnClickListener(new AdThirdFieldClickListener(this));
        } else {
            adTextlinkLayout.setVisibility(View.GONE);
        }

        // Video
        if (info.imageInfo != null && info.imageInfo.isValid()) {
            ViewUtils.setViewVisibility(videoLayout, View.VISIBLE);
            // Image
            final int height = calcImageHeight(info.imageInfo);
            if (height > 0)  {
                ViewGroup.LayoutParams lp = videoImage.getLayoutParams();
                if (lp != null) {
                    lp.height = height;
                    videoImage.setLayoutParams(lp);
                }
            }
            if (imageLoader != null)
                imageLoader.bindImage(videoImage, info.imageInfo, false);
            videoTitle.setText(info.tag);
            // The section text is only overwritten when summary is non-empty. With an empty
            // summary the previous text stays in place.
            if( !StringUtils.isEmpty(info.summary) ) {
                videoSectionText.setText(info.summary);
            }
            // The listener is given the FeedData bound in this call.
            ItemActionClickListener lis = new ItemActionClickListener(this, info);
            videoLayout.setOnClickListener(lis);
        } else {
            ViewUtils.setViewVisibility(videoLayout, View.GONE);
        }
        // The forum entrance is hidden on every bind; ViewUtils is given the field even when it is
        // null.
        ViewUtils.setViewVisibility(forumEntranceText, View.GONE);
    }

    // View

    private int calcImageHeight(ImageInfo info) {
        // Returns -1 when the video image view is missing or the info is null or invalid.
        // Otherwise the image is scaled to contentWidth with integer math. For example,
        // contentWidth 720 with a 640x360 image gives 720 * 360 / 640 = 405.
        if (videoImage == null || null == info || !info.isValid()){
            return -1;
        }
        int imageWidth = contentWidth;
        return imageWidth * info.mHeight / info.mWidth;
    }


    /**
     * Does nothing unless both groupId and fromGroupId are positive. The targets are tried in
     * order, and each earlier one returns before the later ones: a named package through
     * ImageDownloader, then appUrl converted by ActivityLauncher.convertLocalUrl, then the in-app
     * DetailActivity. Any Throwable on the way is printed and swallowed.
     */
    final void openRelatedArticle(long groupId, long itemId, int aggrType, long fromGroupId, String appUrl, String packageName) {
        if (groupId > 0 && fromGroupId > 0) {
        	try {
                // The event is logged before the branch, so it is recorded whichever target opens.
                logDetailEvent("click_large_video");
                // Prefer the Youku app when it can handle the link
                if (!StringUtils.isEmpty(packageName) && ImageDownloader.isAppAvailable(activity, "com.youku.phone", packageName)){
                    ImageDownloader.open(activity, packageName);
                    UmengTracker.onLabelEvent(activity, "detail", "enter_youku");
                    return;
                }
                if (!StringUtils.isEmpty(appUrl)) {
                    ImageDownloader.open(activity, ActivityLauncher.convertLocalUrl(appUrl));
                    return;
                }
                // Open the article in the detail page
                Intent intent = new Intent(activity, DetailActivity.class);
                // These extras tell DetailActivity to show a single item and to record that it
                // came from a related click on the given source group.
                intent.putExtra("view_single_id", true);
                intent.putExtra("group_id", groupId);
                intent.putExtra("item_id", itemId);
                intent.putExtra("aggr_type", aggrType);
                intent.putExtra("detail_source", "click_related");
                if (fromGroupId > 0)
                    intent.putExtra("from_gid", fromGroupId);
                ActivityLauncher.startActivity(activity, intent);
                activity.overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
                        ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));

			} catch (Throwable t) {
				t.printStackTrace();
			}
        }
    }

    /**
     * Returns 0 for a null card. Otherwise the height is contentWidth * imageHeight / imageWidth,
     * which needs a nonzero imageWidth. For example, 720 * 250 / 600 = 300. The caller only passes
     * cards whose isValid() is true.
     */
    private int calcVideoHeight(MultiImageCard multiImageCard) {
        if (null == multiImageCard){
            return 0;
        }

        int imageWidth = contentWidth;
        return imageWidth * multiImageCard.imageHeight / multiImageCard.imageWidth;
    }

    /**
     * Returns true when any one of five ad-like parts is present and valid. Besides the three ads
     * and the app ad bound above, this includes videoInfo. Returns false when no info is bound.
     */
    public boolean hasAdContent() {
        if(articleInfo == null) return false;
        if(articleInfo.statsInfo != null && articleInfo.statsInfo.isValid()
                || articleInfo.imageCard != null && articleInfo.imageCard.isValid()
                || articleInfo.multiImageCard != null && articleInfo.multiImageCard.isValid()
                || articleInfo.shareInfo != null && articleInfo.shareInfo.isValid()
                || articleInfo.videoInfo != null && articleInfo.videoInfo.isValid()
                ) {
            return true;
        }
        return false;
    }

    /**
     * Only refreshes the app ad content when the bound info still holds a valid app item and an
     * app ad holder has been created.
     */
    public void stopAppAd() {
        if(articleInfo != null && articleInfo.shareInfo != null && articleInfo.shareInfo.isValid()) {
            if( appAdHolder != null )
                appAdHolder.updateContent();
        }
    }

    /**
     * Applies the day or night theme when it has changed.
     */
    public void applyTheme() {
        final Resources r = activity.getResources();
        final boolean nightMode = mAppData.isNightMode();
        // Returns early when the theme has not changed, so repeated calls do no work. nightMode is
        // then updated before any view is styled.
        if (this.nightMode == nightMode)
            return;

        this.nightMode = nightMode;
        // Backgrounds
        final int bgColor = NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_view_bg_color"), nightMode);
        // NightModeManager.resolveColor takes a resource id and the mode, and its result is used
        // as a resource id, whether for colors or for drawables.
        articleView.setBackgroundResource(bgColor);
        final int activityBgColor = NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), nightMode);
        headerView.setBackgroundResource(activityBgColor);
        actionDesc.setBackgroundResource(activityBgColor);
        adLayout.setBackgroundResource(activityBgColor);
        relatedNewsLayout.setBackgroundResource(activityBgColor);
        int actionBg = NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_bg_detail_action"),nightMode);
        int shareBarBackgroundColor = r.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_article_detail_color"), nightMode));
        likeShareLayout.setBackgroundColor(shareBarBackgroundColor);
        likeLayout.setBackgroundResource(actionBg);
        shareWeixinLayout.setBackgroundResource(actionBg);
        shareMomentLayout.setBackgroundResource(actionBg);
        // Action texts and icons
        ColorStateList actionColor = r.getColorStateList(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_action_count_text"), nightMode));
        likeText.setTextColor(actionColor);
        friendsLikeText.setTextColor(actionColor);
        shareWeixinText.setTextColor(actionColor);
        shareMomentText.setTextColor(actionColor);
        likeText.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_detail_info_like_bkg"), nightMode),0,0,0);
        shareWeixinText.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_weixinicon_actionbar_details"), nightMode),0,0,0);
        shareMomentText.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_pyqicon_actionbar_details"), nightMode),0,0,0);
        // sofa
        sofaText.setTextColor(r.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_sofa_view_hint"), nightMode)));
        ViewUtils.setViewBackground(sofaText, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_sofa_layout_text_bg"), nightMode));
        sofaImage.setImageDrawable(r.getDrawable(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_soft_details"), nightMode)));
        // Related News
        Drawable sectionDrawable = r.getDrawable(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_detail_info_section_icon"), nightMode));
        relatedSection.sectionAvatar.setImageDrawable(sectionDrawable);
        relatedSection.sectionText.setTextColor(r.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_default_text"), nightMode)));
        // AdImages
        ViewUtils.setViewBackground(adImageLayout, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_detail_ad_banner_bg"), nightMode));
        // In night mode the ad images get the shared grayscale filter, and passing null removes it
        // again in day mode.
        adImage.setColorFilter(nightMode ? AppData.getGrayscaleFilter() : null);
        // AdBanner
        ViewUtils.setViewBackground(adBannerLayout, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_detail_ad_banner_bg"), nightMode));
        adBannerImage.setColorFilter(nightMode ? AppData.getGrayscaleFilter() : null);
        adBannerTitle.setTextColor(r.getColorStateList(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_ad_banner_title"), nightMode)));
        adBannerDesc.setTextColor(r.getColorStateList(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_ad_banner_desc"), nightMode)));
        int textColor = r.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_label_text"), nightMode));
        adImageLabel.setTextColor(textColor);
        adBannerLabel.setTextColor(textColor);
        adTextlinkLabel.setTextColor(textColor);
        int labelBgColor = NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_ad_label_bg"), nightMode);
        ViewUtils.setViewBackground(adBannerLabel, labelBgColor);
        ViewUtils.setViewBackground(adTextlinkLabel, labelBgColor);
        adTextlinkTitle.setTextColor(r.getColorStateList(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_ad_textlink_title"), nightMode)));

        final int childCount = relatedNews.getChildCount();
        // This assumes every child of relatedNews carries a holder, as the rows inflated in
        // bindArticleInfo do.
        for (int i = 0; i < childCount; i++) {
            RelatedArticleHolder holder = (RelatedArticleHolder)relatedNews.getChildAt(i).getTag();
            holder.applyTheme();
        }

        // Tags
        int tagTextColor = r.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_tag"), nightMode));
        // Only chips currently attached to the container are restyled. Recycled ones are restyled
        // when bindArticleInfo reuses them.
        final int tagChildCount = tagContainer.getChildCount();
        for (int i = 0; i < tagChildCount; i++) {
            View view = tagContainer.getChildAt(i);
            if (view instanceof TextView) {
                TextView tagView = (TextView)view;
                tagView.setTextColor(tagTextColor);
                ViewUtils.setViewBackground(tagView, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_bg_info_tag"), nightMode));
            }
        }

        // Video
        videoLayout.setBackgroundResource(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), nightMode));
        videoContent.setBackgroundResource(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_bg_relate_video"), nightMode));
        videoSectionText.setTextColor(r.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_default_text"), nightMode)));
        videoSectionAvatar.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_detail_info_section_icon"), nightMode));

		// Forum entrance
		if(forumEntranceText != null)
        {
			// The forum entrance is styled only when the header layout contains it.
			forumEntranceText.setBackgroundResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_detail_activity_forum_entrance_textview"),nightMode));
			forumEntranceText.setTextColor(r.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_activity_forum_entrance_textview_color"),nightMode)));
		}
        // Dividers
        final int dividerColor = NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_divider"), nightMode);
        ViewUtils.setViewBackground(adTopUpDivider, dividerColor);
        ViewUtils.setViewBackground(adTopDownDivider, dividerColor);
        ViewUtils.setViewBackground(adBottomDivider, dividerColor);
        ViewUtils.setViewBackground(relatedNewsDivider, dividerColor);
        ViewUtils.setViewBackground(tagDivider, dividerColor);
        ViewUtils.setViewBackground(footerDivider, dividerColor);
        ViewUtils.setViewBackground(diggBuryDivider, dividerColor);
        ViewUtils.setViewBackground(videoTopDivider, dividerColor);
        ViewUtils.setViewBackground(videoBottomDivider, dividerColor);

    }

    // Actions

    void logDetailEvent(String event) {
        UmengTracker.onLabelEvent(activity, "detail", event);
    }

    void openTag(View v) {
        // Returns without action when the view's tag is not a non-empty String, as with a view not
        // built by bindArticleInfo.
        if(v == null)
            return;
        String keyword = null;
        Object tag = v.getTag();
        if (tag instanceof String) {
            keyword = (String)tag;
        }
        if (StringUtils.isEmpty(keyword))
            return;

        // Analytics
        int index = tagContainer.indexOfChild(v);
        logDetailEvent("click_tag_"+index);
        // Intent
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("from", "tag");
        final Article a = article;
        intent.putExtra("group_id", a == null ? 0 : a.mGroupId);
        intent.putExtra("item_id", a == null ? 0 : a.mItemId);
        // With no bound article the search page gets 0 for group_id, item_id and aggr_type.
        intent.putExtra("aggr_type", a == null ? 0 : a.mItemType.getValue());
        ActivityLauncher.startActivity(activity, intent);
        if( activity instanceof Activity )
            activity.overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
                    ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
    }


    /**
     * Ad type 1 starts the app download flow and type 2 opens the ad page. Any other type, and a
     * null adUtil, does nothing.
     */
    protected void handleAdClick(Context context,AdUtils adUtil){
        if(adUtil == null)
            return;


        if (adUtil.type == 1) {
        	AdClickHandler.startAppDownload(context, adUtil.adId, adUtil.groupId, adUtil.logExtra, adUtil.url, adUtil.itemId,
                    adUtil.appName, true, true, "detail_ad", null, "download_confirm", adUtil.appName, "", adUtil.packageName, true,
                    adUtil.extraParams);
        } else if (adUtil.type == 2) {
        	AdClickHandler.openAdPage(context, adUtil.url, adUtil.openUrl, adUtil.itemId,
                    adUtil.extraName, true, true, "detail_ad", null, adUtil.extraParams);
        }
    }

    /**
     * Sum of the article and header view heights in pixels. It is 0 before layout, and a null view
     * adds nothing.
     */
    public int getTopHeight() {
        int height = 0;
        if(articleView != null) {
            height += articleView.getHeight();
        }
        if(headerView != null) {
            height += headerView.getHeight();
        }
        return height;
    }


    /**
     * Video card views, resolved in the constructor and bound from FeedData.imageInfo in
     * bindArticleInfo.
     */
    public RelativeLayout videoLayout;
    public RelativeLayout videoContent;
    public ImageView videoImage;
    public ImageView videoSectionAvatar;
    public TextView videoTitle;
    public TextView videoSectionText;


    /**
     * Found in headerView. It may be null, and bindArticleInfo hides it on every bind.
     */
    public TextView forumEntranceText;


}
