/*
 * Holds and updates the views of one feed list cell. It inflates optional sections from ViewStubs
 * only when needed, colors them for day or night mode, sizes text by the font preference, and
 * fills the source, comment and ad sub-layouts. A holder gets its views from initViews, or shares
 * another holder's views through recycleFrom. bind stores the cell and position, repaints only
 * when the night setting has changed, refreshes the divider, filter and font sizes, and registers
 * a pre-draw listener that onDetached removes. Each ensure method inflates its section once, and
 * each ad container keeps its inflated views in an AdViewRefs object. Static helpers record reads,
 * resize views, highlight keywords and tag images.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.app.AdActionHandler;
import com.ss.android.sdk.article.base.app.DiggBuryPresenter;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.impression.CellViewHolder;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.ui.ActionAnimView;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.category.LabelHelper;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;
import com.ss.android.sdk.minusscreen.common.ui.comments.ItemActionListener;
import com.ss.android.sdk.minusscreen.feed.ui.ArticleListAdapter.FeedItemCallback;
import com.ss.android.sdk.minusscreen.feed.ui.view.FeedRootGroup;

/**
 * View fields stay null until initViews, copyViews or the matching ensure method sets them. For
 * that reason the theme methods check a section's root field before they touch its children.
 */
public class BaseItemViewHolder extends CellViewHolder implements FeedItemCallback {

    /**
     * Most optional section stubs are looked up under this root. initViews or copyViews must set
     * it before any ensure method runs.
     */
    public FeedRootGroup rootGroup;
    public TextView titleView;
    public ViewGroup contentsWrapper;
    public View deleteView;
    /**
     * applyDivider shows or hides it for each bound cell, and refreshTheme recolors it.
     */
    public View dividerView;

    public ViewGroup rightTitleLayout;
    public TextView rightTitle;
    public ImageView rightPic;
    public TextView rightVideoTime;

    public ViewGroup abstractLayout;
    public TextView itemAbstract;
    public TextView commentContent;

    /**
     * Null until ensureInfoLayout inflates its stub. The views declared after it are found inside
     * it and are set at the same time.
     */
    public View infoLayout;
    public TextView commentCount;
    public TextView time;
    public TextView source;
    public TextView label;
    public ImageView popIcon;
    public ImageView sourceIcon;
    public ImageView altMark;

    /**
     * Null until ensureRightInfoLayout runs. Its child views below are filled in together with it.
     */
    public View rightInfoLayout;
    public TextView rightCommentCount;
    public TextView rightSource;
    public TextView rightLabel;
    public ImageView rightPopIcon;
    public ImageView rightSourceIcon;
    public ImageView rightAltMark;

    // multi image
    public View multiImageLayout;
    /**
     * All three are sized to itemImageWidth by itemImageHeight when ensureMultiImageLayout
     * inflates them.
     */
    public ImageView itemImage0;
    public ImageView itemImage1;
    public ImageView itemImage2;

    // large image
    public ViewGroup largeImageLayout;
    /**
     * Found inside largeImageLayout, so it is set only once ensureLargeImageLayout has run.
     */
    public ViewGroup relatedVideoContainer;
    public ImageView largeImage;
    public ImageView largeImagePlay;
    public TextView largeVideoTime;

    // video info
    public View diggInfoLayout;
    public View noDiggInfoLayout;

    // ad common
    public CellRef feedItem;
    // filter applied to images in night mode, null otherwise
    ColorFilter nightFilter;
    /**
     * Null until ensureLargeAdLayout. A non-null value means the large ad section,
     * adInfoContainerLarge and largeAdRefs all exist.
     */
    public ViewGroup largeImageAdLayout;
    public ViewGroup rightImageAdLayout;

    public ImageView rightImageAdImage;
    public RelativeLayout rightImageAdImageLayout;
    public TextView rightImageAdTitle;
    public TextView rightImageAdTagIcon;

    public ViewGroup adInfoContainerLarge;
    public ViewGroup adInfoContainerRight;
    /**
     * There is one cache per ad container, created together with its container in
     * ensureLargeAdLayout or ensureRightAdLayout. The bind ad methods leave a container alone
     * while its refs are null.
     */
    public AdViewRefs largeAdRefs;
    public AdViewRefs rightAdRefs;
    /**
     * -1 until the first bind.
     */
    public int position = -1;
    /**
     * Holds the mode the views were last painted in. refreshTheme repaints only when the app
     * setting differs from it. The ensure methods read it to decide whether a freshly inflated
     * section needs night colors.
     */
    public boolean nightMode = false;

    /**
     * This field and the ad fields after it, down to lbsSoldNumber, point at the views of
     * whichever container a bind ad method last handled. Each such call reloads them from
     * largeAdRefs or rightAdRefs, and the ad apply methods color whatever they hold at that
     * moment.
     */
    public LinearLayout adActionButtonLayout;
    public ImageView adActionIcon;
    public TextView adActionText;
    public TextView adInfoTextView;

    public ViewGroup appAdInfoLayout;
    public TextView adNameView;
    public TextView adDetailView;

    public ViewGroup adDownloadLayout;
    public TextView adDownloadSize;
    public TextView adDownloadStatus;
    public ProgressBar adDownloadProgress;

    public ViewGroup lbsAdLayout;
    public TextView lbsAddress;
    public TextView lbsCurrentPrice;
    public TextView lbsOriginPrice;
    public TextView lbsSoldNumber;

    protected Context context;
    protected SpipeData spipeData;
    protected AppData appData;
    /**
     * Size in pixels given to each of the three multi-image views when they are inflated.
     */
    protected final int itemImageWidth;
    protected final int itemImageHeight;
    protected final int itemWidth;

    // cover
    public ViewGroup videoCoverLayout;
    public TextView coverDuration;
    public ImageView coverPlayIcon;
    public TextView coverSource;
    public TextView coverTitle;
    public View coverTopShadow;
    public View coverBottomShadow;
    public TextView coverBury;
    public TextView coverDigg;
    public TextView coverCommentCount;
    public ImageView coverRepost;
    public ActionAnimView coverDiggAnim;
    public ActionAnimView coverBuryAnim;

    public TextView noDiggSource;
    public TextView noDiggDuration;
    public TextView noDiggComment;
    public ImageButton noDiggRepost;
    public ImageView[] itemImages;

    /**
     * Values 1 and 3 count as top layout modes. In those modes bindCommentVisibility shows the
     * comment view, unless listType is 1.
     */
    protected int layoutMode;
    /**
     * Read once from dimension resources. resizeImage fixes every source icon to this height and
     * caps its width at sourceIconMaxWidth.
     */
    protected final int sourceIconHeight;
    protected final int sourceIconMaxWidth;

    protected final ItemActionListener actionListener;
    protected final DiggBuryPresenter diggBuryPresenter;
    protected final NetworkMonitor networkMonitor;
    protected AdActionHandler adActionHandler;
    protected final Resources resources;
    protected final int maxImageHeight;
    /**
     * A value of 1 hides the comment view whatever the layout mode.
     */
    protected int listType = 0;
    /**
     * One listener instance per holder, so the object added in bind is the same one onDetached
     * removes.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new TouchDelegatePreDrawListener(this);

    /**
     * Stores the collaborators and sizes, takes SpipeData and AppData from their singletons, and
     * resolves the two source icon dimensions once. No views are looked up here, so initViews or
     * recycleFrom must run before bind, which uses contentsWrapper, dividerView and titleView.
     */
    public BaseItemViewHolder(Context context, NetworkMonitor networkMonitor,
        ItemActionListener actionListener, DiggBuryPresenter presenter,
        int layoutMode, AdActionHandler adActionHandler,
        int itemImageWidth, int itemImageHeight, int itemWidth, int maxImageHeight, int listType) {
        this.context = context;
        this.actionListener = actionListener;
        this.layoutMode = layoutMode;
        this.networkMonitor = networkMonitor;
        spipeData = SpipeData.getInstance();
        appData = AppData.getInstance();
        this.resources = this.context.getResources();
        this.diggBuryPresenter = presenter;
        this.adActionHandler = adActionHandler;
        this.itemImageWidth = itemImageWidth;
        this.itemImageHeight = itemImageHeight;
        this.itemWidth = itemWidth;

        sourceIconHeight =
            context.getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_source_icon_height"));
        sourceIconMaxWidth = context.getResources()
            .getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_source_icon_max_width"));
        this.maxImageHeight = maxImageHeight;
        this.listType = listType;
    }

    /** 从 xml 中获得最基本的组成部分. */
    public void initViews(View view) {
        // Only the base views are found here. Every optional section stays null until its ensure
        // method inflates it, and the root's long-click listener is cleared.
        rootGroup = (FeedRootGroup) view.findViewById(ResourcesId.inst().getId("id", "jrtt_root"));
        contentsWrapper = (ViewGroup) view.findViewById(ResourcesId.inst().getId("id", "jrtt_contents_wrapper"));
        dividerView = view.findViewById(ResourcesId.inst().getId("id", "jrtt_divider"));
        titleView = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_title"));
        deleteView = view.findViewById(ResourcesId.inst().getId("id", "jrtt_delete"));
        rootGroup.setOnLongClickListener(null);
        Logger.log("BaseItemViewHolder", "从 xml 中解析");
    }

    /** 向本身复制数据, 主要用于重用.
     */
    public void recycleFrom(BaseItemViewHolder source) {
        // nightMode travels with the views, so the next refreshTheme compares against the mode
        // they were painted in. feedItem, position and nightFilter are not copied; the next
        // bind sets them.
        nightMode = source.nightMode;
        // Copies references only, so both holders then point at the same view objects. A change
        // made through either holder shows in both.
        this.copyViews(source);
        Logger.log("BaseItemViewHolder", "重用 holder");
    }

    /** 向成员变量复制数组, 也是为了重用.
     */
    protected void copyViews(BaseItemViewHolder source) {
        // Copies view references section by section, including optional ones that may still be
        // null and both AdViewRefs caches. The per-container ad fields are not copied:
        // adInfoTextView, appAdInfoLayout, the download and lbs views, and the action button
        // views. The bind ad methods reload them from the copied refs.
        rootGroup = source.rootGroup;
        contentsWrapper = source.contentsWrapper;
        deleteView = source.deleteView;
        dividerView = source.dividerView;

        titleView = source.titleView;
        rightTitleLayout = source.rightTitleLayout;
        rightTitle = source.rightTitle;
        rightPic = source.rightPic;
        rightVideoTime = source.rightVideoTime;
        relatedVideoContainer = source.relatedVideoContainer;

        abstractLayout = source.abstractLayout;
        itemAbstract = source.itemAbstract;
        commentContent = source.commentContent;

        infoLayout = source.infoLayout;
        commentCount = source.commentCount;
        time = source.time;
        // The parameter is also named source, so the field is reached through this.
        this.source = source.source;
        label = source.label;
        popIcon = source.popIcon;
        sourceIcon = source.sourceIcon;
        altMark = source.altMark;

        rightInfoLayout = source.rightInfoLayout;
        rightCommentCount = source.rightCommentCount;
        rightSource = source.rightSource;
        rightLabel = source.rightLabel;
        rightPopIcon = source.rightPopIcon;
        rightSourceIcon = source.rightSourceIcon;
        rightAltMark = source.rightAltMark;

        largeImageLayout = source.largeImageLayout;
        largeImage = source.largeImage;
        largeImagePlay = source.largeImagePlay;
        largeVideoTime = source.largeVideoTime;

        multiImageLayout = source.multiImageLayout;
        itemImage0 = source.itemImage0;
        itemImage1 = source.itemImage1;
        itemImage2 = source.itemImage2;
        // The array itself is shared, not rebuilt, so it still holds the same three image views.
        itemImages = source.itemImages;

        largeImageAdLayout = source.largeImageAdLayout;
        rightImageAdLayout = source.rightImageAdLayout;
        rightImageAdTitle = source.rightImageAdTitle;
        rightImageAdImage = source.rightImageAdImage;
        rightImageAdImageLayout = source.rightImageAdImageLayout;
        rightImageAdTagIcon = source.rightImageAdTagIcon;
        adInfoContainerRight = source.adInfoContainerRight;
        adInfoContainerLarge = source.adInfoContainerLarge;
        // The refs travel with the views because the ad stubs they were inflated from are gone
        // from the hierarchy. Without them the inflated ad views could not be found again.
        rightAdRefs = source.rightAdRefs;
        largeAdRefs = source.largeAdRefs;

        videoCoverLayout = source.videoCoverLayout;
        coverDuration = source.coverDuration;
        coverPlayIcon = source.coverPlayIcon;
        coverSource = source.coverSource;
        coverTitle = source.coverTitle;
        coverTopShadow = source.coverTopShadow;
        coverBottomShadow = source.coverBottomShadow;
        coverBury = source.coverBury;
        coverDigg = source.coverDigg;
        coverCommentCount = source.coverCommentCount;
        coverRepost = source.coverRepost;
        coverDiggAnim = source.coverDiggAnim;
        coverBuryAnim = source.coverBuryAnim;

        noDiggSource = source.noDiggSource;
        noDiggDuration = source.noDiggDuration;
        noDiggComment = source.noDiggComment;
        noDiggRepost = source.noDiggRepost;

        diggInfoLayout = source.diggInfoLayout;
        noDiggInfoLayout = source.noDiggInfoLayout;
    }

    /** Updates the divider visibility and the night mode filter for the bound item. */
    protected void applyDivider() {
        // A flagged cell hides its divider. Any other cell shows it.
        dividerView.setVisibility(feedItem.isFlagged ? View.GONE : View.VISIBLE);
        // Recomputed on every bind, even when refreshTheme returned early. In day mode this leaves
        // nightFilter null. In night mode it uses the night color filter.
        nightMode = appData.isNightMode();
        nightFilter = nightMode ? AppData.getNightColorFilter() : null;
    }

    public void bind(CellRef cellRef, int position) {

        // A null cell leaves the previous feedItem, position and colors as they were.
        if (cellRef == null) {
            return;
        }
        // Later bind helpers such as bindText and bindSource read feedItem. They see this cell
        // only after this assignment.
        feedItem = cellRef;
        this.position = position;

        // Must run before applyDivider. refreshTheme repaints only when this.nightMode differs from
        // the app setting, and applyDivider then overwrites nightMode with that setting. With the
        // two calls swapped, every mode change would look already applied and the repaint would be
        // skipped.
        refreshTheme();
        applyDivider();
        // Runs on every bind, not only on a mode change, so a changed font preference reaches
        // recycled views.
        applyFontSize();
        // Removing before adding keeps at most one registration of this listener when a holder is
        // bound again without onDetached in between.
        contentsWrapper.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        contentsWrapper.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    private void refreshTheme() {
        // Example: views painted in day mode have nightMode false. After the user switches to
        // night mode, isNightMode returns true, so every inflated section is repainted. A second
        // bind in night mode returns here at once.
        if (this.nightMode == appData.isNightMode()) {
            return;
        }
        nightMode = appData.isNightMode();
        // Both fields are updated before the apply methods run, because those methods read
        // nightMode and nightFilter instead of the app setting.
        nightFilter = nightMode ? AppData.getNightColorFilter() : null;

        titleView.setTextColor(
            resources.getColorStateList(NightModeManager.getNightResId(ResourcesId.inst().getId("color", "jrtt_item_text"), nightMode)));

        ViewUtils.setViewBackground(rootGroup,
            NightModeManager.getNightResId(ResourcesId.inst().getId("drawable", "jrtt_newsbg_listpage"), nightMode));
        dividerView.setBackgroundColor(
            NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_divider"), nightMode));

        // Each apply call below skips its section when it has not been inflated. A section
        // inflated later is colored by its own ensure method.
        applyAbstractTheme();
        applyRightTheme();
        applyRightInfoTheme();
        applyInfoTheme();
        applyDiggTheme();
        applyNoDiggTheme();
        applyMultiImageTheme();
        applyVideoTheme();
        applyCoverTheme();
        applyLargeAdTheme();
        applyRightAdTheme();
    }

    /**
     * Recolors the large image section. The image gets the filter and placeholder background, the
     * play icon is swapped, and the duration label gets a new background, text color and leading
     * icon.
     */
    private void applyVideoTheme() {
        if (largeImageLayout != null) {
            largeImage.setColorFilter(nightFilter);
            ViewUtils.setViewBackground(largeImage,
                NightModeManager.getNightResId(ResourcesId.inst().getId("drawable", "jrtt_simple_image_holder_listpage"), nightMode));

            largeImagePlay.setImageResource(
                NightModeManager.getNightResId(ResourcesId.inst().getId("drawable", "jrtt_playicon_video_selector"), nightMode));

            ViewUtils.setViewBackground((View) largeVideoTime,
                NightModeManager.getNightResId(ResourcesId.inst().getId("drawable", "jrtt_video_time_length_bg"), nightMode));
            largeVideoTime.setTextColor(
                NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_ssxinzi8"), nightMode));
            largeVideoTime.setCompoundDrawablesWithIntrinsicBounds(NightModeManager
                .getNightResId(ResourcesId.inst().getId("drawable", "jrtt_videoicon_textpage"), nightMode), 0, 0, 0);
        }
    }

    /**
     * Shares largeImage with the video section, so it applies the filter again when the image
     * exists. It then swaps the container background and recolors the current ad fields through
     * applyAdTheme.
     */
    protected final void applyLargeAdTheme() {
        if (largeImageAdLayout != null) {
            if (largeImage != null) {
                largeImage.setColorFilter(nightFilter);
            }
            ViewUtils.setViewBackground(largeImageAdLayout, NightModeManager
                .getNightResId(ResourcesId.inst().getId("drawable", "jrtt_large_image_ad_info_layout_bg"), nightMode));
            applyAdTheme();
        }
    }

    /**
     * Filters the right ad image, recolors its title with the same color list as the main title,
     * then recolors the current ad fields.
     */
    protected void applyRightAdTheme() {
        if (rightImageAdLayout != null) {
            rightImageAdImage.setColorFilter(nightFilter);
            rightImageAdTitle.setTextColor(
                resources.getColorStateList(NightModeManager.getNightResId(ResourcesId.inst().getId("color", "jrtt_item_text"), nightMode)));
            applyAdTheme();
        }
    }

    /**
     * Recolors the ad sub-views the holder points to at this moment. applyAppAdColors gets true,
     * so the download views are recolored as well when they exist.
     */
    protected void applyAdTheme() {
        applyAdInfoTextColor();
        applyAppAdColors(true);
        applyLbsColors();
        applyAdActionTheme();
    }

    /**
     * One placeholder background id is resolved once and used for all three images, and each image
     * gets the same filter.
     */
    private void applyMultiImageTheme() {
        if (multiImageLayout != null) {
            int bgResId = NightModeManager
                .getNightResId(ResourcesId.inst().getId("drawable", "jrtt_simple_image_holder_listpage"), nightMode);

            ViewUtils.setViewBackground(itemImage0, bgResId);
            ViewUtils.setViewBackground(itemImage1, bgResId);
            ViewUtils.setViewBackground(itemImage2, bgResId);

            itemImage0.setColorFilter(nightFilter);
            itemImage1.setColorFilter(nightFilter);
            itemImage2.setColorFilter(nightFilter);
        }
    }

    /**
     * The digg, bury and comment count labels share one color list. Each label gets its own
     * leading icon, and the repost button gets a mode-specific image.
     */
    private void applyDiggTheme() {
        if (diggInfoLayout != null) {
            diggInfoLayout.setBackgroundColor(
                NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_ssxinmian4"), nightMode));
            int resId = NightModeManager
                .getNightResId(ResourcesId.inst().getId("drawable", "jrtt_video_cover_comm_dig"), nightMode);
            coverDigg.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            resId = NightModeManager
                .getNightResId(ResourcesId.inst().getId("drawable", "jrtt_video_cover_comm_bury"), nightMode);
            coverBury.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            resId = NightModeManager
                .getNightResId(ResourcesId.inst().getId("drawable", "jrtt_video_cover_comm_count"), nightMode);
            coverCommentCount.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            int colorId = NightModeManager
                .getNightResId(ResourcesId.inst().getId("color", "jrtt_video_comments_info"), nightMode);
            coverDigg.setTextColor(context.getResources().getColorStateList(colorId));
            coverBury.setTextColor(context.getResources().getColorStateList(colorId));
            coverCommentCount.setTextColor(context.getResources().getColorStateList(colorId));
            resId = NightModeManager
                .getNightResId(ResourcesId.inst().getId("drawable", "jrtt_video_cover_comm_repost"), nightMode);
            coverRepost.setImageResource(resId);
        }
    }

    /**
     * Mirrors applyDiggTheme for the section without digg and bury. It sets the background, the
     * comment icon, the repost image, and one color list for source, duration and comment.
     */
    private void applyNoDiggTheme() {
        if (noDiggInfoLayout != null) {
            Resources resources = context.getResources();
            noDiggInfoLayout.setBackgroundColor(
                NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_ssxinmian4"), nightMode));
            int resId = NightModeManager
                .getNightResId(ResourcesId.inst().getId("drawable", "jrtt_video_cover_comm_count"), nightMode);
            noDiggComment.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            resId = NightModeManager
                .getNightResId(ResourcesId.inst().getId("drawable", "jrtt_video_cover_comm_repost"), nightMode);
            noDiggRepost.setImageResource(resId);
            int colorId = NightModeManager.getNightResId(ResourcesId.inst().getId("color", "jrtt_video_comments_info"), nightMode);
            noDiggSource.setTextColor(resources.getColorStateList(colorId));
            noDiggDuration.setTextColor(resources.getColorStateList(colorId));
            noDiggComment.setTextColor(resources.getColorStateList(colorId));
        }
    }

    /**
     * Source, comment count and time share one color. label and altMark are not recolored here.
     * The source icon gets nightFilter, and a null filter clears it in day mode.
     */
    private void applyInfoTheme() {
        if (infoLayout != null) {
            int color = NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), nightMode);
            source.setTextColor(color);
            commentCount.setTextColor(color);
            time.setTextColor(color);
            popIcon.setImageResource(
                NightModeManager.getNightResId(ResourcesId.inst().getId("drawable", "jrtt_dislikeicon_textpage"), nightMode));
            sourceIcon.setColorFilter(nightFilter);
        }
    }

    /**
     * Recolors the right title section: title color, image placeholder, duration label background,
     * text and icon, and the image filter.
     */
    private void applyRightTheme() {
        if (rightTitleLayout != null) {
            rightTitle.setTextColor(resources.getColorStateList(
                NightModeManager.getNightResId(ResourcesId.inst().getId("color", "jrtt_item_text"), nightMode)));
            ViewUtils.setViewBackground(rightPic,
                NightModeManager.getNightResId(ResourcesId.inst().getId("drawable", "jrtt_simple_image_holder_listpage"), nightMode));
            ViewUtils.setViewBackground((View) rightVideoTime,
                NightModeManager.getNightResId(ResourcesId.inst().getId("drawable", "jrtt_video_time_length_bg"), nightMode));
            rightVideoTime.setTextColor(
                NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_ssxinzi8"), nightMode));
            rightVideoTime.setCompoundDrawablesWithIntrinsicBounds(NightModeManager
                .getNightResId(ResourcesId.inst().getId("drawable", "jrtt_videoicon_textpage"), nightMode), 0, 0, 0);
            rightPic.setColorFilter(nightFilter);
        }
    }

    /**
     * Uses the same color and dislike icon as applyInfoTheme, for the right-side info views.
     */
    private void applyRightInfoTheme() {
        if (rightInfoLayout != null) {
            int color =
                NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), nightMode);
            rightSource.setTextColor(color);
            rightCommentCount.setTextColor(color);
            rightPopIcon.setImageResource(
                NightModeManager.getNightResId(ResourcesId.inst().getId("drawable", "jrtt_dislikeicon_textpage"), nightMode));
            rightSourceIcon.setColorFilter(nightFilter);
        }
    }

    /**
     * The abstract and the comment use different color resources. The comment also gets a
     * mode-specific background.
     */
    private void applyAbstractTheme() {
        if (abstractLayout != null) {
            itemAbstract.setTextColor(
                NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), nightMode));
            commentContent.setTextColor(
                NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_ssxinzi1"), nightMode));
            commentContent.setBackgroundResource(
                NightModeManager.getNightResId(ResourcesId.inst().getId("drawable", "jrtt_comment_content_bg"), nightMode));
        }
    }

    /**
     * Reads the preference and uses it as an index into the ApiConstants size arrays. Example: a
     * preference of 2 sets TITLE_TEXT_SIZES[2] on the titles, while -1 or 7 falls back to index 0.
     * The main title, right title and right ad title share the title sizes. The abstract and
     * comment use their own arrays, and only views that are already inflated are sized.
     */
    protected void applyFontSize() {
        int fontSizePref = appData.getFontSizePref();
        if (fontSizePref < 0 || fontSizePref > 3) {
            fontSizePref = 0;
        }
        titleView.setTextSize(ApiConstants.TITLE_TEXT_SIZES[fontSizePref]);

        if (rightTitle != null) {
            rightTitle.setTextSize(ApiConstants.TITLE_TEXT_SIZES[fontSizePref]);
        }

        if (itemAbstract != null) {
            itemAbstract.setTextSize(ApiConstants.ABSTRACT_TEXT_SIZES[fontSizePref]);
        }

        if (commentContent != null) {
            commentContent.setTextSize(ApiConstants.COMMENT_TEXT_SIZES[fontSizePref]);
        }

        if (rightImageAdTitle != null) {
            rightImageAdTitle.setTextSize(ApiConstants.TITLE_TEXT_SIZES[fontSizePref]);
        }
    }

    /**
     * When the cell has a source icon, the icon replaces the text and is resized. Otherwise the
     * icon is hidden and bindSource decides about the text.
     */
    protected void bindImageOrSource(ImageView iconView, TextView sourceView) {
        // Does nothing before the first bind.
        if (feedItem == null) {
            return;
        }
        if (feedItem.sourceIcon != null) {
            ViewUtils.setViewVisibility(sourceView, View.GONE);
            ViewUtils.setViewVisibility(iconView, View.VISIBLE);
            resizeImage(feedItem.sourceIcon, iconView);
        } else {
            ViewUtils.setViewVisibility(iconView, View.GONE);
            bindSource(sourceView);
        }
    }

    /**
     * Keeps the icon's aspect ratio at a fixed height. Example: with sourceIconHeight 36 and
     * sourceIconMaxWidth 120, a 200 by 100 image becomes 72 wide. A 400 by 50 image gives 288,
     * which is capped to 120. A zero image width gives 0 and takes the fallback branch, which uses
     * the jrtt_source_icon_width dimension. The height is sourceIconHeight in both branches.
     */
    protected void resizeImage(ImageInfo image, ImageView imageView) {
        if (image == null || imageView == null) {
            return;
        }
        // The float arithmetic makes the ratio fractional. Integer division would round most
        // ratios to 0 or 1 before the multiply.
        int targetWidth =
            (int) ((1.0f * sourceIconHeight / image.mHeight) * image.mWidth);
        targetWidth = targetWidth > sourceIconMaxWidth ? sourceIconMaxWidth : targetWidth;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (targetWidth > 0 && sourceIconHeight > 0) {
            layoutParams.height = sourceIconHeight;
            layoutParams.width = targetWidth;
        } else {
            layoutParams.height = sourceIconHeight;
            layoutParams.width =
                context.getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_source_icon_width"));
        }
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Hides the view when no cell is bound, when the view is null, or when the cell has a big
     * video cover.
     */
    protected void bindSource(TextView sourceView) {
        if (feedItem == null || sourceView == null || feedItem.hasBigVideoCover()) {
            ViewUtils.setViewVisibility(sourceView, View.GONE);
            return;
        }
        String sourceString = null;
        // A non-empty adLabel wins over label. When both are empty the view is hidden. Otherwise
        // LabelHelper styles the text with the cell's labelStyle.
        if (!StringUtils.isEmpty(feedItem.adLabel)) {
            sourceString = feedItem.adLabel;
        } else if (!StringUtils.isEmpty(feedItem.label)) {
            sourceString = feedItem.label;
        }
        int labelStyle = feedItem.labelStyle;
        if (StringUtils.isEmpty(sourceString)) {
            ViewUtils.setViewVisibility(sourceView, View.GONE);
        } else {
            ViewUtils.setViewVisibility(sourceView, View.VISIBLE);
            LabelHelper.styleLabel(context, sourceView, labelStyle, sourceString);
        }
    }

    /**
     * listType 1 always hides the view. Otherwise the view is visible only in layout modes 1 and
     * 3.
     */
    protected void bindCommentVisibility(View commentView) {
        if (listType == 1) {
            ViewUtils.setViewVisibility(commentView, View.GONE);
        } else {
            ViewUtils.setViewVisibility(commentView, isTopLayoutMode() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Needs a bound cell, because feedItem is dereferenced after the view null check. A cell
     * without the comment flag hides the view, and the given text is ignored.
     */
    protected void bindText(TextView commentView, String text) {
        if (commentView == null) {
            return;
        }
        if (!feedItem.hasCommentFlag()) {
            ViewUtils.setViewVisibility(commentView, View.GONE);
            return;
        }
        commentView.setVisibility(View.VISIBLE);
        commentView.setText(text);
    }

    /**
     * True for layout modes 1 and 3.
     */
    protected boolean isTopLayoutMode() {
        return layoutMode == 1 || layoutMode == 3;
    }

    protected boolean isLayoutMode1() {
        return layoutMode == 1;
    }

    protected boolean isLayoutMode2() {
        return layoutMode == 2;
    }

    protected boolean isLayoutMode3() {
        return layoutMode == 3;
    }

    @Override
    public void onDetached() {
        contentsWrapper.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        // Pairs with bind: the pre-draw listener is removed and the touch delegate on
        // contentsWrapper is dropped.
        contentsWrapper.setTouchDelegate(null);
    }

    /**
     * ViewStub.inflate replaces the stub in the hierarchy, so the null check on infoLayout is what
     * stops a second lookup that would find no stub. Night colors are applied here only in night
     * mode. refreshTheme skipped this section if it did not exist yet, and it runs again only on a
     * mode change.
     */
    protected void ensureInfoLayout() {
        if (infoLayout == null) {
            infoLayout = ((ViewStub) rootGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_info_layout_stub"))).inflate();
            commentCount =
                (TextView) infoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_comment_count"));
            time = (TextView) infoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_time"));
            source = (TextView) infoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_source"));
            label = (TextView) infoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_label"));
            popIcon = (ImageView) infoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_popicon"));
            sourceIcon = (ImageView) infoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_source_icon"));
            altMark = (ImageView) infoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_alt_mark"));
            if (this.nightMode) {
                applyInfoTheme();
            }
        }
    }

    /**
     * Inflates the section without digg and bury once and looks up its four views. It colors them
     * right away only in night mode.
     */
    protected void ensureNoDiggLayout() {
        if (noDiggInfoLayout == null) {
            noDiggInfoLayout = ((ViewStub) rootGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_no_digg_info_layout_stub")))
                .inflate();
            noDiggSource =
                (TextView) noDiggInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_video_source_in_no_digg"));
            noDiggDuration =
                (TextView) noDiggInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_video_duration_in_no_digg"));
            noDiggRepost = (ImageButton) noDiggInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_video_repost_in_no_digg"));
            noDiggComment = (TextView) noDiggInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_video_comment_in_no_digg"));
            if (nightMode) {
                applyNoDiggTheme();
            }
        }
    }

    /**
     * The stub is looked up inside largeImageLayout, not rootGroup, so ensureLargeImageLayout must
     * have run first.
     */
    protected void ensureCoverLayout() {
        if (videoCoverLayout == null) {
            videoCoverLayout =
                (ViewGroup) ((ViewStub) largeImageLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_video_cover_layout_stub")))
                    .inflate();
            coverDuration = (TextView) videoCoverLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_duration"));
            coverPlayIcon = (ImageView) videoCoverLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_play_icon"));
            coverSource = (TextView) videoCoverLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_source"));
            coverTitle = (TextView) videoCoverLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_title"));
            coverTopShadow = videoCoverLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_top_shaow"));
            coverBottomShadow = videoCoverLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_bottom_shaow"));
            if (nightMode) {
                applyCoverTheme();
            }
        }
    }

    /**
     * Title, source and duration on the video cover all use the same color resource.
     */
    private void applyCoverTheme() {
        if (videoCoverLayout != null) {
            coverTitle.setTextColor(
                NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_article_video_cover_txt_color"), nightMode));
            coverSource.setTextColor(
                NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_article_video_cover_txt_color"), nightMode));
            coverDuration.setTextColor(
                NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_article_video_cover_txt_color"), nightMode));
        }
    }

    /**
     * Inflates the large image section once, including the related video container, and gives it
     * night colors when needed.
     */
    protected void ensureLargeImageLayout() {
        if (largeImageLayout == null) {
            largeImageLayout =
                (ViewGroup) ((ViewStub) rootGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_large_image_layout_stub")))
                    .inflate();
            largeImage = (ImageView) largeImageLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_large_image"));
            largeImagePlay =
                (ImageView) largeImageLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_large_image_video_play"));
            largeVideoTime =
                (TextView) largeImageLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_large_video_time"));
            relatedVideoContainer = (ViewGroup) largeImageLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_related_video_container"));
            if (nightMode) {
                applyVideoTheme();
            }
        }
    }

    // type 1: right image ad, type 2: large image ad
    protected void bindAdInfoText(int type) {
        // Picks the container and refs for the type. Any other type leaves both null, so only
        // applyAdInfoTextColor runs, on whatever adInfoTextView already holds. Example: the first
        // call with type 2 inflates the stub inside adInfoContainerLarge and stores the view in
        // largeAdRefs. A later type 2 call finds no stub and takes the view from refs.
        ViewGroup parent = null;
        AdViewRefs refs = null;
        switch (type) {
            case 1:
                parent = adInfoContainerRight;
                refs = rightAdRefs;
                break;
            case 2:
                parent = adInfoContainerLarge;
                refs = largeAdRefs;
                break;
            default:
                break;
        }
        if (parent != null && refs != null) {
            ViewStub infoTextViewStub =
                (ViewStub) parent.findViewById(ResourcesId.inst().getId("id", "jrtt_action_ad_info_layout_viewstub"));

            // The stub is gone after its first inflation. Later calls for the same container take
            // adInfoTextView from refs and recolor it.
            if (infoTextViewStub != null) {
                adInfoTextView = (TextView) infoTextViewStub.inflate();
                refs.infoTextView = adInfoTextView;
            }
            adInfoTextView = refs.infoTextView;
        }
        applyAdInfoTextColor();
    }

    protected void applyAdInfoTextColor() {
        if (adInfoTextView != null) {
            int textColor =
                NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), nightMode);
            adInfoTextView.setTextColor(textColor);
        }
    }

    /**
     * When show is true, also loads the download views for the same container and recolors them.
     * When show is false, the download fields keep their previous values and are not recolored.
     */
    protected void bindAppAd(boolean show, int type) {
        ViewGroup parent = null;
        AdViewRefs refs = null;
        switch (type) {
            case 1:
                parent = adInfoContainerRight;
                refs = rightAdRefs;
                break;
            case 2:
                parent = adInfoContainerLarge;
                refs = largeAdRefs;
                break;
            default:
                break;
        }

        if (parent != null && refs != null) {
            ViewStub appAdInfoLayoutViewStub =
                (ViewStub) parent.findViewById(ResourcesId.inst().getId("id", "jrtt_app_ad_info_layout_viewstub"));
            // Inflated once per container. A later call finds no stub and takes the app ad fields
            // from refs.
            if (appAdInfoLayoutViewStub != null) {
                appAdInfoLayout = (ViewGroup) appAdInfoLayoutViewStub.inflate();
                adNameView =
                    (TextView) appAdInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_name_tv"));
                adDetailView =
                    (TextView) appAdInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_detail_info_tv"));
                refs.appAdInfoLayout = appAdInfoLayout;
                refs.adNameView = adNameView;
                refs.adDetailView = adDetailView;
            }
            // On the first inflation these copy back the same views just stored. On later calls
            // they switch the holder's fields to this container's views.
            appAdInfoLayout = refs.appAdInfoLayout;
            adNameView = refs.adNameView;
            adDetailView = refs.adDetailView;
            if (show) {
                bindDownloadAd(type);
            }
        }
        applyAppAdColors(show);
    }

    /**
     * The name and detail share one color. The download views are recolored only when isAppAd is
     * true.
     */
    protected void applyAppAdColors(boolean isAppAd) {
        if (appAdInfoLayout != null) {
            int color = NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), nightMode);
            adNameView.setTextColor(color);
            adDetailView.setTextColor(color);
            if (isAppAd) {
                applyDownloadColors();
            }
        }
    }

    /**
     * Follows the same stub-or-refs pattern as bindAdInfoText for the download size, status and
     * progress bar. bindAppAd calls it when show is true.
     */
    protected void bindDownloadAd(int type) {
        ViewGroup parent = null;
        AdViewRefs refs = null;
        switch (type) {
            case 1:
                parent = adInfoContainerRight;
                refs = rightAdRefs;
                break;
            case 2:
                parent = adInfoContainerLarge;
                refs = largeAdRefs;
                break;
            default:
                break;
        }

        if (parent != null && refs != null) {
            ViewStub adDownloadProgressViewStub =
                (ViewStub) parent.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_download_progress_layout_viewstub"));
            if (adDownloadProgressViewStub != null) {
                adDownloadLayout = (ViewGroup) adDownloadProgressViewStub.inflate();
                adDownloadSize =
                    (TextView) adDownloadLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_download_size"));
                adDownloadStatus =
                    (TextView) adDownloadLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_download_status"));
                adDownloadProgress =
                    (ProgressBar) adDownloadLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_download_progress"));
                refs.adDownloadLayout = adDownloadLayout;
                refs.adDownloadSize = adDownloadSize;
                refs.adDownloadStatus = adDownloadStatus;
                refs.adDownloadProgress = adDownloadProgress;
            }
            adDownloadLayout = refs.adDownloadLayout;
            adDownloadSize = refs.adDownloadSize;
            adDownloadStatus = refs.adDownloadStatus;
            adDownloadProgress = refs.adDownloadProgress;
        }
    }

    /**
     * Resolves a new progress drawable for the current mode on each call and puts it on the
     * progress bar, after coloring the size and status text.
     */
    protected void applyDownloadColors() {
        if (adDownloadLayout != null) {
            int textColor = NightModeManager
                .getNightColor(context, ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), nightMode);
            adDownloadSize.setTextColor(textColor);
            adDownloadStatus.setTextColor(textColor);
            Drawable drawableProgress = resources
                .getDrawable(NightModeManager.getNightResId(
                    ResourcesId.inst().getId("drawable", "jrtt_ad_download_progress_bar_horizontal"),
                    nightMode));
            adDownloadProgress.setProgressDrawable(drawableProgress);
            Rect bounds = adDownloadProgress.getProgressDrawable().getBounds();
            adDownloadProgress.getProgressDrawable().setBounds(bounds);
        }
    }

    /**
     * Inflates the location ad views once per container and stores them in refs. Later calls take
     * them from refs, and the views are recolored every time.
     */
    protected void bindLbsAd(int type) {
        ViewGroup parent = null;
        AdViewRefs refs = null;
        switch (type) {
            case 1:
                parent = adInfoContainerRight;
                refs = rightAdRefs;
                break;
            case 2:
                parent = adInfoContainerLarge;
                refs = largeAdRefs;
                break;
            default:
                break;
        }

        if (parent != null && refs != null) {
            ViewStub layoutViewStub =
                (ViewStub) parent.findViewById(ResourcesId.inst().getId("id", "jrtt_lbs_ad_info_layout_viewstub"));
            if (layoutViewStub != null) {
                lbsAdLayout = (ViewGroup) layoutViewStub.inflate();
                lbsAddress =
                    (TextView) lbsAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_lbs_ad_address_info_tv"));
                lbsOriginPrice =
                    (TextView) lbsAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_lbs_ad_origin_price_tv"));
                lbsSoldNumber =
                    (TextView) lbsAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_lbs_ad_sold_number_tv"));
                lbsCurrentPrice =
                    (TextView) lbsAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_lbs_ad_current_price_tv"));
                refs.lbsAdLayout = lbsAdLayout;
                refs.lbsAddress = lbsAddress;
                refs.lbsOriginPrice = lbsOriginPrice;
                refs.lbsSoldNumber = lbsSoldNumber;
                refs.lbsCurrentPrice = lbsCurrentPrice;
            }
            lbsAdLayout = refs.lbsAdLayout;
            lbsAddress = refs.lbsAddress;
            lbsOriginPrice = refs.lbsOriginPrice;
            lbsSoldNumber = refs.lbsSoldNumber;
            lbsCurrentPrice = refs.lbsCurrentPrice;
        }
        applyLbsColors();
    }

    /**
     * Address, original price and sold count share one color. The current price uses a different
     * color resource.
     */
    protected void applyLbsColors() {
        if (lbsAdLayout != null) {
            int textColor =
                NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), nightMode);
            lbsAddress.setTextColor(textColor);
            lbsOriginPrice.setTextColor(textColor);
            lbsSoldNumber.setTextColor(textColor);
            textColor =
                NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_ssxinzi4"), nightMode);
            lbsCurrentPrice.setTextColor(textColor);
        }
    }

    /**
     * The action views sit directly in the container rather than in a stub, so they are found with
     * findViewById.
     */
    protected void bindActionAd(int type) {
        ViewGroup parent = null;
        AdViewRefs refs = null;
        switch (type) {
            case 1:
                parent = adInfoContainerRight;
                refs = rightAdRefs;
                break;
            case 2:
                parent = adInfoContainerLarge;
                refs = largeAdRefs;
                break;
            default:
                break;
        }

        // Looked up only once per container. Once refs holds the button layout, later calls take
        // the action fields from refs and reapply the theme.
        if (parent != null && refs != null && refs.actionButtonLayout == null) {
            adActionButtonLayout =
                (LinearLayout) parent.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_action_btn_layout"));
            adActionText =
                (TextView) parent.findViewById(ResourcesId.inst().getId("id", "jrtt_action_ad_tv"));
            adActionIcon =
                (ImageView) parent.findViewById(ResourcesId.inst().getId("id", "jrtt_action_ad_icon"));
            refs.actionButtonLayout = adActionButtonLayout;
            refs.actionText = adActionText;
            refs.actionIcon = adActionIcon;
        }
        if (parent != null && refs != null) {
            adActionButtonLayout = refs.actionButtonLayout;
            adActionText = refs.actionText;
            adActionIcon = refs.actionIcon;
        }

        applyAdActionTheme();
    }

    /**
     * The background and text colors are always set when the layout exists. The text and icon are
     * set only if they were found.
     */
    protected void applyAdActionTheme() {
        if (adActionButtonLayout != null) {
            adActionButtonLayout.setBackgroundResource(NightModeManager
                .getNightResId(ResourcesId.inst().getId("drawable", "jrtt_ad_action_btn_begin_bg"), nightMode));
            if (adActionText != null) {
                adActionText.setTextColor(
                    resources.getColorStateList(NightModeManager.getNightResId(ResourcesId.inst().getId("color", "jrtt_ad_action_btn_begin_text_color"), nightMode))
                );
            }
            if (adActionIcon != null) {
                adActionIcon.setImageResource(NightModeManager
                    .getNightResId(ResourcesId.inst().getId("drawable", "jrtt_callicon_ad_textpage"), nightMode));
            }
        }
    }

    /**
     * Inflates the large image section first, so largeImage exists when applyLargeAdTheme sets its
     * filter. The theme is applied in both modes here, not only in night mode.
     */
    protected void ensureLargeAdLayout() {
        if (largeImageAdLayout == null) {
            ensureLargeImageLayout();
            largeImageAdLayout =
                (ViewGroup) ((ViewStub) rootGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_large_image_ad_info_layout_stub")))
                    .inflate();
            adInfoContainerLarge =
                (ViewGroup) largeImageAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_info_layout"));
            // Created with the container and kept for as long as the container field is non-null.
            largeAdRefs = new AdViewRefs();
            applyLargeAdTheme();
        }
    }

    /**
     * Inflates the right image ad section once, finds its title, image, tag and ad info container,
     * and creates its refs. applyRightAdTheme runs in both modes.
     */
    protected void ensureRightAdLayout() {
        if (rightImageAdLayout == null) {
            rightImageAdLayout =
                (ViewGroup) ((ViewStub) rootGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_right_image_ad_layout_stub"))).inflate();
            rightImageAdTitle =
                (TextView) rightImageAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_image_ad_title"));
            rightImageAdImage =
                (ImageView) rightImageAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_image_ad_image"));
            rightImageAdImageLayout =
                (RelativeLayout) rightImageAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_image_ad_image_layout"));

            rightImageAdTagIcon =
                (TextView) rightImageAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_image_ad_image_tag_icon"));
            adInfoContainerRight =
                (ViewGroup) rightImageAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_info_layout"));
            rightAdRefs = new AdViewRefs();
            applyRightAdTheme();
        }
    }

    /**
     * Inflates the digg section once and looks up its action labels, repost button and two
     * animation views. Its night colors are applied only in night mode.
     */
    protected void ensureDiggLayout() {
        if (diggInfoLayout == null) {
            diggInfoLayout = ((ViewStub) rootGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_digg_info_layout_stub")))
                .inflate();
            coverBury = (TextView) diggInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_action_bury"));
            coverDigg = (TextView) diggInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_action_digg"));
            coverCommentCount = (TextView) diggInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_action_comment_count"));
            coverRepost = (ImageView) diggInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_action_repost"));
            coverDiggAnim = (ActionAnimView) diggInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_action_digg_anim"));
            coverBuryAnim = (ActionAnimView) diggInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_action_bury_anim"));
            if (nightMode) {
                applyDiggTheme();
            }
        }
    }

    /**
     * Also hands commentContent to rootGroup once it is inflated.
     */
    protected void ensureAbstractLayout() {
        if (abstractLayout == null) {
            abstractLayout =
                (ViewGroup) ((ViewStub) rootGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_abstract_comment_stub"))).inflate();
            itemAbstract = (TextView) abstractLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_item_abstract"));
            commentContent = (TextView) abstractLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_comment_content"));
            rootGroup.setCommentView(commentContent);
            if (nightMode) {
                applyAbstractTheme();
            }
        }
    }

    /**
     * Writes width and height into each image's existing layout params in place. The array built
     * here is the one shared by copyViews.
     */
    protected void ensureMultiImageLayout() {
        if (multiImageLayout == null) {
            multiImageLayout = ((ViewStub) rootGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_multi_image_layout_stub")))
                .inflate();
            itemImage0 = (ImageView) multiImageLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_item_image_0"));
            itemImage1 = (ImageView) multiImageLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_item_image_1"));
            itemImage2 = (ImageView) multiImageLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_item_image_2"));

            itemImages = new ImageView[]{itemImage0, itemImage1, itemImage2};

            for (ImageView imageView : itemImages) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = itemImageWidth;
                layoutParams.height = itemImageHeight;
            }

            if (nightMode) {
                applyMultiImageTheme();
            }
        }
    }

    /**
     * Inflates the right title section once and colors its title, image and duration label in
     * night mode.
     */
    protected void ensureRightTitleLayout() {
        if (rightTitleLayout == null) {
            rightTitleLayout =
                (ViewGroup) ((ViewStub) rootGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_right_title_layout_stub"))).inflate();
            rightTitle = (TextView) rightTitleLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_title"));
            rightPic = (ImageView) rightTitleLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_pic"));
            rightVideoTime =
                (TextView) rightTitleLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_video_time"));
            if (nightMode) {
                applyRightTheme();
            }
        }
    }

    /**
     * Inflates the right info section once and finds its six views, applying night colors when
     * needed.
     */
    protected void ensureRightInfoLayout() {
        if (rightInfoLayout == null) {
            rightInfoLayout = ((ViewStub) rootGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_right_info_layout_stub")))
                .inflate();
            rightCommentCount = (TextView) rightInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_comment_count"));
            rightSource = (TextView) rightInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_source"));
            rightLabel = (TextView) rightInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_label"));
            rightPopIcon = (ImageView) rightInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_popicon"));
            rightSourceIcon = (ImageView) rightInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_source_icon"));
            rightAltMark = (ImageView) rightInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_alt_mark"));
            if (nightMode) {
                applyRightInfoTheme();
            }
        }
    }

    /**
     * Returns without doing anything when the context or cell is null, or when ArticleDbHelper
     * gives no instance.
     */
    public static void markAsRead(Context context, CellRef cellRef) {
        if (context == null || cellRef == null) {
            return;
        }

        ArticleDbHelper refMgr = ArticleDbHelper.getInstance(context);
        if (refMgr == null) {
            return;
        }
        // The timestamp is set on the cell before the type dispatch. A type 0 or type 3 cell that
        // lacks its article or thread item still keeps the timestamp, but nothing is recorded.
        long readTimestamp = System.currentTimeMillis();
        cellRef.setReadTimestamp(readTimestamp);
        // Type 0 records the article and type 3 records the thread item, each with the same
        // timestamp. Any other type records the cell itself.
        if (cellRef.cellType == 0) {
            Article article = cellRef.article;
            if (article == null) {
                return;
            }
            article.mReadTimestamp = readTimestamp;
            refMgr.recordRead(article);
        }else if (cellRef.cellType == 3) {
            FeedItem item = cellRef.threadItem;
            if (item == null) {
                return;
            }
            item.mReadTimestamp = readTimestamp;
            refMgr.recordRead(item);
        }
        else {
            refMgr.recordCell(cellRef);
        }
    }

    /**
     * Only positive sizes are written. Example: a width of 0 and a height of 200 change only the
     * height. Negative values such as MATCH_PARENT or WRAP_CONTENT cannot be set through this
     * method. A view without layout params is left unchanged.
     */
    protected static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            if (width > 0) {
                layoutParams.width = width;
            }
            if (height > 0) {
                layoutParams.height = height;
            }

            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 以 indices 中的 (start, end) 对为下标高亮 words, 最多处理 20 个下标.
     * 如果遇到指向无效 index 的情况, 则不高亮, 直接返回 words.
     */
    protected static CharSequence highlightKeywords(Context context, String words, int[] indices, boolean nightMode) {
        // An odd-length indices array also returns words unchanged. Example: "hello world" with
        // indices {0, 5, 6, 11} colors "hello" and "world", since each end index is exclusive.
        if (words == null || words.length() <= 0 || indices == null || indices.length <= 0
            || indices.length % 2 != 0) {
            return words;
        }

        final int wordLength = words.length();
        // The cap is 20 entries, or 10 pairs. The parity check covers the full array and 20 is
        // even, so the loop never reads half a pair.
        final int len = indices.length <= 20 ? indices.length : 20;
        int lastIndex = 0;
        SpannableString spannableString = new SpannableString(words);

        for (int i = 1; i < len; i += 2) {
            int start = indices[i - 1];
            int last = indices[i];

            // Pairs must rise and must not overlap, though they may touch. {0, 5, 5, 8} passes,
            // but {0, 5, 4, 8} returns the plain string and drops spans already set in this call.
            if (start < lastIndex || start >= wordLength || last <= start || last > wordLength) {
                return words;
            }

            // The highlight color is resolved separately for each pair, using the nightMode
            // argument rather than holder state.
            spannableString.setSpan(new ForegroundColorSpan(
                    NightModeManager.getNightColor(context,
                        ResourcesId.inst().getId("color", "jrtt_search_keyword_highlight"), nightMode)),
                start,
                last,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastIndex = last;
        }

        return spannableString;
    }

    /**
     * The old drawable is cleared first, so a reused view does not keep showing the previous
     * image. Without a key the view becomes INVISIBLE and keeps its space. setTag(null) clears
     * only the plain tag. The keyed image tag can stay, but getImageInfo ignores views that are
     * not visible.
     */
    protected static void bindImageInfo(ImageView imageView, ImageInfo image) {
        imageView.setImageDrawable(null);

        if (image == null || image.mKey == null) {
            imageView.setTag(null);
            ViewUtils.setViewVisibility(imageView, View.INVISIBLE);
        } else {
            ViewUtils.setViewVisibility(imageView, View.VISIBLE);
            imageView.setEnabled(true);
            imageView.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), image);

            Drawable drawable = imageView.getBackground();
            if (drawable != null) {
                drawable.setLevel(0);
            }
        }
    }

    /**
     * Returns null unless the view is visible and its keyed tag is an ImageInfo, as set by
     * bindImageInfo.
     */
    protected static ImageInfo getImageInfo(ImageView imageView) {
        ImageInfo image = null;
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            Object tag = imageView.getTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"));
            if (tag instanceof ImageInfo) {
                image = (ImageInfo) tag;
            }
        }
        return image;
    }

    /**
     * A null view or listener leaves any existing listener in place, so a listener is never
     * cleared through this method.
     */
    public void setClickListener(View imageView, View.OnClickListener onClickListener) {
        if (imageView != null && onClickListener != null) {
            imageView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Non-static inner class with one instance per ad container. Each stub can be inflated only
     * once, and the holder's own ad fields are overwritten whenever the other container is bound.
     * These references are the lasting record of each container's inflated views.
     */
    class AdViewRefs {

        public TextView infoTextView;
        public ViewGroup appAdInfoLayout;
        public TextView adNameView;
        public TextView adDetailView;

        public ViewGroup adDownloadLayout;
        public TextView adDownloadSize;
        public TextView adDownloadStatus;
        public ProgressBar adDownloadProgress;

        public ViewGroup lbsAdLayout;
        public TextView lbsAddress;
        public TextView lbsOriginPrice;
        public TextView lbsSoldNumber;
        public TextView lbsCurrentPrice;

        /**
         * bindActionAd treats a null actionButtonLayout as the sign that this container has not
         * been searched yet.
         */
        public LinearLayout actionButtonLayout;
        public TextView actionText;
        public ImageView actionIcon;
    }
}
