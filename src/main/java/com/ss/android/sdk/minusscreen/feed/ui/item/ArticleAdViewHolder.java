/*
 * Binds a short-video-backed ad into a feed row in one of three layouts held in displayMode: 0
 * with no image, 1 with a right thumbnail, 2 with a full-width image. The overridden applyDivider
 * takes the item's shortVideo as adInfo and picks the layout and image in applyDiggTheme. It then
 * fills the title and info rows in applyNightTheme, which reads the mode just chosen. In mode 1 a
 * pre-draw listener may later move the info row if the title wraps. onDetached undoes the layout
 * for the same mode and releases image loads, while the shared preloadFlag decides at bind time
 * whether images bind at once.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.app.AdActionHandler;
import com.ss.android.sdk.article.base.app.AvatarLoader;
import com.ss.android.sdk.article.base.app.DiggBuryPresenter;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.common.category.CountFormatter;
import com.ss.android.sdk.minusscreen.common.category.DimenHolder;
import com.ss.android.sdk.minusscreen.common.category.LabelHelper;
import com.ss.android.sdk.minusscreen.common.model.ShortVideoItem;
import com.ss.android.sdk.minusscreen.common.ui.comments.ItemActionListener;
import com.ss.android.sdk.minusscreen.feed.ui.ArticleListAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

public class ArticleAdViewHolder extends BaseItemViewHolder implements ArticleListAdapter.Playable {

    /**
     * Reported through isLoaded; it is set at bind time from preloadFlag and cleared on detach.
     */
    private boolean imageLoaded;
    /**
     * Loader for the right thumbnail in mode 1.
     */
    private ImageLoader2 primaryImageLoader;
    /**
     * Loader for the full-width image in mode 2.
     */
    private ImageLoader2 secondaryImageLoader;
    /**
     * Used only by resizeImage to load the resized image into its view.
     */
    private AvatarLoader imageLoadCallback;
    /**
     * Shared with other holders and read at each bind; this class never writes it.
     */
    private AtomicBoolean preloadFlag;
    /**
     * Holds 0, 1 or 2 as chosen by applyDiggTheme. It is not reset on detach, so onDetached tears
     * down the layout of the last bind.
     */
    private int displayMode;
    /**
     * Package-visible so the pre-draw listener can log its title; it is null when the feed item
     * has no shortVideo.
     */
    ShortVideoItem adInfo;

    // moves the info row below the right title once that title wraps past two lines
    private ViewTreeObserver.OnPreDrawListener titleWrapListener = new ArticleAdPreDrawListener(this);
    /**
     * Built once per holder and reused across binds; the listener reads the position when tapped,
     * so a recycled holder reports its current row.
     */
    final View.OnClickListener clickListener = new ArticleAdPrimaryClickListener(this);
    /**
     * Set on the pop icon of whichever info row is shown.
     */
    final View.OnClickListener secondaryClickListener = new ArticleAdSecondaryClickListener(this);

    public ArticleAdViewHolder(Context context, NetworkMonitor networkMonitor,
            ItemActionListener listener, DiggBuryPresenter presenter,
            ImageLoader2 primaryImageLoader, ImageLoader2 secondaryImageLoader, AvatarLoader imageLoadCallback,
            int source, AdActionHandler adActionListener, int filterWords, int skipSource,
            int skipTime, int cancelAction, int cornerRadius, AtomicBoolean preloadFlag) {
        super(context, networkMonitor, listener, presenter, source, adActionListener, filterWords,
                skipSource, skipTime, cancelAction, cornerRadius);
        this.primaryImageLoader = primaryImageLoader;
        this.secondaryImageLoader = secondaryImageLoader;
        this.imageLoadCallback = imageLoadCallback;
        this.preloadFlag = preloadFlag;
    }

    /**
     * Same as the full constructor, with a corner radius of 0.
     */
    public ArticleAdViewHolder(Context context, NetworkMonitor networkMonitor,
            ItemActionListener listener, DiggBuryPresenter presenter,
            ImageLoader2 primaryImageLoader, ImageLoader2 secondaryImageLoader, AvatarLoader imageLoadCallback,
            int source, AdActionHandler adActionListener, int filterWords, int skipSource, int skipTime,
            int cancelAction, AtomicBoolean preloadFlag) {
        this(context, networkMonitor, listener, presenter, primaryImageLoader, secondaryImageLoader,
                imageLoadCallback, source, adActionListener, filterWords, skipSource, skipTime, cancelAction,
                0, preloadFlag);
    }

    /**
     * Order matters here. applyDiggTheme sets displayMode and the image, and applyNightTheme then
     * lays out the title and info rows for that mode. An item with no shortVideo stops after the
     * base binding and gets no root click listener.
     */
    @Override
    protected void applyDivider() {
        super.applyDivider();
        adInfo = feedItem.shortVideo;
        if (adInfo == null) {
            return;
        }
        rootGroup.setOnClickListener(clickListener);
        applyDiggTheme();
        applyNightTheme();
    }

    /**
     * Mode 1 puts the title and info row in the right column and registers the wrap check. Any
     * other mode binds the main title and info row, and mode 0 also sets a 5 dp top margin on the
     * info row.
     */
    private void applyNightTheme() {
        if (displayMode == 1) {
            titleView.setVisibility(View.GONE);
            bindTitle(rightTitle);
            ensureRightInfoLayout();
            rightInfoLayout.setVisibility(View.VISIBLE);
            rightPopIcon.setOnClickListener(secondaryClickListener);
            bindCommentVisibility(rightPopIcon);
            bindImageOrSource(rightSourceIcon, rightLabel);
            ViewUtils.setVisibility(rightCommentCount, View.GONE);
            bindLabel(rightSource);
            // Removing before adding keeps a rebind from registering the listener a second time
            // while an earlier registration has not yet fired.
            rightTitle.getViewTreeObserver().removeOnPreDrawListener(titleWrapListener);
            rightTitle.getViewTreeObserver().addOnPreDrawListener(titleWrapListener);
        } else {
            bindTitle(titleView);
            ensureInfoLayout();
            infoLayout.setVisibility(View.VISIBLE);
            popIcon.setOnClickListener(secondaryClickListener);
            bindCommentVisibility(popIcon);
            // Multiplying by 1000L makes the product a long, so scaling behotTime up does not
            // overflow int arithmetic.
            bindText(time, adActionHandler.formatTime(feedItem.behotTime * 1000L));
            bindImageOrSource(sourceIcon, label);
            ViewUtils.setVisibility(rightCommentCount, View.GONE);
            bindLabel(source);
            if (displayMode == 0) {
                Logger.e("BaseItemViewHolder", "article ad view holder 151:" + adInfo.title);
                final ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) infoLayout
                                .getLayoutParams();
                layoutParams.topMargin = (int) ViewUtils.dip2Px(context, 5.0F);
            }
        }
    }

    /**
     * If any argument or imageLoadCallback is null, it returns before the base resize, so the view
     * is neither resized nor loaded.
     */
    @Override
    protected void resizeImage(ImageInfo image, ImageView imageView) {
        if (image == null || imageView == null || imageLoadCallback == null) {
            return;
        }

        super.resizeImage(image, imageView);
        imageLoadCallback.load(imageView, image);
    }

    /**
     * Hidden when there is no ad or its source text is empty; otherwise the text is styled with
     * the feed item's label style.
     */
    @Override
    protected void bindSource(TextView view) {
        if (adInfo == null || StringUtils.isEmpty(adInfo.source)) {
            ViewUtils.setVisibility(view, View.GONE);
            return;
        }

        ViewUtils.setVisibility(view, View.VISIBLE);
        LabelHelper.styleLabel(context, view, feedItem.labelStyle, adInfo.source);
    }

    /**
     * Clears the root click listener and the loaded flag. It then undoes the layout and cancels
     * image loads for the mode of the last bind.
     */
    @Override public void onDetached() {
        super.onDetached();
        rootGroup.setOnClickListener(null);
        imageLoaded = false;
        applyVideoTheme();
        applyMultiImageTheme();
    }

    /**
     * Reverses applyNightTheme and the pre-draw listener for the stored mode. Mode 0 restores a 6
     * dp top margin. Mode 1 unregisters a pending wrap check and, when the title had wrapped past
     * two lines, hides the info row and restores the bottom margin that the listener set to 0.
     * Mode 2 hides the large image block.
     */
    private void applyVideoTheme() {
        if (displayMode == 0) {
            infoLayout.setVisibility(View.GONE);
            popIcon.setOnClickListener(null);
            Logger.e("BaseItemViewHolder", "article ad view holder 191:");
            final ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) infoLayout
                            .getLayoutParams();
            layoutParams.topMargin = (int) ViewUtils.dip2Px(context, 6.0F);
        } else if (displayMode == 1) {
            titleView.setVisibility(View.VISIBLE);
            rightTitleLayout.setVisibility(View.GONE);
            rightInfoLayout.setVisibility(View.GONE);
            rightTitle.getViewTreeObserver().removeOnPreDrawListener(titleWrapListener);
            rightPopIcon.setOnClickListener(null);

            if (rightTitle.getLineCount() > 2 && infoLayout != null) {
                infoLayout.setVisibility(View.GONE);
                final ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) rightTitleLayout
                                .getLayoutParams();
                layoutParams.bottomMargin =
                        context.getResources().getDimensionPixelSize(
                                ResourcesId.inst().getId("dimen", "jrtt_feed_item_vertical_margin"));
                popIcon.setOnClickListener(null);
            }
        } else if (displayMode == 2) {
            largeImageLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            popIcon.setOnClickListener(null);
        }
    }

    /**
     * Cancels any pending load and releases the image view for the mode, then clears its
     * image-info tag so a recycled view carries no old image; mode 0 has no image to release.
     */
    private void applyMultiImageTheme() {
        if (displayMode == 1) {
            if (primaryImageLoader == null || rightPic == null) {
                return;
            }
            primaryImageLoader.cancelLoad(rightPic);
            primaryImageLoader.releaseView(rightPic);
            rightPic.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
        } else if (displayMode == 2) {
            if (secondaryImageLoader == null) {
                return;
            }
            secondaryImageLoader.cancelLoad(largeImage);
            secondaryImageLoader.releaseView(largeImage);
            largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
        }
    }

    /**
     * Part of the ArticleListAdapter.Playable contract, together with setLoaded and unloadImages.
     */
    @Override public boolean isLoaded() {
        return imageLoaded;
    }

    @Override public void setLoaded(boolean imageLoaded) {
        this.imageLoaded = imageLoaded;
    }

    /**
     * Binds the image that bind time left waiting. It looks up the image info for the active view,
     * hands it to that mode's loader with false, and clears the tag. It does nothing without a
     * loader or image info, and mode 0 does nothing at all.
     */
    @Override public void unloadImages() {
        if (displayMode == 1) {
            if (primaryImageLoader == null) {
                return;
            }
            ImageInfo image = getImageInfo(rightPic);
            if (image == null) {
                return;
            }
            primaryImageLoader.bindImage(rightPic, image, false);
            rightPic.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
        } else if (displayMode == 2) {
            ImageInfo image = getImageInfo(largeImage);
            if (image == null || secondaryImageLoader == null) {
                return;
            }
            secondaryImageLoader.bindImage(largeImage, image, false);
            largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
        }
    }

    /**
     * Picks displayMode, starting from 0. Mode 1 needs detail images allowed, a right-image
     * display type and an image url. Otherwise mode 2 needs large images allowed, a large-image
     * display type, an item width of at least 40, an image url and a positive image size. If both
     * fail, the mode stays 0 and no image is shown.
     */
    private void applyDiggTheme() {
        boolean hasLargeImages;
        boolean hasDetailImages;
        displayMode = 0;

        boolean[] results = new boolean[2];
        // results[0] gates the large-image mode below and results[1] gates the right-image mode.
        appData.loadImageFlags(networkMonitor, results);
        hasLargeImages = results[0];
        hasDetailImages = results[1];

        // the right image mode is checked first
        if (!hasDetailImages || adInfo.displayType != ShortVideoItem.DISPLAY_RIGHT_IMAGE
                || StringUtils.isEmpty(adInfo.imageUrl)) {
            // otherwise fall back to the large image mode
            if (!(hasLargeImages && adInfo.displayType == ShortVideoItem.DISPLAY_LARGE_IMAGE)) {
                return;
            }

            boolean showLargeImage = itemWidth > 0 && !StringUtils.isEmpty(adInfo.imageUrl)
                    && adInfo.imageWidth > 0 && adInfo.imageHeight > 0;
            int height = 3000;
            if (showLargeImage) {
                // Scales the image height to the item width. For example, width 360 with a 400x200
                // image gives 360*200/400 = 180; a 100x2000 image would give 7200, so the height
                // stays 3000.
                int scaledHeight = itemWidth * adInfo.imageHeight / adInfo.imageWidth;
                // the height is capped at 3000
                if (scaledHeight <= 3000) {
                    height = scaledHeight;
                }
            } else {
                height = 0;
            }

            //give up the image when it's narrower than 40 pixels
            if (itemWidth < 40) {
                showLargeImage = false;
            }
            if (!showLargeImage) {
                return;
            }
            displayMode = 2;
            ensureLargeImageLayout();
            largeImageLayout.setVisibility(View.VISIBLE);
            ViewUtils.updateLayout(largeImage, -3, height);

            ImageInfo image = new ImageInfo(adInfo.imageUrl, null);
            // Shows a progress placeholder (the night variant when night mode is on) and tags the
            // view with the image info to load.
            largeImage.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId(
                    "drawable", "jrtt_clip_progress_listpage"), appData.isNightMode()));
            largeImage
                    .setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), image);

            final Drawable drawableProgress = largeImage.getBackground();
            if (drawableProgress != null) {
                drawableProgress.setLevel(0);
            }

            // A clear flag binds the tagged image now through unloadImages and reports not loaded;
            // a set flag leaves the tag in place and reports loaded.
            if (!preloadFlag.get()) {
                unloadImages();
                imageLoaded = false;
            } else {
                imageLoaded = true;
            }
        } else {
            displayMode = 1;
            ensureRightTitleLayout();
            rightTitleLayout.setVisibility(View.VISIBLE);

            // size the right image
            final ViewGroup.LayoutParams layoutParams = rightPic.getLayoutParams();
            // Large screens take the shared DimenHolder size; other screens use this holder's own
            // image size.
            if (CountFormatter.isLargeScreen(context)) {
                layoutParams.width = DimenHolder.itemImageWidth;
                layoutParams.height = DimenHolder.itemImageHeight;
            } else {
                layoutParams.width = itemImageWidth;
                layoutParams.height = itemImageHeight;
            }
            // Setting the params back makes the view lay out again with the new size.
            rightPic.setLayoutParams(layoutParams);

            ImageInfo image = new ImageInfo(adInfo.imageUrl, null);
            bindImageInfo(rightPic, image);
            if (!preloadFlag.get()) {
                unloadImages();
                imageLoaded = false;
            } else {
                imageLoaded = true;
            }
        }
    }

    /**
     * The title is enabled only while readTimestamp is 0 or less, so an item with a positive read
     * time shows a disabled title.
     */
    private void bindTitle(TextView titleView) {
        titleView.setText(adInfo.title);
        titleView.setEnabled(feedItem.readTimestamp <= 0L);
    }

    /**
     * Hidden when the item does not show labels. An empty or whitespace-only label returns without
     * touching visibility, so the view keeps its previous state. Otherwise the trimmed text is
     * shown, e.g. " hot " becomes "hot".
     */
    void bindLabel(TextView label) {
        if (!feedItem.showLabel()) {
            ViewUtils.setVisibility(label, View.GONE);
            return;
        }

        String labelText = adInfo.label;
        if (StringUtils.isEmpty(labelText) || StringUtils.isEmpty(labelText.trim())) {
            return;
        }

        ViewUtils.setVisibility(label, View.VISIBLE);
        label.setText(labelText.trim());
    }
}
