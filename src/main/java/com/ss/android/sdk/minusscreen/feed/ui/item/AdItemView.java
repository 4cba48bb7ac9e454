/*
 * Binds a feed item's lbsAd (a ShopItem) into the ad holder's views: image, title, current price,
 * struck-through original price, sales and an info line of area, shop and distance. applyDivider
 * is the entry point; it stores adModel, which the other overrides read, so they skip their work
 * until a bind has set it. After binding, the LBS layout is shown and the generic ad info,
 * app-info and action-button layouts are hidden. A click routed through bindView opens
 * adModel.openUrl and logs an embeded_ad click event.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.app.AdActionHandler;
import com.ss.android.sdk.article.base.app.AvatarLoader;
import com.ss.android.sdk.article.base.app.DiggBuryPresenter;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.common.category.CountFormatter;
import com.ss.android.sdk.minusscreen.common.category.DimenHolder;
import com.ss.android.sdk.minusscreen.common.model.ShopItem;
import com.ss.android.sdk.minusscreen.common.ui.comments.ItemActionListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdItemView extends BaseAdViewHolder {

    /**
     * Replaced on each bind from feedItem.lbsAd, so a bind with no lbsAd leaves it null.
     */
    public ShopItem adModel;

    public AdItemView(Context context, NetworkMonitor networkMonitor, ItemActionListener dataHelper, DiggBuryPresenter presenter, ImageLoader2 imageLoader, AvatarLoader avatarLoader, AvatarLoader avatarLoader2, int width, AdActionHandler adHelper, int maxImgWidth, int maxImgHeight, int largeImgWidth, int largeImgHeight, int itemWidth, AtomicBoolean initialized) {
        super(context, networkMonitor, dataHelper, presenter, imageLoader, avatarLoader, avatarLoader2, width, adHelper, maxImgWidth, maxImgHeight, largeImgWidth, largeImgHeight, itemWidth, initialized);
    }

    @Override
    protected void applyDivider() {
        // Returns before touching any view if there is no feed item or no lbsAd; in the second
        // case adModel is now null, so later overrides return early as well.
        if (feedItem == null) {
            return;
        }
        adModel = feedItem.lbsAd;
        if (adModel == null) {
            return;
        }
        super.applyDivider();

        // Both ensure calls run before the bind steps below, which fill views in the right-image
        // and info layouts.
        ensureRightAdLayout();
        ensureInfoLayout();

        // layoutType chooses the image layout here and in applyImageStyle, and applyDiggTheme
        // returns it too.
        bindLbsAd(this.adModel.layoutType);
        applyImageStyle(adModel.layoutType);
        updateVisibility(false);
        bindImage(this.adModel.image);
        bindTitleText(this.adModel.description, this.adModel.layoutType);
        applyAbstractTheme();
        updateSubtitle();

        bindActionViews();
        applyMultiImageTheme();

        // The LBS layout is forced visible and the other ad layouts hidden, so no views of another
        // ad variant remain showing in this holder.
        ViewUtils.setViewVisibility(lbsAdLayout, View.VISIBLE);
        ViewUtils.setViewVisibility(adInfoTextView, View.GONE);
        ViewUtils.setViewVisibility(appAdInfoLayout, View.GONE);
        ViewUtils.setViewVisibility(adActionButtonLayout, View.GONE);
    }

    @Override
    protected void bindSecondaryImage(ImageInfo imageInfo) {
        // Without a model or a tag view nothing is bound, and a null imageInfo leaves the previous
        // image and tag untouched.
        if (adModel == null || rightImageAdTagIcon == null) {
            return;
        }
        if (imageInfo != null) {
            super.bindSecondaryImage(imageInfo);
            // The tag is shown only for a non-empty appointment text.
            if (StringUtils.isEmpty(adModel.appointment)) {
                ViewUtils.setViewVisibility(rightImageAdTagIcon, View.GONE);
            } else {
                ViewUtils.setViewVisibility(rightImageAdTagIcon, View.VISIBLE);
                rightImageAdTagIcon.setText(adModel.appointment);
            }
        }
    }

    @Override
    protected void applyNightTheme() {
        // Scales the right-image frame to the image's aspect ratio: width 300 with a 600x400 image
        // gives height 200. Large screens take the shared DimenHolder width, others this holder's
        // itemImageWidth.
        if (rightImageAdImageLayout != null && adModel != null && adModel.image != null && adModel.image.isValid()) {
            ViewGroup.LayoutParams layoutParams = rightImageAdImageLayout.getLayoutParams();
            if (CountFormatter.isLargeScreen(this.context)) {
                layoutParams.width = DimenHolder.itemImageWidth;
                layoutParams.height = (layoutParams.width * adModel.image.mHeight) / adModel.image.mWidth;
            } else {
                layoutParams.width = itemImageWidth;
                layoutParams.height = (layoutParams.width * adModel.image.mHeight) / adModel.image.mWidth;
            }
        }
    }

    @Override
    protected void applyVideoTheme() {
        if (largeImage != null && adModel != null && adModel.image != null && adModel.image.isValid()) {
            // displayMode serves as the target width; displayMode 720 with a 600x400 image gives
            // height 480.
            int height = (displayMode * adModel.image.mHeight) / adModel.image.mWidth;
            setViewSize(largeImage, 0, height);
        }
    }

    @Override
    protected void applyRightAdTheme() {
        // The base theme is applied first, then the tag text color and background are resolved for
        // the current nightMode.
        super.applyRightAdTheme();
        if (rightImageAdTagIcon != null) {
            rightImageAdTagIcon.setTextColor(NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_ssxinzi7"), nightMode));
            rightImageAdTagIcon.setBackgroundResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_appointment_ad_textpage"), nightMode));
        }
    }

    /**
     * Writes the area/shop/distance line into lbsAddress, or clears it when buildInfoLine returns
     * null or empty, so text from an earlier bind does not stay.
     */
    private void updateSubtitle() {
        String info = buildInfoLine();
        // An empty info line clears lbsAddress.
        if (StringUtils.isEmpty(info)) {
            if (this.lbsAddress != null) {
                this.lbsAddress.setText("");
            }
            return;
        }
        if (this.lbsAddress != null) {
            this.lbsAddress.setText(info);
        }
    }

    /**
     * price and value are set as given; TextView shows null as empty text.
     */
    private void bindActionViews() {
        if (this.adModel == null) {
            return;
        }
        if (this.lbsAdLayout != null) {
            this.lbsAdLayout.setVisibility(View.VISIBLE);
        }

        if (this.lbsCurrentPrice != null) {
            this.lbsCurrentPrice.setText(adModel.price);
        }
        if (this.lbsOriginPrice != null) {
            this.lbsOriginPrice.setText(adModel.value);
            // OR-ing the strike flag into the current flags keeps the paint's other flags set.
            this.lbsOriginPrice.getPaint().setFlags(this.lbsOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // An empty sales value clears the sold-number text.
        if (this.lbsSoldNumber != null) {
            this.lbsSoldNumber.setText(StringUtils.isEmpty(adModel.sales) ? "" : adModel.sales);
        }
    }

    @Override
    protected void hideText(TextView textView) {
        // With no model the view is hidden instead of keeping text from an earlier bind.
        if (adModel == null || textView == null) {
            ViewUtils.setViewVisibility(textView, View.GONE);
            return;
        }
        // Prefers source and falls back to the shop name. The view is hidden if both are empty.
        String text = StringUtils.isEmpty(adModel.source) ? adModel.shop : adModel.source;
        if (!StringUtils.isEmpty(text)) {
            textView.setText(text);
            ViewUtils.setViewVisibility(textView, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(textView, View.GONE);
        }
    }

    /**
     * Builds "area / shop distance"; area A, shop B and distance 1.2km give "A / B 1.2km". Returns
     * null when there is no model or hasShopInfo() is false.
     */
    public String buildInfoLine() {
        if (adModel == null || !adModel.hasShopInfo()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(adModel.merchantArea);
        builder.append(" / ");
        builder.append(adModel.shop);
        builder.append(" ");
        builder.append(adModel.distance);
        return builder.toString();
    }

    @Override
    protected String applyNoDiggTheme() {
        // Label text is adModel.adLabel, or null without a model.
        if (this.adModel == null) {
            return null;
        }
        return adModel.adLabel;
    }

    @Override
    protected int applyDiggTheme() {
        // Returns 0 when no model is bound.
        return adModel != null ? adModel.layoutType : 0;

    }

    @Override
    protected void bindView(View view) {
        // Does nothing without a context, a model or a non-empty open URL; otherwise opens the URL
        // and logs a click event keyed by the ad id with value 1.
        if (context == null || adModel == null || StringUtils.isEmpty(adModel.openUrl)) {
            return;
        }
        ImageDownloader.openUrl(this.context, this.adModel.openUrl);
        UmengTracker.onUmengEvent(this.context, "embeded_ad", "click", this.adModel.id, 1L);
    }

    @Override
    protected int applyInfoTheme() {
        return 30;
    }
}
