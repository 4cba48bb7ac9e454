/*
 * Binds an app ad feed item onto views inherited from BaseAdViewHolder. applyDivider drives the
 * binding: it reads feedItem.adItem into appItem, picks the right or large image layout by
 * displayType, then runs the bind and theme helpers in a fixed order. Most other overrides read
 * appItem and, when it is null, hide a view, return a default or do nothing. bindView sends action
 * 1 and the action button's listener sends action 2, both through sendAction to
 * appItem.handleClick.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.sdk.article.base.app.AdActionHandler;
import com.ss.android.sdk.article.base.app.AvatarLoader;
import com.ss.android.sdk.article.base.app.DiggBuryPresenter;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.common.category.DimenHolder;
import com.ss.android.sdk.minusscreen.common.model.AppItem;
import com.ss.android.sdk.minusscreen.common.ui.comments.ItemActionListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Feed item holder for app ads.
 */
public class AdPanelViewHolder extends BaseAdViewHolder {

    /**
     * Set at the start of applyDivider from feedItem.adItem, possibly to null; a null feedItem
     * returns before that and leaves the earlier value.
     */
    public AppItem appItem;
    /**
     * Built once in the constructor around this holder, and attached to the action button each
     * time applyMultiImageTheme runs.
     */
    final View.OnClickListener clickListener;

    public AdPanelViewHolder(Context context, NetworkMonitor monitor, ItemActionListener listener, DiggBuryPresenter diggBuryManager, ImageLoader2 imageLoader,
                             AvatarLoader sourceAvatarLoader, AvatarLoader userAvatarLoader, int position, AdActionHandler handler, int imageWidth, int imageHeight, int imageMinWidth, int imageMinHeight, int roundImageRadius, AtomicBoolean dislikeShow) {
        super(context, monitor, listener, diggBuryManager, imageLoader, sourceAvatarLoader, userAvatarLoader, position, handler, imageWidth, imageHeight, imageMinWidth, imageMinHeight, roundImageRadius, dislikeShow);
        clickListener = new AdPanelClickListener(this);
    }


    @Override
    protected void applyDivider() {
        if (feedItem == null) {
            return;
        }
        appItem = this.feedItem.adItem;
        if (appItem == null) {
            return;
        }
        // The parent binding runs only once appItem is known to be non-null, so the helpers below
        // can read it.
        super.applyDivider();

        // Type 1 uses the right image ad layout and type 2 the large one. Other types skip both, but
        // the rest of the binding still runs.
        switch (appItem.displayType) {
            case 1:
                ensureRightAdLayout();
                updateVisibility(false);
                break;
            case 2:
                ensureLargeAdLayout();
                updateVisibility(true);
                break;
        }
        bindImage(appItem.image);
        bindAppAd(true, appItem.displayType);
        ensureInfoLayout();
        applyImageStyle(appItem.displayType);
        bindActionAd(appItem.displayType);
        bindTitleText(appItem.description, appItem.displayType);
        applyAbstractTheme();
        // Resolves to the override in this class, which also attaches clickListener to the action
        // button.
        applyMultiImageTheme();
        bindAppName();
        // bindActionText reads appItem without its own null check and relies on the guard at the
        // top of this method.
        bindActionText();
        setRightMargin(appAdInfoLayout, appItem.displayType);
        // The lbs block, the plain ad info text and the download block are hidden, while the app
        // info block and the action button are shown.
        ViewUtils.setVisibility(lbsAdLayout, View.GONE);
        ViewUtils.setVisibility(adInfoTextView, View.GONE);
        ViewUtils.setVisibility(appAdInfoLayout, View.VISIBLE);
        ViewUtils.setVisibility(adActionButtonLayout, View.VISIBLE);
        // bindDetail runs after those visibility calls and decides on its own whether adDetailView
        // is shown.
        bindDetail();
        ViewUtils.setVisibility(adDownloadLayout, View.GONE);
        // The action button background is set last, after the helpers above, using the drawable
        // for the current night mode.
        ViewUtils.setBackgroundRes(adActionButtonLayout, NightModeManager.getResId(ResourcesId.inst().getId("drawable", "jrtt_appadv18_action_bg"), nightMode));
    }


    @Override
    protected void applyNightTheme() {
        if (rightImageAdImageLayout != null) {
            if (appItem != null && appItem.image != null && appItem.image.isValid()) {
                ViewGroup.LayoutParams lp = rightImageAdImageLayout.getLayoutParams();
                // The right image container gets DimenHolder.adImageWidth as its width and a
                // height that keeps the image's aspect ratio; for example a width of 200 with a
                // 300x150 image gives 200 * 150 / 300 = 100. Multiplying first keeps integer
                // division from dropping the fraction early.
                lp.width = DimenHolder.adImageWidth;
                lp.height = DimenHolder.adImageWidth * appItem.image.mHeight / appItem.image.mWidth;
            }
        }
    }

    @Override
    protected void applyVideoTheme() {
        if (largeImage != null && appItem != null && appItem.image != null && appItem.image.isValid()){
            // Same aspect rule. Example: itemWidth 600 with a 300x200 image gives 400. A width of
            // 0 is passed to setViewSize.
            int height = itemWidth * appItem.image.mHeight / appItem.image.mWidth;
            setViewSize(largeImage,0, height);
        }
    }

    /**
     * The detail line appears when at least one of appSize and downloadCount is non-empty, with
     * appSize first and two spaces after it. For example "12M" and "5000" give "12M  5000", and a
     * count alone gives just "5000".
     */
    private void bindDetail() {
        if (appItem != null && adDetailView != null && !(StringUtils.isEmpty(appItem.downloadCount) && StringUtils.isEmpty(appItem.appSize))) {
            ViewUtils.setVisibility(adDetailView, View.VISIBLE);
            String size = "";
            if (!StringUtils.isEmpty(appItem.appSize)) {
                size = size + appItem.appSize + "  ";
            }
            if (!StringUtils.isEmpty(appItem.downloadCount)) {
                size = size + appItem.downloadCount;
            }
            adDetailView.setText(size);
        } else {
            ViewUtils.setVisibility(adDetailView, View.GONE);
        }
    }

    /**
     * Returns the ad's display type, or 0 when no ad item is bound.
     */
    @Override
    protected int applyDiggTheme() {
        return appItem != null ? appItem.displayType : 0;
    }

    /**
     * Returns the ad's label, or null when no ad item is bound.
     */
    @Override
    protected String applyNoDiggTheme() {
        return appItem == null ? null : appItem.label;
    }

    /**
     * The icon is always hidden. A non-empty buttonText wins; otherwise only downloadType 1 sets
     * the download text, and any other type leaves the text from an earlier bind.
     */
    private void bindActionText() {
        ViewUtils.setVisibility(adActionIcon, View.GONE);
        if (!StringUtils.isEmpty(appItem.buttonText)) {
            adActionText.setText(appItem.buttonText);
        } else {
            if (appItem.downloadType == 1) {
                adActionText.setText(resources.getString(ResourcesId.inst().getId("string", "jrtt_app_download_text")));
            }
        }
    }

    /**
     * An empty app name or a missing view leaves the previous text in place.
     */
    private void bindAppName() {
        if (appItem != null && adNameView != null && !StringUtils.isEmpty(appItem.appName)) {
            adNameView.setText(appItem.appName);
        }
    }


    /**
     * Binding a row reports action 1 through sendAction.
     */
    @Override
    protected void bindView(View v) {
        sendAction(1);
    }

    /**
     * Does nothing without an ad item; otherwise passes the action id to handleClick together with
     * the context and the fixed values true and 1.
     */
    final void sendAction(int clickItem) {
        if (appItem == null) {
            return;
        }

        appItem.handleClick(context, true, clickItem, 1);
    }

    /**
     * Shows source, or appName when source is empty. The view is hidden when both are empty or
     * when the ad item or the view is null.
     */
    @Override
    protected void hideText(TextView textView) {
        if (appItem == null || textView == null) {
            ViewUtils.setVisibility(textView, View.GONE);
            return;
        }

        String text = null;
        if (StringUtils.isEmpty(appItem.source)) {
            text = appItem.appName;
        } else {
            text = appItem.source;
        }

        if (!StringUtils.isEmpty(text)) {
            textView.setText(text);
            ViewUtils.setVisibility(textView, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(textView, View.GONE);
        }

    }

    @Override
    protected void applyMultiImageTheme() {
        super.applyMultiImageTheme();

        // The listener is attached after the parent's theme work, on every call.
        setClickListener(adActionButtonLayout, clickListener);
    }

    /**
     * Does nothing without the action button; otherwise gives it the begin background and text
     * colour for the current night mode.
     */
    @Override
    public void applyAdActionTheme() {
        if (adActionButtonLayout == null) {
            return;
        }

        ViewUtils
                .setBackgroundRes(
                        adActionButtonLayout,
                        NightModeManager
                                .getResId(ResourcesId.inst().getId("drawable", "jrtt_ad_action_btn_begin_bg"), nightMode));

        adActionText.setTextColor(resources.getColorStateList(NightModeManager.getResId(
                ResourcesId.inst().getId("color", "jrtt_ad_action_btn_begin_text_color"), nightMode)));
    }

    /**
     * Position clicks of this row (its pop icon, its action button) report cell type 10.
     */
    @Override
    protected int applyInfoTheme() {
        return 10;
    }

    protected int getMaxLines() {
        return 10;
    }
}
