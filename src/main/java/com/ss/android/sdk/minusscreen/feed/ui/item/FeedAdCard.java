/*
 * Binds an action ad card from the current feed item. applyDivider picks the right-image or
 * large-image layout by displayType, then binds the image, info text, title, subtitle and action
 * button. The other overrides read displayType, label, source and image from the shared model
 * field. While it is null, they return defaults or hide their view. Image sizes keep the ad
 * image's aspect ratio.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.app.AdActionHandler;
import com.ss.android.sdk.article.base.app.AvatarLoader;
import com.ss.android.sdk.article.base.app.DiggBuryPresenter;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.minusscreen.common.category.DimenHolder;
import com.ss.android.sdk.minusscreen.common.model.CallItem;
import com.ss.android.sdk.minusscreen.common.ui.comments.ItemActionListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Ad card bound from feedItem.actionAdItem; displayType 1 uses the right-image layout and 2 the
 * large-image layout.
 */
public class FeedAdCard extends BaseAdViewHolder{

    /**
     * Created once per card and reattached to the action button through applyMultiImageTheme on
     * each bind.
     */
    final View.OnClickListener clickListener2 = new EmbeddedAdClickListener(this);

    /**
     * Every override below reads this field; while it is null they return defaults or hide their
     * view.
     */
    public CallItem model;

    public FeedAdCard(Context context,
            NetworkMonitor networkMonitor,
            ItemActionListener itemActionListener,
            DiggBuryPresenter diggAndBuryPresenter,
            ImageLoader2 imageLoader,
            AvatarLoader avatarLoader,
            AvatarLoader normalImageLoader,
            int layout,
            AdActionHandler adActionHandler,
            int paddingLeft, int paddingRight,
            int dislikePaddingLeft, int dislikePaddingRight, int dislikeImageWidthPadding,
            AtomicBoolean showNum) {
        super(context, networkMonitor, itemActionListener, diggAndBuryPresenter, imageLoader,
                avatarLoader, normalImageLoader, layout,
                adActionHandler, paddingLeft, paddingRight, dislikePaddingLeft, dislikePaddingRight,
                dislikeImageWidthPadding, showNum);
    }
    
    @Override
    protected void applyDivider() {
        super.applyDivider();
        // A null feedItem keeps the model from the last bind, while a null actionAdItem clears it.
        if (feedItem == null) {
            return;
        }
        model = feedItem.actionAdItem;
        if (model == null) {
            return;
        }
        super.applyDivider();
        // displayType 1 selects the right-image layout with updateVisibility(false), and 2 the
        // large-image layout with updateVisibility(true); any other value keeps the current layout
        // but still binds the fields below.
        switch (model.displayType) {
            case 1:
                ensureRightAdLayout();
                updateVisibility(false);
                break;
            case 2:
                ensureLargeAdLayout();
                updateVisibility(true);
                break;
            default:
                break;
        }
        // These steps run for every displayType, each receiving it where layout-specific handling
        // is needed.
        bindImage(model.image);
        bindAdInfoText(model.displayType);
        ensureInfoLayout();
        bindActionAd(model.displayType);
        applyImageStyle(model.displayType);
        bindTitleText(model.title, model.displayType);
        applyAbstractTheme();
        applyMultiImageTheme();
        
        bindSubtitle();
        bindActionButton();
        setRightMargin(adInfoTextView, model.displayType);
        // These settings come last, so on every bind that reaches here they override the bind
        // steps above: LBS and app info layouts are hidden, and the info text and button are
        // shown.
        ViewUtils.setViewVisibility(lbsAdLayout,View.GONE);
        ViewUtils.setViewVisibility(appAdInfoLayout, View.GONE);
        ViewUtils.setViewVisibility(adInfoTextView, View.VISIBLE);
        ViewUtils.setViewVisibility(adActionButtonLayout, View.VISIBLE);
    }
    
    private void bindActionButton() {
        if (adActionButtonLayout == null && model == null) {
            return;
        }
        ViewUtils.setViewVisibility(adActionButtonLayout, View.VISIBLE);

        // Non-empty buttonText wins; otherwise actionType 1 uses the default action string, and
        // any other actionType leaves the previous text in place.
        if (!StringUtils.isEmpty(model.buttonText)) {
            adActionText.setText(model.buttonText);
        } else if (model.actionType == 1) {
            adActionText.setText(context.getString(ResourcesId.inst().getId("string", "jrtt_actionad_action_text")));
        }
    }

    private void bindSubtitle() {
        if (model == null || adInfoTextView == null) {
            return;
        }

        // An empty description leaves whatever text the view already holds.
        if (!StringUtils.isEmpty(model.description)) {
            adInfoTextView.setText(model.description);
        }
        
    }
    
    @Override
    protected void applyNightTheme() {
        // Sets the right-image layout to the configured ad width and a height matching the image
        // ratio; adImageWidth 200 and a 300x150 image give height 100.
        if(rightImageAdImageLayout!=null&&model!=null&&model.image!=null&&model.image.isValid()) {
            ViewGroup.LayoutParams params = rightImageAdImageLayout.getLayoutParams();
            params.width = DimenHolder.adImageWidth;
            params.height = DimenHolder.adImageWidth * model.image.mHeight / model.image.mWidth;
        }
    }
    
    @Override
    protected void applyVideoTheme() {
        if(largeImage!=null&&model!=null&&model.image!=null&&model.image.isValid()) {
        	int width = itemWidth;
            // Height scales itemWidth by the image ratio: itemWidth 720 and a 640x360 image give
            // 405.
            int height = width * model.image.mHeight / model.image.mWidth;
            setViewSize(largeImage, 0, height);
        }
    }

    @Override
    public void bindView(View convertView) {
        // Forwards this card's position and convertView to the listener's onItemClick when a
        // listener is set.
        if (actionListener != null) {
            actionListener.onItemClick(position, convertView);
        }
    }
    
    @Override
    protected void hideText(TextView textView) {
        // Source text prefers model.source and falls back to model.defaultSource; the view is
        // hidden when both are empty or no model is bound.
        if (model == null || textView == null) {
            ViewUtils.setViewVisibility(textView, View.GONE);
        } else {
            String text = null;
            if (StringUtils.isEmpty(model.source)) {
                text = model.defaultSource;
            } else {
                text = model.source;
            }

            if (!StringUtils.isEmpty(text)) {
                textView.setText(text);
                ViewUtils.setViewVisibility(textView, View.VISIBLE);
            } else {
                ViewUtils.setViewVisibility(textView, View.GONE);
            }
        }
    }
    
    @Override
    protected void applyMultiImageTheme() {
        super.applyMultiImageTheme();
        // Reattaches clickListener2 to the action button after the base styling on each call.
        setClickListener(adActionButtonLayout, clickListener2);
    }

    @Override
    protected int applyDiggTheme() {
        // Gives the base class the bound ad's displayType, or 0 when no model is bound.
        return model != null ? model.displayType : 0;
    }

    @Override
    protected String applyNoDiggTheme() {
        return model != null ? model.label : null;
    }

    @Override
    protected int applyInfoTheme() {
        return 16;
    }
}
