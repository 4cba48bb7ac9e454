/*
 * Shared base for ad rows that show either a right thumbnail or a full-width image. Subclasses
 * choose which through applyDiggTheme: 1 for right, 2 for large, any other value for no image.
 * bindImage, unloadImages and applyCoverTheme all branch on that value, using the ImageLoader2 for
 * the large image and an AvatarLoader for the thumbnail. A shared preloadFlag decides at bind time
 * whether an image loads now or is parked in the view's image-info tag. Helpers bind titles,
 * source, info row and margins, and onDetached clears listeners, images and visibility.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.ss.android.sdk.minusscreen.common.category.LabelHelper;
import com.ss.android.sdk.minusscreen.common.ui.comments.ItemActionListener;
import com.ss.android.sdk.minusscreen.feed.ui.ArticleListAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseAdViewHolder extends BaseItemViewHolder implements ArticleListAdapter.Playable {

    /**
     * Stored from the constructor for subclasses.
     */
    protected int displayMode;
    /**
     * Loads the full-width image (layout 2) through bindImage, cancelLoad and releaseView.
     */
    protected ImageLoader2 primaryImageLoader;
    /**
     * Loads the right thumbnail (layout 1) through load and reset.
     */
    protected AvatarLoader secondaryImageLoader;
    /**
     * Used only by resizeImage.
     */
    protected AvatarLoader imageLoadCallback;
    /**
     * Read at each bindImage; null counts as clear.
     */
    AtomicBoolean preloadFlag;
    /**
     * Set by bindImage and reported through isLoaded; the default branch of bindImage leaves it
     * unchanged.
     */
    boolean imageLoaded;

    /**
     * applyMultiImageTheme puts clickListener on the pop icon and secondaryClickListener on the
     * root view.
     */
    final View.OnClickListener clickListener = new ActionClickListener(this);
    final View.OnClickListener secondaryClickListener = new DetailClickListener(this);

    public BaseAdViewHolder(Context context, NetworkMonitor networkMonitor, ItemActionListener listener,
            DiggBuryPresenter diggBuryPresenter, ImageLoader2 primaryImageLoader,
            AvatarLoader secondaryImageLoader, AvatarLoader imageLoadCallback,
            int source, AdActionHandler adActionListener, int filterWords, int skipSource,
            int skipTime, int cancelAction, int displayMode, AtomicBoolean preloadFlag, int cornerRadius) {
        super(context, networkMonitor, listener, diggBuryPresenter, source, adActionListener, filterWords,
                skipSource, skipTime, cancelAction, cornerRadius);
        this.displayMode = displayMode;
        this.primaryImageLoader = primaryImageLoader;
        this.secondaryImageLoader = secondaryImageLoader;
        this.imageLoadCallback = imageLoadCallback;
        this.preloadFlag = preloadFlag;
    }

    protected abstract void bindView(View view);

    protected abstract int applyInfoTheme();

    /**
     * Returns the layout kind for the current item. It is called again by bindImage,
     * applyCoverTheme and unloadImages, and each acts on whichever image it names at the time.
     */
    protected abstract int applyDiggTheme();

    /**
     * Supplies the text bindSource shows; an empty result hides the source view.
     */
    protected abstract String applyNoDiggTheme();

    /**
     * Called by bindImage before binding a right thumbnail.
     */
    protected abstract void applyNightTheme();

    /**
     * Called by bindImage before binding a large image.
     */
    protected abstract void applyVideoTheme();

    /**
     * Same as the full constructor, with a corner radius of 0.
     */
    public BaseAdViewHolder(Context context, NetworkMonitor networkMonitor,
            ItemActionListener listener, DiggBuryPresenter diggBuryPresenter,
            ImageLoader2 primaryImageLoader, AvatarLoader secondaryImageLoader,
            AvatarLoader imageLoadCallback, int source, AdActionHandler adActionListener,
            int filterWords, int skipSource, int skipTime, int cancelAction,
            int displayMode, AtomicBoolean preloadFlag) {
        this(context, networkMonitor, listener, diggBuryPresenter, primaryImageLoader,
                secondaryImageLoader, imageLoadCallback, source, adActionListener, filterWords,
                skipSource, skipTime, cancelAction, displayMode, preloadFlag, 0);
    }


    /**
     * Runs the base binding and then shows the info row in every case.
     */
    @Override
    protected void applyDivider(){
        super.applyDivider();
        ViewUtils.setVisibility(infoLayout, View.VISIBLE);
    }

    /**
     * A true toLarge shows both large-image blocks and hides the right-image block, and false does
     * the reverse; the two ad info containers are shown either way.
     */
    protected void updateVisibility(boolean toLarge) {
        ViewUtils.setVisibility(largeImageAdLayout, toLarge ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(largeImageLayout, toLarge ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(rightImageAdLayout, toLarge ? View.GONE : View.VISIBLE);
        ViewUtils.setVisibility(adInfoContainerRight, View.VISIBLE);
        ViewUtils.setVisibility(adInfoContainerLarge, View.VISIBLE);
    }

    /**
     * A null image returns at once. The layout kind picks the target view, and a missing view
     * returns without touching imageLoaded. With preloadFlag set, the info is parked in the view's
     * tag under a placeholder and imageLoaded becomes true. Otherwise the image loads now and
     * imageLoaded becomes false.
     */
    protected void bindImage(ImageInfo image) {
        if (image == null) {
            return;
        }

        boolean preloadImage = preloadFlag != null && preloadFlag.get();
        final int res = applyDiggTheme();

        switch (res) {
            case 1: {
                if (rightImageAdImage == null) {
                    return;
                }

                applyNightTheme();
                if (preloadImage) {
                    imageLoaded = true;
                    rightImageAdImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), image);
                    // The placeholder drawable's night variant is picked from nightMode.
                    rightImageAdImage.setBackgroundResource(NightModeManager.resolveColor(ResourcesId
                            .inst().getId("drawable", "jrtt_simple_image_holder_listpage"), nightMode));
                } else {
                    imageLoaded = false;
                    bindSecondaryImage(image);
                }
                break;
            }
            case 2: {
                if (largeImage == null) {
                    return;
                }

                applyVideoTheme();
                if (preloadImage) {
                    imageLoaded = true;
                    largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), image);
                    largeImage.setBackgroundResource(NightModeManager.resolveColor(ResourcesId
                            .inst().getId("drawable", "jrtt_simple_image_holder_listpage"), nightMode));
                } else {
                    imageLoaded = false;
                    bindPrimaryImage(image);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Needs a valid image, the large view and its loader. After binding, the tag is cleared so the
     * view no longer holds parked image info.
     */
    protected void bindPrimaryImage(ImageInfo image) {
        if (image == null || !image.isValid() || largeImage == null || primaryImageLoader == null) {
            return;
        }

        primaryImageLoader.bindImage(largeImage, image, false);
        largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
    }

    /**
     * Hides the tag icon before the loader check, so it stays hidden even when no loader is set.
     */
    protected void bindSecondaryImage(ImageInfo image) {
        if (image == null || !image.isValid() || rightImageAdImage == null) {
            return;
        }

        ViewUtils.setVisibility(rightImageAdTagIcon, View.GONE);

        if (secondaryImageLoader == null) {
            return;
        }

        secondaryImageLoader.load(rightImageAdImage, image);
        rightImageAdImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
    }

    /**
     * Empty content leaves the old text. Layout 1 writes the right-image title and hides the main
     * title, layout 2 writes the main title, and any other id does nothing. The view is enabled
     * only while readTimestamp is 0 or less; without a feed item the enabled state is left alone.
     */
    protected void bindTitleText(String content, int layoutId) {
        if (StringUtils.isEmpty(content)) {
            return;
        }

        TextView textView = null;
        switch (layoutId) {
            case 1: {
                textView = rightImageAdTitle;
                ViewUtils.setVisibility(titleView, View.GONE);
                break;
            }
            case 2: {
                textView = titleView;
                break;
            }
        }

        if (textView == null) {
            return;
        }

        ViewUtils.setVisibility(textView, View.VISIBLE);
        textView.setText(content);

        if (feedItem != null) {
            textView.setEnabled(feedItem.readTimestamp <= 0L);
        }
    }

    /**
     * The text comes from the subclass; label style 3 is used when there is no feed item.
     */
    @Override
    protected void bindSource(TextView source) {
        String sourceText = applyNoDiggTheme();
        if (StringUtils.isEmpty(sourceText) || source == null) {
            ViewUtils.setVisibility(source, View.GONE);
            return;
        }

        ViewUtils.setVisibility(source, View.VISIBLE);
        int sourceStyle = feedItem == null ? 3 : feedItem.labelStyle;
        LabelHelper.styleLabel(context, source, sourceStyle, sourceText);
    }

    /**
     * Always sets the right-image margin first. Layout 2 overrides it with the large-image margin,
     * and any other id keeps the right-image value.
     */
    protected void setRightMargin(View view, int layoutId) {
        if (view == null) {
            return;
        }

        final ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int rightMargin = resources.getDimensionPixelOffset(
                ResourcesId.inst().getId("dimen", "jrtt_right_image_ad_info_layout_right_margin"));
        layoutParams.rightMargin = rightMargin;
        switch (layoutId) {
            case 2: {
                rightMargin = resources.getDimensionPixelOffset(
                        ResourcesId.inst().getId("dimen", "jrtt_large_image_ad_info_layout_right_margin"));
                layoutParams.rightMargin = rightMargin;
                break;
            }
        }
    }

    protected void hideText(TextView sourceOriginal) {
        ViewUtils.setVisibility(sourceOriginal, View.GONE);
    }

    protected void applyRightTheme() {
        ViewUtils.setVisibility(commentCount, View.GONE);
    }

    protected void applyRightInfoTheme() {
        ViewUtils.setVisibility(altMark, View.GONE);
    }

    protected void applyMultiImageTheme() {
        setClickListener(rootGroup, secondaryClickListener);
        setClickListener(popIcon, clickListener);
    }

    /**
     * Fills the info row. It binds the source icon or label, hides the source text and comment
     * count, and shows the time formatted from behotTime times 1000 as a long (e.g. 1700 becomes
     * 1700000). It then sets comment visibility and hides altMark.
     */
    protected void applyAbstractTheme() {
        bindImageOrSource(sourceIcon, label);
        hideText(source);
        applyRightTheme();
        bindText(time, adActionHandler.formatTime(feedItem.behotTime * 1000L));
        bindCommentVisibility(popIcon);
        applyRightInfoTheme();
    }

    /**
     * Returns before the base resize when anything is null, so neither the resize nor the load
     * happens.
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
     * Points the shared ad-view fields at the right-image set (1) or the large-image set (2), so
     * later binding writes into the visible layout; other values leave the fields as they were.
     */
    protected void applyImageStyle(int res) {
        BaseItemViewHolder.AdViewRefs refs = null;

        switch (res) {
            case 1: {
                refs = rightAdRefs;
                break;
            }
            case 2: {
                refs = largeAdRefs;
                break;
            }
        }

        if (refs == null) {
            return;
        }

        adActionButtonLayout = refs.actionButtonLayout;
        adActionIcon = refs.actionIcon;
        adActionText = refs.actionText;
        adInfoTextView = refs.infoTextView;
        appAdInfoLayout = refs.appAdInfoLayout;
        adNameView = refs.adNameView;
        adDetailView = refs.adDetailView;
        adDownloadLayout = refs.adDownloadLayout;
        adDownloadSize = refs.adDownloadSize;
        adDownloadStatus = refs.adDownloadStatus;
        adDownloadProgress = refs.adDownloadProgress;
        lbsAdLayout = refs.lbsAdLayout;
        lbsAddress = refs.lbsAddress;
        lbsCurrentPrice = refs.lbsCurrentPrice;
        lbsOriginPrice = refs.lbsOriginPrice;
        lbsSoldNumber = refs.lbsSoldNumber;
    }

    @Override public boolean isLoaded() {
        return imageLoaded;
    }

    @Override public void setLoaded(boolean imageLoaded) {
        this.imageLoaded = imageLoaded;
    }

    /**
     * Releases the image named by the current layout kind and clears the view's tag: the thumbnail
     * through reset, the large image through cancelLoad then releaseView. A missing view or loader
     * skips the release.
     */
    protected void applyCoverTheme() {
        final int res = applyDiggTheme();

        switch (res) {
            case 1: {
                if (secondaryImageLoader == null || rightImageAdImage == null) {
                    return;
                }

                secondaryImageLoader.reset(rightImageAdImage);
                rightImageAdImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
                break;
            }
            case 2: {
                if (primaryImageLoader == null || largeImage == null) {
                    return;
                }

                primaryImageLoader.cancelLoad(largeImage);
                primaryImageLoader.releaseView(largeImage);
                largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
                break;
            }
            case 0:
            default: {
                break;
            }
        }
    }

    /**
     * Listeners are dropped first and images released before visibility is reset. The row then
     * returns to its default: main title shown, and the info row and all image blocks hidden.
     */
    @Override
    public void onDetached() {
        super.onDetached();

        setClickListener(rootGroup, null);
        setClickListener(popIcon, null);
        setClickListener(largeImageLayout, null);

        applyCoverTheme();
        ViewUtils.setVisibility(titleView, View.VISIBLE);
        ViewUtils.setVisibility(infoLayout, View.GONE);
        ViewUtils.setVisibility(largeImageLayout, View.GONE);
        ViewUtils.setVisibility(largeImageAdLayout, View.GONE);
        ViewUtils.setVisibility(rightImageAdLayout, View.GONE);
    }

    /**
     * Loads a parked image by reading the image info on the active view and passing it to the bind
     * method for that layout. That method ignores null or invalid info and clears the tag.
     */
    @Override public void unloadImages() {
        final int res = applyDiggTheme();

        switch (res) {
            case 1: {
                bindSecondaryImage(getImageInfo(rightImageAdImage));
                break;
            }
            case 2: {
                bindPrimaryImage(getImageInfo(largeImage));
                break;
            }
        }
    }

}
