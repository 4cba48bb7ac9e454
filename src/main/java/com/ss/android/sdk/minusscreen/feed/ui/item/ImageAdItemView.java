/*
 * Binds a feed item's extInfo (a SourceInfo) as an ad cell with a title, an optional large image
 * and an info row of source, time and label. applyDivider is the entry point: it stores adData,
 * sets the root click listener and fills the views, and onDetached undoes the image load, listener
 * and layout visibility. The loaded flag, read and written through the Playable interface, becomes
 * true when the AtomicBoolean given at construction is already set at bind time; otherwise
 * unloadImages passes the tagged image to imageListener.bindImage and the flag becomes false.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.app.AdActionHandler;
import com.ss.android.sdk.article.base.app.DiggBuryPresenter;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.common.model.content.SourceInfo;
import com.ss.android.sdk.minusscreen.common.ui.comments.ItemActionListener;
import com.ss.android.sdk.minusscreen.feed.ui.ArticleListAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

public class ImageAdItemView extends BaseItemViewHolder implements ArticleListAdapter.Playable {
    /**
     * Root clicks go to LoginClickListener and pop-icon clicks to AdActionClickListener; both are
     * created once per holder.
     */
    final View.OnClickListener primaryClickListener = new LoginClickListener(this);
    final View.OnClickListener secondaryClickListener = new AdActionClickListener(this);
    private boolean loaded = false;
    private ImageLoader2 imageListener;
    /**
     * The AtomicBoolean given at construction; bindLargeImage reads it on each bind to decide how
     * the image is handled.
     */
    private AtomicBoolean finishedFlag;
    SourceInfo adData;

    public ImageAdItemView(Context context, NetworkMonitor service, ItemActionListener dataCallback, DiggBuryPresenter presenter, ImageLoader2 imageListener, int maxExtraRight, AdActionHandler actionHandler, int maxRightNone, int maxRight, int maxLeft, int maxRightText, int maxExtra, AtomicBoolean initialized) {
        super(context, service, dataCallback, presenter, maxExtraRight, actionHandler, maxRightNone, maxRight, maxLeft, maxRightText, maxExtra);
        this.imageListener = imageListener;
        this.finishedFlag = initialized;
    }

    public ImageAdItemView(Context context, NetworkMonitor service, ItemActionListener dataCallback, DiggBuryPresenter presenter, ImageLoader2 imageListener, int maxExtraRight, AdActionHandler actionHandler, int maxRightNone, int maxRight, int maxLeft, int maxRightText, AtomicBoolean initialized) {
        this(context, service, dataCallback, presenter, imageListener, maxExtraRight, actionHandler, maxRightNone, maxRight, maxLeft, maxRightText, 0, initialized);
    }

    @Override
    protected void applyDivider() {
        super.applyDivider();
        // adData is replaced on every bind, and a null extInfo ends the bind after the base
        // class's work.
        adData = feedItem.extInfo;
        if (adData == null) {
            return;
        }
        rootGroup.setOnClickListener(this.primaryClickListener);
        titleView.setText(highlightKeywords(context, adData.title, feedItem.tagIds, appData.isNightMode()));
        titleView.setEnabled(true);
        bindLargeImage();
        bindInfoLayout();
    }

    private void bindInfoLayout() {
        ensureInfoLayout();
        this.infoLayout.setVisibility(View.VISIBLE);
        this.popIcon.setOnClickListener(this.secondaryClickListener);
        bindCommentVisibility(this.popIcon);
        bindDescText(this.source);
        // behotTime is scaled by 1000 to milliseconds before formatTime.
        bindText(this.time, adActionHandler.formatTime(feedItem.behotTime * 1000L));
        bindImageOrSource(this.sourceIcon, this.label);
        // The comment count is always hidden for this ad cell.
        this.commentCount.setVisibility(View.GONE);
    }


    private void bindDescText(TextView textView) {
        // Hidden first, so each early return leaves the view hidden; it shows only when the item
        // has the share flag and a non-empty source.
        ViewUtils.setViewVisibility(textView, View.GONE);
        if (adData == null || !feedItem.hasShareFlag()) {
            return;
        }
        String source = this.adData.source;
        if (StringUtils.isEmpty(source)) {
            return;
        }
        ViewUtils.setViewVisibility(textView, View.VISIBLE);
        textView.setText(source);
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // Only a visible large image is cancelled, released and stripped of the image-info tag
        // that bindLargeImage set.
        if (largeImageLayout != null && largeImageLayout.getVisibility() == View.VISIBLE) {
            if (imageListener != null) {
                imageListener.cancelLoad(largeImage);
                imageListener.releaseView(largeImage);
                largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
            }
            largeImageLayout.setVisibility(View.GONE);
        }
        rootGroup.setOnClickListener(null);
        infoLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    private void bindLargeImage() {
        // Without a large image the image layout is neither created nor shown.
        if (adData.largeImage == null) {
            return;
        }
        ensureLargeImageLayout();
        largeImageLayout.setVisibility(View.VISIBLE);
        // The image view gets its computed height before the placeholder is set.
        final int displayHeight = computeImageHeight(adData);
        ViewUtils.updateLayout(largeImage, -3, displayHeight);

        ImageInfo imageInfo = adData.largeImage;
        int placeholderId = ResourcesId.inst().getId("drawable", "jrtt_clip_progress_listpage");
        placeholderId = NightModeManager.resolveColor(placeholderId, appData.isNightMode());
        largeImage.setImageResource(placeholderId);
        // The image info is kept as a view tag; unloadImages and onDetached clear it.
        largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), imageInfo);
        Drawable bg = largeImage.getBackground();
        // Level 0 resets any level-based background drawable to its start.
        if (bg != null) {
            bg.setLevel(0);
        }
        // When the flag is already set, the placeholder and tag stay and the image counts as
        // loaded; otherwise the image goes to the loader now and counts as not loaded.
        if (finishedFlag.get()) {
            loaded = true;
        } else {
            unloadImages();
            loaded = false;
        }
    }

    @Override
    public void unloadImages() {
        ImageInfo imageInfo = getImageInfo(this.largeImage);
        // Does nothing without image info or a loader; after handing the image to the loader, the
        // tag is cleared.
        if (imageInfo != null && imageListener != null) {
            imageListener.bindImage(largeImage, imageInfo, false);
            largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
        }
    }

    void reportLoginEvent(SourceInfo sourceInfo, String baseLabel) {
        // Nothing is logged for an empty label; the event uses the source id with value 0.
        if (StringUtils.isEmpty(baseLabel)) {
            return;
        }
        String label = baseLabel;
        if (spipeData != null && spipeData.isLoggedIn()) {
            // A logged-in user's label gets "_1" appended.
            label = label + "_1";
        }
        UmengTracker.onUmengEvent(context, "login_register", label, sourceInfo.id, 0L);
    }

    /**
     * Scales the image to itemWidth, then caps the result at maxImageHeight and at 3000px. For example,
     * itemWidth 600 with a 400x1000 image gives 1500, or 1200 if maxImageHeight is 1200. With no image,
     * the result is 0.
     */
    private int computeImageHeight(SourceInfo sourceInfo) {
        int displayHeight = 0;
        // Checking mWidth > 0 keeps the division safe, so a zero or negative width also gives 0.
        if (sourceInfo.largeImage != null && sourceInfo.largeImage.mWidth > 0) {
            displayHeight = (itemWidth * sourceInfo.largeImage.mHeight) / sourceInfo.largeImage.mWidth;
            if (displayHeight > maxImageHeight) {
                displayHeight = maxImageHeight;
            }
            if (displayHeight > 3000) {
                displayHeight = 3000;
            }
        }
        return displayHeight;
    }
}
