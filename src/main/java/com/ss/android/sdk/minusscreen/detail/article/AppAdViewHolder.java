/*
 * Shows one app ad card: the icon, name, label, a star rating or download count, and an action
 * button, with a day or night theme. Calls must come in this order: the constructor, then
 * bind(view) to look up the child views and attach the two click listeners, then bindData(item)
 * for each ad. bindData stores the item in adInfo, re-themes only when the app's night setting has
 * changed, sizes and loads the icon, and then refreshes the text and visibility. Both listeners
 * read adInfo when clicked, so they always act on the most recently bound item.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.model.AppItem;
import com.ss.android.sdk.minusscreen.common.model.BaseAdItem;
import com.ss.android.sdk.minusscreen.common.ui.view.DrawableCenterTextView;

public class AppAdViewHolder {
    
    /**
     * The most recently bound ad, set by bindData. While it is null, updateContent keeps the card
     * hidden and both click listeners return early.
     */
    public AppItem adInfo;
    /**
     * The theme last applied by applyTheme. It starts false, so a first bind in day mode never
     * calls applyTheme and the layout's own colours stay in place.
     */
    public boolean nightMode = false;
    public View rootView;

    public LinearLayout appAdLayout;
    public ImageView appIconView;
    public TextView appNameView;
    public TextView appLabelView;
    public RatingBar ratingBar;
    public TextView hotTextView;

    public DrawableCenterTextView actionButton;
    public ProgressBar progressBar;

    /**
     * 下载完成标志
     */
    public View downloadSuccessView;
    public TextView downloadSuccessSizeView;

    public View downloadTextView;
    public TextView downloadSizeView;

    ColorFilter colorFilter;

    /**
     * Both listeners are created once and hold this holder. The root view passes 1 and the action
     * button passes 2 as the third argument to handleClick.
     */
    final View.OnClickListener rootClickListener = new AppAdActionClickListener(this);
    final View.OnClickListener actionClickListener = new AppAdDownloadClickListener(this);

    protected AppData appConfig;
    protected final NetworkMonitor networkMonitor;
    protected SpipeData accountManager;

    protected Context context;
    protected final Resources resources;

    private ImageLoader2 imageLoader;
    /**
     * The reference width for the icon height: 62% of the screen width in pixels, computed once in
     * the constructor.
     */
    private int imageWidth;

    public AppAdViewHolder(Context context, NetworkMonitor networkMonitor,
                           ImageLoader2 imageLoader) {
        this.context = context;
        this.networkMonitor = networkMonitor;
        this.accountManager = SpipeData.getInstance();
        this.appConfig = AppData.getInstance();
        this.resources = this.context.getResources();
        this.colorFilter = AppData.getColorFilter();
        this.imageLoader = imageLoader;

        int screenWidth = resources.getDisplayMetrics().widthPixels;
        // The cast truncates toward zero, so a 1080 px wide screen gives 669.6, which becomes 669.
        imageWidth = (int) (screenWidth * 0.62);
    }

    /**
     * This must run before bindData or applyTheme, because both dereference the views that
     * initViews assigns.
     */
    public void bind(View view) {
        initViews(view);
        setClickListeners();
    }

    /**
     * Each id is resolved by name through ResourcesId at runtime, so the inflated layout has to
     * define every one of these names.
     */
    protected void initViews(View convertView) {
        rootView = convertView;

        appAdLayout = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_appad_layout"));

        appIconView = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_appicon"));

        appNameView = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_appname"));

        appLabelView = convertView
                .findViewById(ResourcesId.inst().getId("id", "jrtt_appicon_lable_info"));
        ratingBar = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_star"));
        hotTextView = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_hot"));

        actionButton = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_action_btn"));

        progressBar = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_download_progress"));

        downloadSuccessView = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_download_success"));

        downloadSuccessSizeView = convertView
                .findViewById(ResourcesId.inst().getId("id", "jrtt_download_success_size"));

        downloadTextView = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_download_text"));

        downloadSizeView = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_download_size"));
    }

    /**
     * The theme is re-applied only when the app config's night flag differs from the one stored in
     * nightMode, which avoids resetting every drawable on each bind.
     */
    private void updateNightMode() {
        if (nightMode != appConfig.isNightMode()) {
            nightMode = appConfig.isNightMode();
            applyTheme();
        }

    }

    /**
     * NightModeManager.resolveColor returns the resource id that matches the flag. The same call
     * is used for colours and drawables alike.
     */
    public void applyTheme() {
        boolean mZZG_Nightmode = nightMode;
        ViewUtils.setViewBackground(rootView, NightModeManager
                .resolveColor(ResourcesId.inst().getId("drawable", "jrtt_newsbg_listpage"),
                        mZZG_Nightmode));

        ViewUtils.setViewBackground(appAdLayout, NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_feed_hint_normal"), mZZG_Nightmode));

        // The rating bar's progress drawable must be a LayerDrawable with at least three layers.
        // Layer 0 gets the background filter and layers 1 and 2 get the progress filter; in day
        // mode all three filters are cleared.
        LayerDrawable ratingBarDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
        if (mZZG_Nightmode) {
            ratingBarDrawable.getDrawable(0)
                    .setColorFilter(resources.getColor(ResourcesId.inst()
                            .getId("color", "jrtt_appad_v18_star_background_night_filter")), PorterDuff.Mode.SRC_IN);
            ratingBarDrawable.getDrawable(1)
                    .setColorFilter(resources.getColor(ResourcesId.inst()
                            .getId("color", "jrtt_appad_v18_star_progress_night_filter")), PorterDuff.Mode.SRC_IN);
            ratingBarDrawable.getDrawable(2)
                    .setColorFilter(resources.getColor(ResourcesId.inst()
                            .getId("color", "jrtt_appad_v18_star_progress_night_filter")), PorterDuff.Mode.SRC_IN);
        } else {
            ratingBarDrawable.getDrawable(0).clearColorFilter();
            ratingBarDrawable.getDrawable(1).clearColorFilter();
            ratingBarDrawable.getDrawable(2).clearColorFilter();
        }

        hotTextView.setTextColor(resources.getColor(NightModeManager
                .resolveColor(ResourcesId.inst().getId("color", "jrtt_appad_v18_hot_text"), mZZG_Nightmode)));

        hotTextView.setCompoundDrawablesWithIntrinsicBounds(NightModeManager
                .resolveColor(ResourcesId.inst().getId("drawable", "jrtt_hoticon_textpage_ad"), mZZG_Nightmode), 0, 0, 0);

        downloadSizeView.setTextColor(resources.getColor(NightModeManager
                .resolveColor(ResourcesId.inst().getId("color", "jrtt_appad_v18_download_text"), nightMode)));

        downloadSuccessSizeView.setTextColor(resources.getColor(NightModeManager
                .resolveColor(ResourcesId.inst().getId("color", "jrtt_appad_v18_download_text"), nightMode)));

        Drawable drawable = resources
                .getDrawable(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ad_download_progress_bar_horizontal"), nightMode));

        progressBar.setProgressDrawable(drawable);

        Rect bounds = progressBar.getProgressDrawable().getBounds();
        progressBar.getProgressDrawable().setBounds(bounds);

        ViewUtils.setViewBackground(actionButton, NightModeManager
                .resolveColor(ResourcesId.inst().getId("drawable", "jrtt_appadv18_action_bg"), nightMode));

        actionButton.setTextColor(resources
                .getColorStateList(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_appad_v18_action_text"), nightMode)));

        appNameView.setTextColor(resources.getColor(NightModeManager
                .resolveColor(ResourcesId.inst().getId("color", "jrtt_appad_v18_desc"), nightMode)));
    }

    /**
     * A null item is ignored and the previous ad stays bound. Otherwise the item is stored first,
     * because the theme, sizing and content steps below all read adInfo.
     */
    public void bindData(AppItem data) {
        if (data == null) {
            return;
        }

        adInfo = data;

        updateNightMode();
        if (adInfo == null) {
            return;
        }
        // Example: with imageWidth 669 and a 300x200 image, the height is 669*200/300 = 446. The
        // width argument 0 leaves the icon's width as the layout set it.
        int imageHeight = calculateImageHeight(adInfo);
        setImageSize(appIconView, 0, imageHeight);

        // Without a loader or an image the icon view is left as it was.
        if (imageLoader != null && adInfo.image != null) {
            imageLoader.bindImage(appIconView, adInfo.image, false);
        }

        updateContent();
    }

    /**
     * A non-positive width or height leaves that dimension unchanged, and a view with no layout
     * params is not touched at all.
     */
    protected void setImageSize(ImageView imageView, int width, int height) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            if (width > 0) {
                params.width = width;
            }
            if (height > 0) {
                params.height = height;
            }

            imageView.setLayoutParams(params);
        }
    }

    protected void setClickListeners() {
        rootView.setOnClickListener(rootClickListener);
        actionButton.setOnClickListener(actionClickListener);
    }

    /**
     * The card is hidden first, so a null adInfo leaves it GONE.
     */
    public void updateContent() {
        ViewUtils.setViewVisibility(appAdLayout, View.GONE);
        if (adInfo == null) {
            return;
        }
        ViewUtils.setViewVisibility(appAdLayout, View.VISIBLE);

        appNameView.setText(adInfo.appName);

        String label = adInfo.label;
        // An empty label does not clear the view, so it keeps whatever text it held before.
        if (!StringUtils.isEmpty(label)) {
            appLabelView.setText(label);
        }

        // These steps reset the button and the download views to a neutral state. updateRating can
        // then make only the success view visible again.
        actionButton.setCompoundDrawables(null, null, null, null);
        actionButton.setGravity(Gravity.CENTER);

        downloadSuccessView.setVisibility(View.GONE);
        downloadTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        updateRating();

        ViewUtils.setViewBackground(actionButton, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_appadv18_action_bg"), nightMode));
    }

    /**
     * The rate is capped at 10 and halved to give a five-star scale. For example, 7 gives 3.5
     * stars, 14 gives 5, and a negative rate hides the stars and shows the hot text instead.
     */
    private void updateRating() {
        float appratingfloat;
        appratingfloat = adInfo.rate > 10
                ? 10 : adInfo.rate;
        appratingfloat /= 2.0f;
        if (Logger.isDebug()) {
            Logger.debug("ratingBar", "rating = " + appratingfloat + " appName = " + adInfo.appName);
        }
        // A non-empty download count takes precedence over the rating: it shows the success marker
        // and the count and hides both the stars and the hot text.
        if (!StringUtils.isEmpty(adInfo.downloadCount)) {

            ViewUtils.setViewVisibility(downloadSuccessView, View.VISIBLE);
            ViewUtils.setViewVisibility(downloadSuccessSizeView, View.VISIBLE);
            ViewUtils.setViewVisibility(ratingBar, View.GONE);
            ViewUtils.setViewVisibility(hotTextView, View.GONE);

            downloadSuccessSizeView.setText(adInfo.downloadCount);
        } else {
            ViewUtils.setViewVisibility(downloadSuccessView, View.GONE);
            if (appratingfloat < 0) {
                ratingBar.setVisibility(View.GONE);
                hotTextView.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(appratingfloat);

                hotTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This returns 0 when there is no image or its width is zero or negative, which avoids
     * dividing by zero. The 0 then makes setImageSize leave the height unchanged.
     */
    private int calculateImageHeight(BaseAdItem ad) {
        if (null == ad || null == ad.image || null == ad.image || ad.image.mWidth <= 0) {
            return 0;
        }
        int height = imageWidth * ad.image.mHeight / ad.image.mWidth;
        return height;
    }

}
