/*
 * Binds one feed cell (a CellRef and its Article) into a recycled list row, and undoes that
 * binding when the row is detached. On each bind, applyDivider re-reads the article and resolves a
 * layout type from the cell, the network state and the image preference. It then fills the title,
 * info row, images, abstract and comment in that order. onDetached reverses the same steps through
 * applyAbstractTheme, applyDiggTheme and applyInfoTheme, keyed on the viewType and bottomType left
 * by the last bind. A shared AtomicBoolean decides whether bound images are kept, and the loaded
 * flag reports the result through the Playable methods.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.account.model.ActionUser;
import com.ss.android.sdk.article.base.app.AdActionHandler;
import com.ss.android.sdk.article.base.app.AvatarLoader;
import com.ss.android.sdk.article.base.app.DiggBuryPresenter;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.ShareActionHelper;
import com.ss.android.sdk.article.base.app.ToastHelper;
import com.ss.android.sdk.article.base.model.Comment;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.ui.ActionAnimView;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.category.CountFormatter;
import com.ss.android.sdk.minusscreen.common.category.DimenHolder;
import com.ss.android.sdk.minusscreen.common.category.LabelHelper;
import com.ss.android.sdk.minusscreen.common.control.ArticleShareHelper;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.common.text.DurationFormatter;
import com.ss.android.sdk.minusscreen.common.ui.comments.ItemActionListener;
import com.ss.android.sdk.minusscreen.common.ui.view.VerifiedIconSpan;
import com.ss.android.sdk.minusscreen.feed.ui.ArticleListAdapter;
import com.ss.android.sdk.minusscreen.feed.ui.ArticleListAdapter.FeedItemCallback;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The bind steps read views, appData, feedItem and spipeData from the base holder, and call its
 * ensure methods before showing a layout that may not have been created yet.
 */
public class FeedArticleItem extends BaseItemViewHolder implements ArticleListAdapter.Playable {
    public Article article;
    /**
     * Set by setAdapter from the adapter's loader and used only in onDetached, to cancel a pending
     * content preload keyed by the article's item key; while it is null no cancel happens.
     */
    private AsyncLoader<String, Article, Void, Void, Boolean> preloader;
    /**
     * The list's type (ArticleListAdapter's viewMode); 4, a media's list, shows repin counts
     * and list times where others show comment counts and sources.
     */
    private int feedListType;
    /**
     * Held softly so this row does not keep the callback alive; setItemListener stores only the
     * first one passed.
     */
    private SoftReference<FeedItemCallback> itemListener;
    /**
     * Copied from feedItem.hasBigVideoCover() at bind time, so onDetached restores the cover
     * margins, shadows and paddings of the layout that was actually bound.
     */
    private boolean hasCompactLayout;
    private AvatarLoader imageDecorator;
    private ShareActionHelper actionHandler;
    private ImageLoader2 imageLoader;
    private ImageLoader2 fallbackImageLoader;
    private ImageLoader2 primaryImageLoader;
    /**
     * Shared flag passed in by the creator and read after the image bind for viewTypes 0, 1 and 2.
     * When true, the images just bound are kept (loaded = true); when false, they go straight back
     * through unloadImages (loaded = false).
     */
    private AtomicBoolean imageReady;
    private ToastHelper popupHelper;
    private int viewType;
    /**
     * Chooses the bar under a large video cover: 0 is the regular info row, 1 the digg, bury,
     * comment and repost bar, and 2 the source, duration, comment and repost bar. It is set in
     * applyMultiImageTheme and read again by bindComment and on detach.
     */
    private int bottomType;
    private boolean isListPlay;
    private boolean hasVideo;
    private int listType;
    /**
     * Read from appData once in the constructor and left false when appData is null; it does not
     * change on rebind. It decides whether style-3 covers get bottomType 1 or 2.
     */
    private boolean showTitleAbove;
    private boolean hasRepinId;
    /**
     * Both values are cached at bind from feedItem. onDetached uses them to reapply the night
     * filter only on recommend-reason cells that had no source icon and therefore showed the
     * placeholder.
     */
    private boolean showsRecommendReason;
    private boolean hasNoLoveImage;
    ArticleShareHelper actionControl;

    /**
     * Same as the full constructor but without a share action handler. Without one, submitDiggBury
     * returns before changing counts or sending anything.
     */
    public FeedArticleItem(Context context, NetworkMonitor networkMonitor, ItemActionListener listener, DiggBuryPresenter diggPresenter, ImageLoader2 imageLoader,
                           ImageLoader2 fallbackImageLoader, ImageLoader2 primaryImageLoader, AvatarLoader imageDecorator,
                           int mode, AdActionHandler adActionHandler, int itemPaddingTopNormal, int dividerPadding, int mode100PaddingTop,
                           int lessonResultPaddingTop, AtomicBoolean imageReady, ToastHelper popupHelper, int statusType) {
        this(context, networkMonitor, listener, diggPresenter, null, imageLoader, fallbackImageLoader, primaryImageLoader, imageDecorator, mode, adActionHandler, itemPaddingTopNormal, dividerPadding, mode100PaddingTop, lessonResultPaddingTop, imageReady, popupHelper, statusType);
    }

    /**
     * Full set of collaborators, with statusType 0 passed on to the base holder.
     */
    public FeedArticleItem(Context context, NetworkMonitor networkMonitor, ItemActionListener listener, DiggBuryPresenter diggPresenter, ShareActionHelper actionHandler,
                           ImageLoader2 imageLoader, ImageLoader2 fallbackImageLoader, ImageLoader2 primaryImageLoader, AvatarLoader imageDecorator,
                           int mode, AdActionHandler adActionHandler, int itemPaddingTopNormal, int dividerPadding, int mode100PaddingTop,
                           int lessonResultPaddingTop, AtomicBoolean imageReady, ToastHelper popupHelper) {
        this(context, networkMonitor, listener, diggPresenter, actionHandler, imageLoader, fallbackImageLoader, primaryImageLoader, imageDecorator, mode, adActionHandler, itemPaddingTopNormal, dividerPadding, mode100PaddingTop, lessonResultPaddingTop, imageReady, popupHelper, 0);
    }

    public FeedArticleItem(Context context, NetworkMonitor networkMonitor, ItemActionListener listener, DiggBuryPresenter diggPresenter, ShareActionHelper actionHandler,
                           ImageLoader2 imageLoader, ImageLoader2 fallbackImageLoader, ImageLoader2 primaryImageLoader, AvatarLoader imageDecorator,
                           int mode, AdActionHandler adActionHandler, int itemPaddingTopNormal, int dividerPadding, int mode100PaddingTop,
                           int lessonResultPaddingTop, AtomicBoolean imageReady, ToastHelper popupHelper, int statusType) {
        // appData is read only after the base constructor has run, and is skipped if it is null.
        // Large images choose between primaryImageLoader and fallbackImageLoader by the cell's
        // itemId, while right and multi images use imageLoader.
        super(context, networkMonitor, listener, diggPresenter, mode, adActionHandler, itemPaddingTopNormal, dividerPadding, mode100PaddingTop, lessonResultPaddingTop, statusType);
        this.imageLoader = imageLoader;
        this.fallbackImageLoader = fallbackImageLoader;
        this.primaryImageLoader = primaryImageLoader;
        this.imageReady = imageReady;
        this.popupHelper = popupHelper;
        this.actionHandler = actionHandler;
        if (appData != null) {
            showTitleAbove = appData.isVideoTitleAbove();
        }
        this.imageDecorator = imageDecorator;
    }

    /**
     * The list this row is shown in: its content preloader (cancelled on detach) and its type.
     */
    public void setAdapter(ArticleListAdapter adapter) {
        this.preloader = adapter.loader;
        this.feedListType = adapter.viewMode;
    }

    public void setActionControl(ArticleShareHelper actionControl) {
        this.actionControl = actionControl;
    }

    /**
     * True when the images from the last bind were kept. Every detach sets it to false, as does
     * any bind where imageReady was false; it is exposed through isLoaded and setLoaded.
     */
    private boolean loaded = false;


    private final View.OnClickListener commentClickListener = new CoverAdBindClickListener(this);

    private View.OnClickListener clickListener = new CoverAdStaticClickListener(this);

    final View.OnClickListener cardClickListener = new CoverAdTertiaryClickListener(this);

    private final View.OnClickListener moreClickListener = new CoverAdTertiaryClickListener(this);

    private View.OnClickListener actionClickListener = new CoverActionClickListener(this);

    private ViewTreeObserver.OnPreDrawListener titleWrapListener = new CoverAdPreDrawListener(this);

    /**
     * A null argument is ignored, so the field is never null. The listener goes onto rootGroup at
     * once and again on each bind in applyDivider, so it survives rebinding; onDetached clears it
     * from rootGroup but not from this field.
     */
    public void setClickListener(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        clickListener = listener;
        rootGroup.setOnClickListener(clickListener);
    }

    /**
     * Only the first call stores a callback, even if that callback is null. Later calls are
     * ignored for the life of the holder.
     */
    public void setItemListener(FeedItemCallback listener) {
        if (itemListener == null) {
            itemListener = new SoftReference<>(listener);
        }
    }

    /**
     * Does nothing unless context, appData, feedItem and article are all present; otherwise it
     * sends at most one label event through trackEvent.
     */
    private void applyNightTheme() {
        if (context != null && appData != null) {
            // The event is tracked only when the article of the cell is in the article cache.
            if (feedItem != null && article != null) {
                if (appData.getArticleByKey(article.getItemKey()) == null) {
                    return;
                }
                trackEvent("video_list_enter_comment");
            }
        }
    }

    /**
     * Allows one vote per article: if the user has already digged or buried, a hint popup anchored
     * on layer is shown and nothing is counted. Otherwise the tap is tracked, submitDiggBury
     * changes the flags and counts, and updateDiggBuryViews redraws both counters from the
     * article.
     */
    void diggOrBury(View layer, boolean isDigg) {
        if (context == null || layer == null || article == null) {
            return;
        }
        if (article.mUserDigg) {
            showHintPopup(layer, 0, ResourcesId.inst().getId("string", "jrtt_ss_hint_digg"));
            return;
        } else if (article.mUserBury) {
            showHintPopup(layer, 0, ResourcesId.inst().getId("string", "jrtt_ss_hint_bury"));
            return;
        }

        trackEvent(isDigg ? "video_list_digg" : "video_list_bury");

        long itemId = 0;
        // The cell's itemId is sent only when the bound cell still holds this same article object;
        // otherwise 0 is sent.
        if (feedItem != null && feedItem.article == article) {
            itemId = feedItem.itemId;
        }
        submitDiggBury(article, itemId, isDigg);
        updateDiggBuryViews(isDigg);
    }

    /**
     * The article's flag and count change before the request is sent, so the views redrawn
     * afterwards show the new totals at once. A missing presenter, handler, appData or article
     * returns before anything changes.
     */
    private void submitDiggBury(Article article, long itemId, boolean isDigg) {
        if (diggBuryPresenter == null || actionHandler == null || appData == null || article == null) {
            return;
        }
        // Action code 1 is sent for a digg and 2 for a bury.
        int action = 1;
        if (isDigg) {
            article.mUserDigg = true;
            article.mDiggCount++;
        } else {
            article.mUserBury = true;
            article.mBuryCount++;
            action = 2;
        }
        List<ActionUser> actionUserList = spipeData.getLoggedInPlatforms();
        // When syncing is on and at least one platform is logged in, the action goes out with that
        // platform list and returns here. actionHandler.digg is therefore reached only on the
        // plain path.
        if (appData.isSyncActionEnabled() && actionUserList != null && !actionUserList.isEmpty()) {
            diggBuryPresenter.sendAction(action, article, itemId, actionUserList);
            return;
        }
        diggBuryPresenter.sendAction(action, article, itemId);
        if (isDigg) {
            actionHandler.digg(article, itemId);
        }
    }

    /**
     * Picks the animation view by the action, then rewrites both counters and both selected states
     * from the article, so a bury also refreshes the digg label. Returns without change if any of
     * these cover views has not been created.
     */
    private void updateDiggBuryViews(boolean isDigg) {
        ActionAnimView animView = isDigg ? coverDiggAnim : coverBuryAnim;

        if (article == null || coverBury == null || coverDigg == null || animView == null) {
            return;
        }
        LabelHelper.setFormattedCount(coverDigg, article.mDiggCount);
        LabelHelper.setFormattedCount(coverBury, article.mBuryCount);
        coverDigg.setSelected(article.mUserDigg);
        coverBury.setSelected(article.mUserBury);
        animView.startExitAnimation();
    }

    /**
     * A ToastHelper is created on first use when the constructor received none, and is reused
     * after that.
     */
    private void showHintPopup(View anchorLayout, int offsetX, int text) {
        if (anchorLayout == null || context == null) {
            return;
        }
        if (popupHelper == null) {
            popupHelper = new ToastHelper(context);
        }
        popupHelper.show(anchorLayout, offsetX, text);
    }

    /**
     * A null or empty category, or a missing context, sends nothing; every event goes under the
     * same fixed event name.
     */
    private void trackEvent(String category) {
        if (context == null || StringUtils.isEmpty(category)) {
            return;
        }
        UmengTracker.onLabelEvent(context, "xiangping", category);
    }

    /**
     * Undoes a repin on the bound article: the flag is cleared, the count drops by one but not
     * below zero, action 5 is sent with the cell's itemId, and the action listener is told the
     * card changed. Does nothing when feedItem or article is null.
     */
    final void applyVideoTheme() {
        if (feedItem != null && article != null) {
            article.mUserRepin = false;
            article.mRepinCount--;
            // Clamp example: a count already at 0 becomes -1 after the decrement and is reset to 0
            // here.
            if (article.mRepinCount < 0) {
                article.mRepinCount = 0;
            }
            diggBuryPresenter.sendAction(5, article, feedItem.itemId);
            actionListener.onCardUpdated(feedItem);
        }
    }

    /**
     * Runs on each bind. article is re-read from feedItem, and viewType is resolved first because
     * every apply step below branches on it.
     */
    @Override
    protected void applyDivider() {
        super.applyDivider();
        if ((article = feedItem.article) == null) {
            return;
        }
        // Recomputed on every bind, so the same cell can switch layouts when the network or image
        // preference changes between binds. A -1 result falls into the text branches of the apply
        // steps, which skip the viewType-3 margin.
        viewType = resolveImageLayout(feedItem, itemWidth, maxImageHeight, networkMonitor);
        deleteView.setOnClickListener(moreClickListener);
        rootGroup.setOnClickListener(clickListener);
        hasCompactLayout = feedItem.hasBigVideoCover();
        listType = feedItem.videoStyle;
        hasVideo = article.hasVideo();
        isListPlay = article.isListPlay();
        showsRecommendReason = feedItem.isRecommendReasonCell();

        // Cached at bind time so applyInfoTheme unbinds through the same loader that bound the
        // large image, even if feedItem changes before detach.
        hasRepinId = feedItem.itemId > 0;
        hasNoLoveImage = feedItem.sourceIcon == null;

        // The order matters. applyMultiImageTheme sets bottomType, which bindComment reads for big
        // covers. applyRightInfoTheme runs last because it checks the visibility that
        // applyCoverTheme and bindComment have just set on the abstract and comment views.
        applyMultiImageTheme();
        applyNoDiggTheme();
        applyCoverTheme();
        bindComment();
        applyRightInfoTheme();
    }

    /**
     * Binds the title and info row for the resolved layout. Large images (2) use titleView plus
     * the bar chosen by bottomType, and right images (0) move title and info into the right
     * column. All other types use titleView with the regular info row.
     */
    private void applyMultiImageTheme() {
        if (viewType == 2) {
            if (feedItem.hasBigVideoCover()) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                bindTitle(titleView);
            }
            bottomType = 0;
            // Example: a big cover with videoStyle 3 gets bottomType 1 when the title goes above
            // and 2 otherwise, and videoStyle 4 gets 2. Any other style, or a cell without a big
            // cover, keeps the regular row (0).
            if (feedItem.hasBigVideoCover()) {
                if (feedItem.videoStyle == 3 && showTitleAbove) {
                    bottomType = 1;
                } else if (feedItem.videoStyle == 3 && !showTitleAbove || feedItem.videoStyle == 4) {
                    bottomType = 2;
                }
            }
            applyRightTheme();
            // The divider is hidden under flagged cells and under big covers, whose image margins
            // applyNoDiggTheme sets to zero.
            dividerView.setVisibility(feedItem.isFlagged || feedItem.hasBigVideoCover() ? View.GONE : View.VISIBLE);
        } else if (viewType == 0) {
            titleView.setVisibility(View.GONE);
            ensureRightTitleLayout();
            rightTitleLayout.setVisibility(View.VISIBLE);
            ensureRightInfoLayout();
            rightInfoLayout.setVisibility(View.VISIBLE);
            bindTitle(rightTitle);
            rightPopIcon.setOnClickListener(cardClickListener);
            bindCommentVisibility(rightPopIcon);
            bindImageOrSource(rightSourceIcon, rightLabel);
            bindCommentCount(rightCommentCount);
            bindSourceText(rightSource);
            // Removing before adding keeps a single registration of the pre-draw listener when the
            // row is bound again without a detach in between; onDetached removes it as well.
            rightTitle.getViewTreeObserver().removeOnPreDrawListener(titleWrapListener);
            rightTitle.getViewTreeObserver().addOnPreDrawListener(titleWrapListener);
            showRecommendReason(rightCommentCount);
        } else {
            ensureInfoLayout();
            infoLayout.setVisibility(View.VISIBLE);
            popIcon.setOnClickListener(cardClickListener);
            bindTitle(titleView);
            bindCommentVisibility(popIcon);
            // behotTime is multiplied by 1000 as a long before formatting, so the product is
            // computed in long arithmetic.
            bindText(time, adActionHandler.formatTime(feedItem.behotTime * 1000L));
            bindImageOrSource(sourceIcon, label);
            bindCommentCount(commentCount);
            bindSourceText(source);
            showRecommendReason(commentCount);
            // Text-only rows get a 5dp top margin on the info row; onDetached sets it to 6dp.
            if (viewType == 3) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
                params.topMargin = (int) ViewUtils.dip2Px(context, 5.0f);
            }
        }
    }

    /**
     * Runs after bindCommentCount on the same view, so in recommend-reason cells the reason text
     * replaces the comment count. The view is forced visible with a different right-margin
     * dimension, which onDetached swaps back. Other cells leave the view as bindCommentCount set
     * it.
     */
    private void showRecommendReason(TextView t) {
        if (feedItem.isRecommendReasonCell() && t != null) {
            t.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) t.getLayoutParams();
            marginLayoutParams.rightMargin = context.getResources()
                    .getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_info_layout_padding_meizu"));
            t.setText(feedItem.article.mRecommendReason);
        }
    }

    @Override
    protected void bindImageOrSource(ImageView sourceImage, TextView label) {
        if (feedItem == null) {
            return;
        }
        // Recommend-reason cells hide the label and show the icon. The cell's source icon is
        // loaded through resizeImage, or, without one, a night-mode placeholder is set with any
        // color filter cleared; onDetached may put the night filter back on it. All other cells
        // use the base behaviour.
        if (feedItem.isRecommendReasonCell()) {
            ViewUtils.setViewVisibility(label, View.GONE);
            ViewUtils.setViewVisibility(sourceImage, View.VISIBLE);
            ImageInfo icon = feedItem.sourceIcon;
            if (icon != null) {
                resizeImage(icon, sourceImage);
            } else {
                sourceImage.setColorFilter(null);
                sourceImage.setImageResource(NightModeManager.resolveColor(ResourcesId.inst()
                        .getId("drawable", "jrtt_loveicon_textpage"), appData.isNightMode()));
            }

        } else {
            super.bindImageOrSource(sourceImage, label);
        }
    }

    /**
     * Detach-time reset, chosen by the viewType and bottomType of the last bind. It hides what the
     * bind showed, removes the click listeners it set, and restores the margins, paddings,
     * drawables and filters changed by the big-cover, right-image and recommend-reason bindings.
     */
    private void applyDiggTheme() {
        ColorFilter colorFilter = null;
        if (viewType == 2) {
            ViewUtils.setViewVisibility(titleView, View.VISIBLE);
            if (coverTopShadow != null && coverTopShadow.getVisibility() == View.VISIBLE) {
                coverTopShadow.setVisibility(View.GONE);
            }
            // Big covers had their image margins zeroed at bind; here they return to the
            // horizontal item margin and the large-image top margin.
            if (hasCompactLayout) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) largeImageLayout.getLayoutParams();
                params.leftMargin = context.getResources()
                        .getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_item_horizontal_margin"));
                params.rightMargin = context.getResources()
                        .getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_item_horizontal_margin"));
                params.topMargin = context.getResources()
                        .getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_large_image_margin_top"));
            }
            largeImageLayout.setVisibility(View.GONE);
            largeImageLayout.setOnClickListener(null);
            largeImageLayout.setClickable(false);

            relatedVideoContainer.setVisibility(View.GONE);
            // Each bottomType hides only the bar that applyRightTheme showed for it and clears
            // that bar's click listeners. Type 2 also shows coverSource and coverDuration again,
            // which applyRightTheme had hidden.
            if (bottomType == 0) {
                infoLayout.setVisibility(View.GONE);
                popIcon.setOnClickListener(null);
                if (showsRecommendReason && commentCount != null && commentCount.getVisibility() == View.VISIBLE) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) commentCount.getLayoutParams();
                    marginLayoutParams.rightMargin = context.getResources()
                            .getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_info_layout_padding"));
                }
                // Recommend-reason cells without a source icon showed the placeholder with its
                // filter cleared. In night mode nightFilter is applied again; otherwise the filter
                // stays null.
                if (showsRecommendReason && hasNoLoveImage && sourceIcon != null) {
                    colorFilter = null;
                    if (appData.isNightMode()) {
                        colorFilter = nightFilter;
                    }
                    sourceIcon.setColorFilter(colorFilter);
                }
            } else if (bottomType == 1) {
                diggInfoLayout.setVisibility(View.GONE);
                coverBury.setOnClickListener(null);
                coverDigg.setOnClickListener(null);
                coverCommentCount.setOnClickListener(null);
                coverRepost.setOnClickListener(null);
            } else if (bottomType == 2) {
                noDiggInfoLayout.setVisibility(View.GONE);
                ViewUtils.setViewVisibility(coverSource, View.VISIBLE);
                ViewUtils.setViewVisibility(coverDuration, View.VISIBLE);
                noDiggComment.setOnClickListener(null);
                noDiggRepost.setOnClickListener(null);
            }
            // In list-play style-2 rows, a visible duration label is hidden and gets the video
            // icon back, because the style-2 bind cleared its compound drawables; the play icon is
            // hidden too. Other rows only hide the duration.
            if (isListPlay && listType == 2) {
                if (largeVideoTime != null && largeVideoTime.getVisibility() == View.VISIBLE) {
                    ViewUtils.setViewVisibility(largeVideoTime, View.GONE);
                    largeVideoTime.setCompoundDrawablesWithIntrinsicBounds(
                            NightModeManager.resolveColor(ResourcesId.inst()
                                    .getId("drawable", "jrtt_videoicon_textpage"), appData.isNightMode()), 0, 0, 0);
                }
                ViewUtils.setViewVisibility(largeImagePlay, View.GONE);
            }
            else {
                ViewUtils.setViewVisibility(largeVideoTime, View.GONE);
            }
            // Undoes the big-cover comment styling from bindComment. The bar paddings return to
            // the normal dimension, the abstract area gets its bottom margin back, and a visible
            // comment gets its padding and background back.
            if (hasCompactLayout) {
                setActionPadding(bottomType, false);
                if (abstractLayout != null && abstractLayout.getVisibility() == View.VISIBLE) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) abstractLayout.getLayoutParams();
                    params.bottomMargin = context.getResources()
                            .getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_item_vertical_margin"));
                }
                if (commentContent != null && commentContent.getVisibility() == View.VISIBLE) {
                    int padding = context.getResources()
                            .getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_comment_padding"));
                    commentContent.setPadding(padding, padding, padding, context.getResources()
                            .getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_comment_padding_bottom")));
                    commentContent.setBackgroundResource(
                            NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_comment_content_bg"),
                                    appData.isNightMode()));
                }
            }
        } else if (viewType == 0) {
            // Right-image rows: the title returns to titleView, and the right column is hidden
            // with its pre-draw and pop listeners removed.
            titleView.setVisibility(View.VISIBLE);
            rightTitleLayout.setVisibility(View.GONE);
            rightInfoLayout.setVisibility(View.GONE);
            rightTitle.getViewTreeObserver().removeOnPreDrawListener(titleWrapListener);
            rightPopIcon.setOnClickListener(null);
            // When the right title wrapped past two lines, this also resets the regular info row,
            // the right title layout's bottom margin, the comment count margin and the pop icon
            // listener.
            if (rightTitle.getLineCount() > 2 && infoLayout != null) {
                infoLayout.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rightTitleLayout.getLayoutParams();
                params.bottomMargin = context.getResources()
                        .getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_item_vertical_margin"));
                if (showsRecommendReason && hasNoLoveImage && sourceIcon != null) {
                    colorFilter = null;
                    if (appData.isNightMode()) {
                        colorFilter = nightFilter;
                    }
                    sourceIcon.setColorFilter(colorFilter);
                }
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) commentCount
                        .getLayoutParams();
                marginLayoutParams.rightMargin = context.getResources()
                        .getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_info_layout_padding"));
                popIcon.setOnClickListener(null);
            }
            if (showsRecommendReason && hasNoLoveImage && rightSourceIcon != null) {
                colorFilter = null;
                if (appData.isNightMode()) {
                    colorFilter = nightFilter;
                }
                rightSourceIcon.setColorFilter(colorFilter);
            }
            if (showsRecommendReason && commentCount != null) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) commentCount.getLayoutParams();
                marginLayoutParams.rightMargin = context.getResources()
                        .getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_info_layout_padding"));
            }
        } else {
            // All remaining layouts used the regular info row. It is hidden, its pop listener is
            // removed, and the recommend-reason margin and filter are reset.
            infoLayout.setVisibility(View.GONE);
            if (showsRecommendReason && hasNoLoveImage && sourceIcon != null) {
                colorFilter = null;
                if (appData.isNightMode()) {
                    colorFilter = nightFilter;
                }
                sourceIcon.setColorFilter(colorFilter);
            }
            popIcon.setOnClickListener(null);
            if (showsRecommendReason && commentCount != null) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) commentCount.getLayoutParams();
                marginLayoutParams.rightMargin = context.getResources()
                        .getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_info_layout_padding"));
            }
            if (viewType == 3) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
                params.topMargin = (int) ViewUtils.dip2Px(context, 6.0f);
            }
        }
    }

    /**
     * Binds the images for the resolved layout. For layouts 0, 1 and 2 it ends by checking
     * imageReady: when that is false, the images just bound go straight to unloadImages and loaded
     * becomes false. Text and -1 layouts bind no images and leave loaded as it was.
     */
    private void applyNoDiggTheme() {
        if (viewType == 1) {
            if (article.mImageInfoList != null && !article.mImageInfoList.isEmpty()) {
                ensureMultiImageLayout();
                ViewUtils.setViewVisibility(multiImageLayout, View.VISIBLE);
                ImageInfo imageInfo0 = null;
                ImageInfo imageInfo1 = null;
                ImageInfo imageInfo2 = null;
                int count = article.mImageInfoList.size();
                if (count > 0) {
                    imageInfo0 = article.mImageInfoList.get(0);
                }
                // Each image is taken only if the one before it exists. A list of [a, null, c]
                // binds a and leaves slots 1 and 2 empty, while a list of two binds slots 0 and 1.
                if (imageInfo0 != null && count > 1) {
                    imageInfo1 = article.mImageInfoList.get(1);
                }
                if (imageInfo1 != null && count > 2) {
                    imageInfo2 = article.mImageInfoList.get(2);
                }
                bindImageInfo(itemImage0, imageInfo0);
                bindImageInfo(itemImage1, imageInfo1);
                bindImageInfo(itemImage2, imageInfo2);
                boolean isImageReady = imageReady.get();
                if (!isImageReady) {
                    unloadImages();
                    loaded = false;
                } else {
                    loaded = true;
                }
            }
        } else if (viewType == 0) {
            boolean isImageReady = imageReady.get();
            ViewGroup.LayoutParams params = rightPic.getLayoutParams();
            // Large screens use the shared DimenHolder size; others use this holder's
            // itemImageWidth and itemImageHeight.
            if (CountFormatter.isLargeScreen(context)) {
                params.width = DimenHolder.itemImageWidth;
                params.height = DimenHolder.itemImageHeight;
            } else {
                params.width = itemImageWidth;
                params.height = itemImageHeight;
            }
            rightPic.setLayoutParams(params);
            // Falls back to the first list image when there is no middle image. fillImageFlags
            // produces exactly this case on a non-Wi-Fi connection without the full-image
            // conditions, when it turns a list-only article into a right-image row.
            ImageInfo imageInfo = article.mMiddleImage;
            if (imageInfo == null && article.mImageInfoList != null && !article.mImageInfoList.isEmpty()) {
                imageInfo = article.mImageInfoList.get(0);
            }
            // Video articles show the duration label, which is left empty when the duration is not
            // positive.
            if (article.hasVideo()) {
                ViewUtils.setViewVisibility(rightVideoTime, View.VISIBLE);
                if (article.mVideoDuration > 0) {
                    rightVideoTime.setText(DurationFormatter.formatDuration(article.mVideoDuration));
                } else {
                    rightVideoTime.setText("");
                }
            } else {
                ViewUtils.setViewVisibility(rightVideoTime, View.GONE);
            }
            if (imageInfo != null) {
                bindImageInfo(rightPic, imageInfo);
            }
            if (!isImageReady) {
                unloadImages();
                loaded = false;
            } else {
                loaded = true;
            }
        } else if (viewType == 2) {
            boolean isImageReady = imageReady.get();
            boolean isRepin = feedItem.itemId > 0;
            ensureLargeImageLayout();
            largeImageLayout.setVisibility(View.VISIBLE);
            largeImageLayout.setClickable(false);
            // -1 means no height yet. Only cover styles 3 and 4 size against the full screen
            // width. Everything else falls back to itemWidth below.
            int height = -1;
            if (feedItem.hasVideoCover()) {
                switch (feedItem.videoStyle) {
                    // Style 2 shows the play icon and, for a positive duration, the duration label
                    // with its compound drawables cleared; applyDiggTheme restores that icon on
                    // detach for list-play rows.
                    case 2:
                        ViewUtils.setViewVisibility(largeImagePlay, View.VISIBLE);
                        if (article.mVideoDuration > 0) {
                            ViewUtils.setViewVisibility(largeVideoTime, View.VISIBLE);
                            largeVideoTime.setText(DurationFormatter.formatDuration(article.mVideoDuration));
                            largeVideoTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                        break;
                    // Styles 3 and 4 draw the title over the cover and size it against the full
                    // screen width; only style 3 also fills the duration and source on the cover.
                    case 3:
                    case 4:
                        ensureCoverLayout();
                        ViewUtils.setViewVisibility(coverTopShadow, View.VISIBLE);
                        ViewUtils.setText(coverTitle, article.mTitle);
                        if (feedItem.videoStyle == 3) {
                            ViewUtils.setText(coverDuration, DurationFormatter.formatDuration(article.mVideoDuration));
                            ViewUtils.setText(coverSource, article.mSource);
                        }
                        height = computeImageHeight(article, ViewUtils.getScreenWidth(context), isRepin, maxImageHeight);
                        break;
                }
            } else if (article.hasVideo()) {
                ViewUtils.setViewVisibility(largeVideoTime, View.VISIBLE);
                String durationText = article.mVideoDuration > 0 ? DurationFormatter.formatDuration(article.mVideoDuration) : "";
                largeVideoTime.setText(durationText);
            }

            // Example: itemWidth 600 and a 640x360 large image give 600*360/640 = 337. With a
            // positive itemId that value is used as is (capped at 3000); otherwise it is used only
            // if it fits within maxImageHeight.
            if (height < 0) {
                height = computeImageHeight(article, itemWidth, isRepin, maxImageHeight);
            }
            ViewUtils.updateLayout(largeImage, -3, height);
            ViewUtils.updateLayout(coverTopShadow, -3, height);

            if (itemListener != null) {
                FeedItemCallback listener = itemListener.get();
            }

            ImageInfo imageInfo = article.mLargeImage;

            // The progress drawable shows until an image arrives. The image info is stored under
            // the same tag id that unloadImages and applyInfoTheme later clear, and the background
            // level is reset to 0.
            largeImage.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().
                    getId("drawable", "jrtt_clip_progress_listpage"), appData.isNightMode()));
            largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), imageInfo);
            Drawable drawable = largeImage.getBackground();
            if (drawable != null) {
                drawable.setLevel(0);
            }

            // Big covers sit with zero side and top margins; applyDiggTheme restores them on
            // detach.
            if (feedItem.hasBigVideoCover()) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) largeImageLayout.getLayoutParams();
                params.leftMargin = 0;
                params.rightMargin = 0;
                params.topMargin = 0;
            }
            if (!isImageReady) {
                unloadImages();
                loaded = false;
            } else {
                loaded = true;
            }
        }
    }

    /**
     * For each bound image view that has image info, calls its loader's bindImage with false and
     * clears the tag, so a second call finds no info and does nothing. Large images use
     * primaryImageLoader when the current cell has a positive itemId and fallbackImageLoader
     * otherwise; big covers also show the play icon and bottom shadow.
     */
    @Override
    public void unloadImages() {
        if (viewType == 1) {
            if (imageLoader != null && multiImageLayout != null && multiImageLayout.getVisibility() == View.VISIBLE && itemImages != null) {
                for (int i = 0; i < 3; i++) {
                    ImageInfo imageInfo = getImageInfo(itemImages[i]);
                    if (imageInfo != null) {
                        imageLoader.bindImage(itemImages[i], imageInfo, false);
                        itemImages[i].setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
                    }
                }
            }
        } else if (viewType == 0) {
            if (imageLoader != null) {
                ImageInfo imageInfo = getImageInfo(rightPic);
                if (imageInfo != null) {
                    imageLoader.bindImage(rightPic, imageInfo, false);
                    rightPic.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
                }
            }
        } else if (viewType == 2) {
            // The loader is picked from the current feedItem here, whereas applyInfoTheme uses
            // hasRepinId as cached at bind.
            boolean isRepin = feedItem != null && feedItem.itemId > 0;

            ImageInfo imageInfo = getImageInfo(largeImage);
            if (imageInfo != null) {
                if (feedItem.hasBigVideoCover()) {
                    coverPlayIcon.setVisibility(View.VISIBLE);
                    coverBottomShadow.setVisibility(View.VISIBLE);
                }
                if (isRepin) {
                    if (primaryImageLoader != null) {
                        primaryImageLoader.bindImage(largeImage, imageInfo, false);
                        largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
                    }
                } else {
                    if (fallbackImageLoader != null) {
                        fallbackImageLoader.bindImage(largeImage, imageInfo, false);
                        largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
                    }
                }
            }
        }
    }

    /**
     * Detach-time release: each bound image view has its load cancelled and its view released
     * through the loader that bound it, and its tag cleared. The multi-image layout is then
     * hidden, and big covers hide the play icon and bottom shadow that unloadImages may have
     * shown.
     */
    private void applyInfoTheme() {
        if (viewType == 1) {
            if (imageLoader != null && multiImageLayout != null && multiImageLayout.getVisibility() == View.VISIBLE && itemImages != null) {
                for (int i = 0; i < 3; i++) {
                    ImageInfo imageInfo = getImageInfo(itemImages[i]);
                    if (imageInfo != null) {
                        imageLoader.cancelLoad(itemImages[i]);
                        imageLoader.releaseView(itemImages[i]);
                        itemImages[i].setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
                    }
                }
            }
            ViewUtils.setViewVisibility(multiImageLayout, View.GONE);
        } else if (viewType == 0) {
            if (imageLoader != null && rightPic != null) {
                imageLoader.cancelLoad(rightPic);
                imageLoader.releaseView(rightPic);
                rightPic.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
            }
        } else if (viewType == 2) {
            if (hasCompactLayout) {
                coverPlayIcon.setVisibility(View.GONE);
                coverBottomShadow.setVisibility(View.GONE);
            }
            if (hasRepinId) {
                if (primaryImageLoader != null) {
                    primaryImageLoader.cancelLoad(largeImage);
                    primaryImageLoader.releaseView(largeImage);
                    largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
                }
            } else {
                if (fallbackImageLoader != null) {
                    fallbackImageLoader.cancelLoad(largeImage);
                    fallbackImageLoader.releaseView(largeImage);
                    largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
                }
            }
        }
    }

    private void applyRightTheme() {
        if (bottomType == 0) {
            ensureInfoLayout();
            infoLayout.setVisibility(View.VISIBLE);
            popIcon.setOnClickListener(cardClickListener);
            bindCommentVisibility(popIcon);
            bindText(time, adActionHandler.formatTime(feedItem.behotTime * 1000L));
            bindImageOrSource(sourceIcon, label);
            bindCommentCount(commentCount);
            bindSourceText(source);
            showRecommendReason(commentCount);
        } else if (bottomType == 1) {
            ensureDiggLayout();
            diggInfoLayout.setVisibility(View.VISIBLE);
            LabelHelper.setFormattedCount(coverDigg, article.mDiggCount);
            LabelHelper.setFormattedCount(coverBury, article.mBuryCount);
            LabelHelper.setFormattedCount(coverCommentCount, article.mCommentCount);
            coverDigg.setSelected(article.mUserDigg);
            coverBury.setSelected(article.mUserBury);
            coverBury.setOnClickListener(actionClickListener);
            coverDigg.setOnClickListener(actionClickListener);
            coverCommentCount.setOnClickListener(actionClickListener);
            coverRepost.setOnClickListener(actionClickListener);
        } else if (bottomType == 2) {
            ensureNoDiggLayout();
            noDiggInfoLayout.setVisibility(View.VISIBLE);
            noDiggSource.setText(article.mSource);
            noDiggDuration.setText(DurationFormatter.formatDuration(article.mVideoDuration));
            ViewUtils.setViewVisibility(coverSource, View.GONE);
            ViewUtils.setViewVisibility(coverDuration, View.GONE);
            LabelHelper.setFormattedCount(noDiggComment, article.mCommentCount);
            noDiggComment.setOnClickListener(actionClickListener);
            noDiggRepost.setOnClickListener(actionClickListener);
        }
    }

    /**
     * When the abstract area shows a comment but no abstract text, the comment is pulled up to the
     * top; applyAbstractTheme restores the gap on detach.
     */
    private void applyRightInfoTheme() {
        if (abstractLayout != null && abstractLayout.getVisibility() != View.GONE && itemAbstract.getVisibility() == View.GONE
                && commentContent.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) commentContent.getLayoutParams();
            layoutParams.topMargin = 0;
        }

    }

    /**
     * Detach counterpart of applyRightInfoTheme: under the same condition it restores the
     * comment's top gap, then hides the abstract area and removes the comment's click listener.
     * Does nothing when the area is missing or already gone.
     */
    private void applyAbstractTheme() {
        if (abstractLayout != null && abstractLayout.getVisibility() != View.GONE) {
            if (itemAbstract.getVisibility() == View.GONE && commentContent.getVisibility() == View.VISIBLE) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) commentContent.getLayoutParams();
                layoutParams.topMargin = context.getResources()
                        .getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_item_abstract_comment_gap"));
            }
            abstractLayout.setVisibility(View.GONE);
            commentContent.setOnClickListener(null);
        }
    }

    /**
     * Big-cover cells, and holders without an imageDecorator, skip both the base resize and the
     * load. Otherwise the base sizes the view and imageDecorator loads the image into it.
     */
    @Override
    protected void resizeImage(ImageInfo imageInfo, ImageView image) {
        if (imageInfo != null && image != null && imageDecorator != null && !feedItem.hasBigVideoCover()) {
            super.resizeImage(imageInfo, image);
            imageDecorator.load(image, imageInfo);
        }
    }

    /**
     * Label priority: a repinned article shows the collected label (type 12). Otherwise the base
     * label is kept if the base made it visible, and outside layout mode 3 the label is hidden. In
     * mode 3 the second tip (type 11) wins over the first tip (type 10), and empty text hides the
     * label.
     */
    @Override
    protected void bindSource(TextView label) {
        String text = null;
        int type = 0;
        if (article != null && article.mUserRepin) {
            text = context.getResources().getString(ResourcesId.inst().getId("string", "jrtt_collected_article"));
            type = 12;
        } else {
            super.bindSource(label);
            if (label != null && label.getVisibility() == View.VISIBLE) {
                return;
            }
            if (!isLayoutMode3()) {
                ViewUtils.setViewVisibility(label, View.GONE);
                return;
            }
            if (feedItem.hasSecondTip()) {
                text = context.getResources().getString(ResourcesId.inst().getId("string", "jrtt_recommend_article"));
                type = 11;
            } else if (feedItem.hasFirstTip()) {
                text = context.getResources().getString(ResourcesId.inst().getId("string", "jrtt_hot_article"));
                type = 10;
            }
        }
        if (!StringUtils.isEmpty(text)) {
            ViewUtils.setViewVisibility(label, View.VISIBLE);
            LabelHelper.styleLabel(context, label, type, text);
        } else {
            ViewUtils.setViewVisibility(label, View.GONE);
        }
    }

    /**
     * Shows the abstract only in layout mode 1 and only for cells without a big cover. The text is
     * the article's abstract with categoryIds keywords highlighted, and it is disabled once the
     * article has a read timestamp.
     */
    private void applyCoverTheme() {
        if (article == null || !isLayoutMode1() || feedItem.hasBigVideoCover()) {
            ViewUtils.setViewVisibility(itemAbstract, View.GONE);
            return;
        }
        boolean isValid = feedItem.tagIds != null && feedItem.tagIds.length != 0;
        // Abstract is forced when the cell has no title tags but has abstract tags
        boolean isTagged = false;
        if (isValid) {
            isTagged = false;
        } else if (feedItem.categoryIds != null && feedItem.categoryIds.length > 0) {
            isTagged = true;
        }
        String abstractStr = null;
        // Example: no tagIds, categoryIds of length 1 and the abstract preference off still show
        // the abstract; when the cell has any tagIds, the preference alone decides.
        if (appData.isShowAbstract() || isTagged) {
            abstractStr = article.mAbstract;
        }
        if (!StringUtils.isEmpty(abstractStr)) {
            ensureAbstractLayout();
            abstractLayout.setVisibility(View.VISIBLE);
            itemAbstract.setText(highlightKeywords(context, abstractStr, feedItem.categoryIds, appData.isNightMode()));
            itemAbstract.setEnabled(article.mReadTimestamp <= 0);
            ViewUtils.setViewVisibility(itemAbstract, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(itemAbstract, View.GONE);
        }
    }

    /**
     * Shows the article's comment only in layout mode 2. Preference value 2 hides every comment, 1
     * hides unselected comments for logged-in users, and any other value shows it. The text is the
     * user name, a verified marker, a colon and the comment.
     */
    void bindComment() {
        if (!isLayoutMode2()) {
            ViewUtils.setViewVisibility(commentContent, View.GONE);
            return;
        }
        boolean isNightMode = appData.isNightMode();
        boolean isChecked = article.mComment != null;
        if (isChecked) {
            int mode = appData.getListCommentPref();
            if (mode == 2 || (mode == 1 && spipeData.isLoggedIn() && !article.mComment.selected)) {
                isChecked = false;
            }
        }
        if (!isChecked) {
            ViewUtils.setViewVisibility(commentContent, View.GONE);
        } else {
            ensureAbstractLayout();
            commentContent.setOnClickListener(commentClickListener);
            abstractLayout.setVisibility(View.VISIBLE);
            ViewUtils.setViewVisibility(commentContent, View.VISIBLE);
            commentContent.setOnClickListener(commentClickListener);
            Comment comment = article.mComment;

            // Example: a three-character verified name gives spanStart 0 and spanEnd 3. The name
            // color covers 0 to 3, the icon span covers the marker at 3, and the comment text
            // starts at 6, after the colon and space.
            StringBuilder sb = new StringBuilder();
            int spanStart = 0;
            int spanEnd = 0;
            if (!StringUtils.isEmpty(comment.userName)) {
                spanStart = sb.length();
                sb.append(comment.userName);
                spanEnd = sb.length();
                if (comment.userVerified) {
                    // placeholder character replaced by the verified icon span
                    sb.append("v");
                }
                sb.append(": ");
            }
            if (comment.text != null) {
                sb.append(comment.text);
            }

            // spanEnd stays 0 when there is no user name, so plain text is set with no spans.
            if (spanEnd > 0) {
                SpannableString ss = new SpannableString(sb.toString());
                int color = NightModeManager.resolveColor(ResourcesId.inst()
                        .getId("color", "jrtt_ssxinzi5"), isNightMode);
                ss.setSpan(new ForegroundColorSpan(resources.getColor(color)), spanStart, spanEnd, 33);

                if (comment.userVerified) {
                    int iconId = NightModeManager.resolveColor(ResourcesId.inst()
                            .getId("drawable", "jrtt_vicon_review_textpage"), isNightMode);
                    VerifiedIconSpan ivp = new VerifiedIconSpan(context, iconId, 1);
                    ss.setSpan(ivp, spanEnd, spanEnd + 1, 33);
                }
                commentContent.setText(ss);
            } else {
                commentContent.setText(sb.toString());
            }
            // Unread articles use the normal comment color and read ones the disabled color, both
            // resolved for night mode.
            boolean read = article.mReadTimestamp <= 0;
            commentContent.setTextColor(context.getResources().getColor(NightModeManager.resolveColor(read ? ResourcesId.inst()
                    .getId("color", "jrtt_ssxinzi1") : ResourcesId.inst().getId("color", "jrtt_ssxinzi1_disable"), isNightMode)));

            // Under a big cover, the comment loses its padding and background, the abstract area
            // loses its bottom margin, and the bar gets the with-comment padding; applyDiggTheme
            // reverses each of these on detach.
            if (viewType == 2 && feedItem.hasBigVideoCover()) {
                setActionPadding(bottomType, true);
                int padding = context.getResources()
                        .getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_comment_video_padding_bottom"));
                commentContent.setPadding(0, 0, 0, padding);
                commentContent.setBackgroundResource(0);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) abstractLayout.getLayoutParams();
                marginParams.bottomMargin = 0;
            }
        }
    }

    /**
     * Changes only the bottom padding of the four views in bar 1 or bar 2 and keeps their other
     * paddings; bottomType 0 has no bar, so nothing changes. enableComment picks the padding used
     * when a comment sits below the bar.
     */
    private void setActionPadding(int bottomType, boolean enableComment) {
        View[] views = null;
        if (bottomType == 1) {
            views = new View[]{coverDigg, coverBury, coverCommentCount, coverRepost};
        } else if (bottomType == 2) {
            views = new View[]{noDiggSource, noDiggDuration, noDiggComment, noDiggRepost};
        }
        if (views == null || views.length == 0) {
            return;
        }
        int padding;
        if (enableComment) {
            padding = context.getResources()
                    .getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_video_digg_padding_bottom_with_comment"));
        } else {
            padding = context.getResources()
                    .getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_video_digg_padding_bottom_normal"));
        }
        for (View view : views) {
            if (view != null) {
                int left = view.getPaddingLeft();
                int right = view.getPaddingRight();
                int top = view.getPaddingTop();
                view.setPadding(left, top, right, padding);
            }
        }
    }

    /**
     * Hidden for big covers and for cells without the share flag. In type-4 lists, a prefix string
     * followed by the cell's listTime replaces the source; a null or all-whitespace result hides
     * the label.
     */
    void bindSourceText(TextView label) {
        if (feedItem.hasBigVideoCover() || !feedItem.hasShareFlag()) {
            ViewUtils.setViewVisibility(label, View.GONE);
            return;
        }
        String source = article.mSource;
        if (feedListType == 4) {
            source = context.getString(ResourcesId.inst().getId("string", "jrtt_pgc_detail_count_prefix")) + String.valueOf(feedItem.listTime);
        }
        if (source != null && !StringUtils.isEmpty(source.trim())) {
            ViewUtils.setViewVisibility(label, View.VISIBLE);
            label.setText(source);
        } else {
            ViewUtils.setViewVisibility(label, View.GONE);
        }
    }

    /**
     * Requires the banner flag. The cell's infoDesc wins when present. Otherwise type-4 lists show
     * the repin prefix followed by the formatted repin count, and other lists show the formatted
     * comment count followed by the comment string.
     */
    void bindCommentCount(TextView commentCount) {
        if (!feedItem.hasBannerFlag()) {
            ViewUtils.setViewVisibility(commentCount, View.GONE);
            return;
        }

        String desc = feedItem.infoDesc;
        if (!StringUtils.isEmpty(desc)) {
            commentCount.setText(desc);
            ViewUtils.setViewVisibility(commentCount, View.VISIBLE);
            return;
        }

        int count = article.mCommentCount;
        if (feedListType == 4) {
            count = article.mRepinCount;
            commentCount.setText(context.getString(ResourcesId.inst()
                    .getId("string", "jrtt_pgc_repin")) + CountFormatter.formatCount(count));
        } else {
            String content = context.getString(ResourcesId.inst()
                    .getId("string", "jrtt_comment_prefix"));
            commentCount.setText(CountFormatter.formatCount(count) + content);
        }
        ViewUtils.setViewVisibility(commentCount, View.VISIBLE);
    }

    /**
     * Highlights the cell's tagIds in the title. For disliked articles, strike-through is added to
     * the existing paint flags; only onDetached removes it, so recycled rows depend on that
     * detach. The title is disabled once the article has been read.
     */
    private void bindTitle(TextView title) {
        String text = article.mTitle;

        CharSequence charSequence = highlightKeywords(context, text, feedItem.tagIds, appData.isNightMode());
        title.setText(charSequence);

        int flags = title.getPaintFlags();
        if (article.mUserDislike) {
            title.setPaintFlags(flags | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        title.setEnabled(article.mReadTimestamp <= 0);
    }

    /**
     * Undoes the last bind: removes the root click listener, cancels the content preload, clears
     * loaded and removes strike-through, then runs the abstract, layout and image resets. The
     * article and viewType from the last bind are still set, and the resets rely on them.
     */
    @Override
    public void onDetached() {
        super.onDetached();
        rootGroup.setOnClickListener(null);
        // The preload is cancelled only when the article needs content preloading, the network is
        // connected and setAdapter supplied a loader; the task key is the article's item key.
        if (article != null && article.needPreloadContent() && networkMonitor.isConnected()) {
            if (preloader != null) {
                preloader.cancelTask(article.getItemKey(), null);
            }
        }
        loaded = false;
        if (article != null && article.mUserDislike) {
            // Picks the same title view that bindTitle used (rightTitle for right-image rows,
            // titleView otherwise) and clears only the strike-through bit.
            TextView title = viewType == 0 ? rightTitle : titleView;
            int flags = title.getPaintFlags();
            title.setPaintFlags(flags & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
        applyAbstractTheme();
        applyDiggTheme();
        applyInfoTheme();
    }

    /**
     * Part of the Playable contract; reports whether the last bind kept its images.
     */
    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Static scratch array shared by every instance. resolveImageLayout clears it, fills it and
     * reads it before returning, so its contents mean something only during that call.
     */
    private static boolean[] visibilityFlags = new boolean[3];

    // Returns 2 for a large image, 1 for three images, 0 for a right image, 3 for text only, -1 if not applicable.
    private static int resolveImageLayout(CellRef cellRef, int width, int maxHeight,
                                          NetworkMonitor networkMonitor) {
        if (cellRef != null && cellRef.article != null) {
            // Cells with a positive itemId and a nonzero dataSource get -1, as does any cellType
            // other than 0; these cells bind no images.
            if (cellRef.itemId > 0 && cellRef.dataSource != 0) {
                return -1;
            } else if (cellRef.cellType == 0) {
                // Cleared first because the array is shared across calls and instances.
                Arrays.fill(visibilityFlags, false);
                fillImageFlags(width, maxHeight, networkMonitor, cellRef, visibilityFlags);
                if (visibilityFlags[0]) {
                    return 2;
                } else if (visibilityFlags[1]) {
                    return 1;
                } else if (visibilityFlags[2]) {
                    return 0;
                } else {
                    return 3;
                }
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Scales the large image's height to imageWidth, keeping its aspect ratio. When itemType is
     * true the scaled height is used, at most 3000; when false it is used only if it fits within
     * maxHeight, otherwise maxHeight is returned. Returns 0 when there is no large image, its
     * width is not positive, or imageWidth is not positive.
     */
    private static int computeImageHeight(Article article, int imageWidth, boolean itemType,
                                          int maxHeight) {

        if (article != null && article.mLargeImage != null && article.mLargeImage.mWidth > 0 && imageWidth > 0) {
            // Example: imageWidth 720 and a 600x400 image give height 480. With maxHeight 400 and
            // itemType false the result is 400; with itemType true it is 480.
            int height = imageWidth * article.mLargeImage.mHeight / article.mLargeImage.mWidth;

            if (itemType || height <= maxHeight) {
                maxHeight = height;
            }

            if (itemType && maxHeight > 3000) {
                maxHeight = 3000;
            }

            return maxHeight;
        }

        return 0;
    }

    // Fills flags with {large image, image list, middle image} depending on the network and image preference.
    private static int fillImageFlags(int imageWidth, int imageHeight, NetworkMonitor networkMonitor,
                                      CellRef cellRef, boolean[] flags) {
        // Chooses at most one image kind for the cell and writes {large, list, middle} into flags,
        // returning the large height computed for it. A large image counts only when
        // computeImageHeight gives a positive height. Missing inputs return 0 without writing the
        // flags.
        if (cellRef == null || cellRef.article == null || flags == null || flags.length < 3) {
            return 0;
        }

        boolean isRepin = cellRef.itemId > 0 ? true : false;

        Article article = cellRef.article;
        int loadImagePref = AppData.getInstance().getLoadImagePref();

        boolean isWifi = networkMonitor.isWifi();
        boolean isConnected = networkMonitor.isConnected();

        int largeImageHeight = computeImageHeight(article, imageWidth, isRepin, imageHeight);
        boolean hasLargeImage = largeImageHeight > 0;
        boolean hasImageInfos = article.mImageInfoList != null && !article.mImageInfoList.isEmpty();
        boolean hasMiddleImage = article.mMiddleImage != null;

        // Videos with videoStyle 0 never use the large image.
        if (cellRef != null && cellRef.videoStyle == 0 && article.hasVideo()) {
            hasLargeImage = false;
        }

        // Full-image case: Wi-Fi, any connection with preference 1, a positive itemId with any
        // preference but 2, or a video cover. Here a large image beats the list, and the list
        // beats the middle image.
        if (isWifi || (isConnected && loadImagePref == 1) || (isRepin && loadImagePref != 2) || cellRef.hasVideoCover()) {
            if (hasLargeImage) {
                hasImageInfos = false;
                hasMiddleImage = false;
            } else if (hasImageInfos) {
                hasMiddleImage = false;
            }
        } else if (isConnected) {
            if (hasMiddleImage) {
                hasLargeImage = false;
                hasImageInfos = false;
            } else if (hasImageInfos) {
                hasLargeImage = false;
                hasImageInfos = false;
                hasMiddleImage = true;
            } else {
                hasLargeImage = false;
            }
        } else {
            if (hasImageInfos) {
                hasLargeImage = false;
                hasMiddleImage = false;
            } else {
                hasLargeImage = false;
            }
        }

        flags[0] = hasLargeImage;
        flags[1] = hasImageInfos;
        flags[2] = hasMiddleImage;

        // resolveImageLayout ignores this value and reads only the flags.
        return largeImageHeight;
    }
}
