/*
 * Binds one related-article row on an article detail page. bindViews looks up the row's widgets
 * and sizes the small images. Each bind(Article) then sets the title and chooses between a large
 * image, a three-image strip or a right-side thumbnail, based on network state and the image-load
 * preference. It then loads the chosen images and applies text size, title padding and theme. A
 * click on the root view goes through RelatedItemClickListener to onItemClick, which marks the
 * article read, logs tracking events and opens an app schema, a URL or a DetailActivity. bindViews
 * must run before bind, because every bind step uses the views it finds.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ArticleItem;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.text.DurationFormatter;
import com.ss.android.sdk.minusscreen.detail.ui.DetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认的文章详情页相关推荐项
 *
 */
public class RelatedArticleHolder {
    /**
     * Used for resources, intents and tracking calls; onItemClick also casts it to Activity for
     * the slide transition.
     */
    public Context     context;
    /**
     * computeImageLayout queries this for Wi-Fi and connectivity, which decide which image layout
     * is shown.
     */
    public final NetworkMonitor displayConfig;        // 网络状态
    /**
     * Loads the grid images and the right thumbnail; loading is skipped when this is null.
     */
    public ImageLoader2 primaryImageLoader;
    /**
     * Used only for the large image.
     */
    public ImageLoader2 secondaryImageLoader;
    public SpipeData   accountManager;
    public AppData settings;
    public final Resources resources;
    /**
     * The mode that applyTheme last applied. It starts false, so applyTheme restyles only once the
     * video mode setting differs from it.
     */
    public       boolean  nightMode = false;
    // 图片UI部件
    public View            rootView;
    public     View            multiImageLayout;
    public     TextView        titleView;
    public     ImageView       dividerView;
    public     ViewGroup       largeImageLayout;
    public     ImageView       largeImage;
    public     TextView        largeVideoTime;
    public     ImageView       rightImage;                        // 右侧图片
    public     TextView        rightVideoTime;
    public     ImageView       itemImage0;
    public     ImageView       itemImage1;
    public     ImageView       itemImage2;
    /**
     * The three grid images in slot order, filled in bindViews and walked by index in
     * reloadImages.
     */
    public     ImageView[]     itemImages;
    // 图片尺寸
    public final int itemWidth;
    public final int itemHeight;
    /**
     * screenWidth turns the large image's aspect ratio into a height, and maxImageHeight caps that
     * height; see computeImageLayout.
     */
    public final int screenWidth;
    public final int maxImageHeight;
    /**
     * bindImages sets this to true when the right thumbnail is shown, and applyTitlePadding reads
     * it, so images must be bound before the padding.
     */
    private boolean hasPopIcon = false;
    public Article article;
    /**
     * Created once per holder and attached to the root view in bindViews.
     */
    private final View.OnClickListener clickListener = new RelatedItemClickListener(this);

    /**
     * The account manager and settings come from their singletons and everything else is stored as
     * passed; no view fields are set until bindViews runs.
     */
    public RelatedArticleHolder(Context ctx, NetworkMonitor cfg, ImageLoader2 imgMgr,
                                ImageLoader2 strongImgMgr, int width, int height, int screenWidth,
                                int maxImageHeight) {
        context = ctx;
        displayConfig = cfg;
        accountManager = SpipeData.getInstance();
        settings = AppData.getInstance();
        resources = ctx.getResources();
        itemWidth = width;
        itemHeight = height;
        this.screenWidth = screenWidth;
        this.maxImageHeight = maxImageHeight;
        primaryImageLoader = imgMgr;
        secondaryImageLoader = strongImgMgr;
    }

    /**
     * Every id is looked up by name through ResourcesId, so the layout must contain all of them;
     * setImageSize and the later bind steps use these views directly.
     */
    public void bindViews(View view) {
        rootView = view.findViewById(ResourcesId.inst().getId("id", "jrtt_root"));
        dividerView = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_divider"));
        titleView = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_title"));
        largeImageLayout = (ViewGroup) view.findViewById(ResourcesId.inst().getId("id", "jrtt_large_image_layout"));
        largeImage = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_large_image"));
        rightImage = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_right_image"));
        rightVideoTime = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_right_video_time"));
        largeVideoTime = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_large_video_time"));
        multiImageLayout = view.findViewById(ResourcesId.inst().getId("id", "jrtt_multi_image_layout"));
        itemImage0 = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_item_image_0"));
        itemImage1 = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_item_image_1"));
        itemImage2 = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_item_image_2"));

        setImageSize(itemImage0, itemWidth, itemHeight);
        setImageSize(itemImage1, itemWidth, itemHeight);
        setImageSize(itemImage2, itemWidth, itemHeight);

        setImageSize(rightImage, itemWidth, itemHeight);

        // Kept as an array so reloadImages can loop over the three slots.
        itemImages = new ImageView[3];
        itemImages[0] = itemImage0;
        itemImages[1] = itemImage1;
        itemImages[2] = itemImage2;

        bindClickListener();
    }

    /**
     * A null article or a group id of zero or less returns early, so the row keeps showing
     * whatever it held before. The order of the steps matters: bindImages sets hasPopIcon before
     * applyTitlePadding reads it.
     */
    public void bind(Article article) {
        if (article == null || article.mGroupId <= 0L) {
            return;
        }
        this.article = article;
        bindTitle();
        bindImages();
        applyTextSize();
        applyTitlePadding();
        applyTheme();
    }

    private void bindTitle() {
        titleView.setText(article.mTitle);
        // A title whose article has a read timestamp is disabled; onItemClick sets that timestamp,
        // so a clicked article appears disabled on its next bind.
        titleView.setEnabled(article.mReadTimestamp <= 0L);
    }

    private void bindImages() {
        // Every image area starts hidden, so nothing from a previously bound article survives when
        // the new one shows fewer images.
        ViewUtils.setViewVisibility(largeImageLayout, View.GONE);
        ViewUtils.setViewVisibility(multiImageLayout, View.GONE);
        ViewUtils.setViewVisibility(rightImage, View.GONE);
        ViewUtils.setViewVisibility(rightVideoTime, View.GONE);
        ViewUtils.setViewVisibility(largeVideoTime, View.GONE);

        if (article == null || !article.showRelatedImage()) {
            return;
        }
        // The video mode flag also serves as the night flag for resource lookups, as it does in
        // applyTheme.
        boolean isVideoMode = settings.isInVideoMode();
        // computeImageLayout fills this array in the order large, multi, right.
        boolean[] booleen = new boolean[3];
        int largeImageHeight = computeImageLayout(article, false, booleen);
        boolean showLargeImage = booleen[0];
        boolean showMultiImage = booleen[1];
        boolean showRightImage = booleen[2];
        if (showLargeImage) {
            ViewUtils.setViewVisibility(largeImageLayout, View.VISIBLE);
            // A width of 0 leaves the layout width untouched; only the computed height is applied.
            setImageSize(largeImage, 0, largeImageHeight);
            ImageInfo imageInfo = article.mLargeImage;
            int holerId = ResourcesId.inst().getId("drawable", "jrtt_clip_progress_listpage");
            largeImage.setImageResource(NightModeManager.resolveColor(holerId, isVideoMode));
            // The image info is stored under a keyed tag so that reloadImages can find what to
            // load.
            largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), imageInfo);
            Drawable background = largeImage.getBackground();
            if (background != null) {
                background.setLevel(0);
            }
        }
        if (showMultiImage && article.mImageInfoList != null && !article.mImageInfoList.isEmpty()) {
            ViewUtils.setViewVisibility(multiImageLayout, View.VISIBLE);
            int imagesCount = article.mImageInfoList.size();
            // A slot is filled only if every earlier slot had an entry. For example, a list of two
            // fills slots 0 and 1, and setImage hides slot 2 as INVISIBLE so its space is kept.
            ImageInfo imageItem0 = article.mImageInfoList.get(0);
            ImageInfo imageItem1 = null;
            if (imageItem0 != null && imagesCount > 1) {
                imageItem1 = article.mImageInfoList.get(1);
            }
            ImageInfo imageItem2 = null;
            if (imageItem1 != null && imagesCount > 2) {
                imageItem2 = article.mImageInfoList.get(2);
            }
            setImage(itemImage0, imageItem0);
            setImage(itemImage1, imageItem1);
            setImage(itemImage2, imageItem2);
        }
        // The middle image is preferred and the first list image is the fallback. The fallback
        // covers the case where computeImageLayout turned a multi-image article into a right
        // thumbnail.
        ImageInfo imageInfo = article.mMiddleImage;
        if (imageInfo == null && article.mImageInfoList != null && !article.mImageInfoList.isEmpty()) {
            imageInfo = article.mImageInfoList.get(0);
        }
        if (showRightImage && imageInfo != null) {
            ViewUtils.setViewVisibility(rightImage, View.VISIBLE);
            if (article.hasVideo()) {
                ViewUtils.setViewVisibility(rightVideoTime, View.VISIBLE);
                String time = "";
                // A duration of zero or less leaves the time label empty but still visible.
                if (article.mVideoDuration > 0) {
                    time = DurationFormatter.formatDuration(article.mVideoDuration);
                }
                rightVideoTime.setText(time);
            }
            setImage(rightImage, imageInfo);
            hasPopIcon = true;
        } else {
            // The large image's time label is shown only when the right thumbnail is not, and only
            // for a video with a large image.
            if (article.hasVideo() && showLargeImage) {
                ViewUtils.setViewVisibility(largeVideoTime, View.VISIBLE);
                String time = "";
                if (article.mVideoDuration > 0) {
                    time = DurationFormatter.formatDuration(article.mVideoDuration);
                }
                largeVideoTime.setText(time);
            }
            hasPopIcon = false;
        }

        reloadImages();
    }

    /**
     * Only visible views count, so hidden slots are never loaded even if an old tag remains on
     * them.
     */
    private ImageInfo getImageInfo(ImageView imageView) {
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            Object obj = imageView.getTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"));
            return (obj instanceof ImageInfo) ? (ImageInfo) obj : null;
        }
        return null;
    }

    /**
     * Starts loading for each visible image that carries an info tag: the large image through the
     * secondary loader, the grid and the thumbnail through the primary one. Every keyed tag is
     * then cleared, so the next bind starts with none.
     */
    private void reloadImages() {
        ImageInfo img = getImageInfo(largeImage);
        if (img != null && secondaryImageLoader != null) {
            secondaryImageLoader.bindImage(largeImage, img, false);
        }
        if (primaryImageLoader != null && multiImageLayout.getVisibility() == View.VISIBLE
                && itemImages != null) {
            for (int i = 0; i < 3; i++) {
                img = getImageInfo(itemImages[i]);
                if (img != null) {
                    primaryImageLoader.bindImage(itemImages[i], img, false);
                }
            }
        }
        if (primaryImageLoader != null) {
            img = getImageInfo(rightImage);
            if (img != null) {
                primaryImageLoader.bindImage(rightImage, img, false);
            }
        }

        // The tags are cleared only after the loaders have been handed their infos.
        itemImage0.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
        itemImage1.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
        itemImage2.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
        rightImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
        largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
    }

    private void applyTextSize() {
        int fontSizePref = settings.getFontSizePref();
        // Any preference outside 0..3 falls back to index 0; for example, 5 uses FONT_SIZES[0].
        if (fontSizePref < 0 || fontSizePref > 3) {
            fontSizePref = 0;
        }
        titleView.setTextSize(ApiConstants.FONT_SIZES[fontSizePref]);
    }

    /**
     * A view without LayoutParams is left untouched, and each dimension of zero or less is skipped
     * on its own.
     */
    private void setImageSize(ImageView imageView, int width, int height) {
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

    private void setImage(ImageView imageView, ImageInfo imageInfo) {
        // The old drawable is cleared first so a reused view never shows the previous picture.
        imageView.setImageDrawable(null);
        if (imageInfo == null || imageInfo.mKey == null) {
            // An image without a key is hidden as INVISIBLE rather than GONE, so the grid keeps
            // its spacing.
            imageView.setTag(null);
            ViewUtils.setViewVisibility(imageView, View.INVISIBLE);
        } else {
            ViewUtils.setViewVisibility(imageView, View.VISIBLE);
            imageView.setEnabled(true);
            imageView.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), imageInfo);
            Drawable background = imageView.getBackground();
            if (background != null) {
                background.setLevel(0);
            }
        }
    }

    private void bindClickListener() {
        rootView.setOnClickListener(clickListener);
    }

    /**
     * The clicked view's plain tag must be a RelatedArticleHolder. If it is not, or if its article
     * has no positive group id, the click does nothing. The ids are read up front for the intent
     * below.
     */
    final void onItemClick(View view) {
        if (view == null) {
            return;
        }

        try {
            Object tag = view.getTag();
            RelatedArticleHolder holder = (tag instanceof RelatedArticleHolder) ? (RelatedArticleHolder) tag : null;
            if (holder == null || holder.article == null || holder.article.mGroupId <= 0L) {
                return;
            }
            long groupId = holder.article.mGroupId;
            long itemId = holder.article.mItemId;
            int aggrType = holder.article.mAggrType;

            // Marking the article read makes bindTitle disable its title the next time it is
            // bound.
            holder.article.mReadTimestamp = System.currentTimeMillis();
            holder.titleView.setSelected(false);

            // from_gid is the clicked article's own group id; it goes into both tracking events
            // and the intent.
            long fromGid = holder.article != null ? holder.article.mGroupId : 0L;
            JSONObject extra = null;
            if (fromGid > 0) {
                try {
                    extra = new JSONObject();
                    extra.put("from_gid", fromGid);
                } catch (JSONException e) {
                }
            }
            // Video articles log an extra event before the navigation choice is made.
            if (holder.article != null && holder.article.hasVideo()) { // 是视频，记录进入事件
                logEvent("click_small_video", holder.article, extra);
            }
            String appSchema = holder.article.mAppSchema;
            // If an app schema is set and ImageDownloader reports that the named package can open
            // it, the schema is opened and a label event is sent. The related-click event is then
            // not logged.
            if (!StringUtils.isEmpty(appSchema) && ImageDownloader.canOpenApp(context, "com.youku.phone", appSchema)) {
                ImageDownloader.openUrl(context, appSchema);
                UmengTracker.onLabelEvent(context, "detail", "enter_youku");
                return;
            }
            logEvent("click_related", holder.article, extra);
            // The targets are tried in order: the open-page URL, then the open URL, each with
            // parameters appended by ActivityLauncher. When neither is set, a DetailActivity is
            // started for the single item.
            if (!StringUtils.isEmpty(article.mOpenPageUrl)) {
                String openPage = holder.article.mOpenPageUrl;
                String appendStr = ActivityLauncher.appendParams(openPage);
                ImageDownloader.openUrl(context, appendStr);
            } else {
                if (!StringUtils.isEmpty(article.mOpenUrl)) {
                    String openPage = holder.article.mOpenUrl;
                    String appendStr = ActivityLauncher.appendParams(openPage);
                    ImageDownloader.openUrl(context, appendStr);
                } else {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("view_single_id", true);
                    intent.putExtra("group_id", groupId);
                    intent.putExtra("item_id", itemId);
                    intent.putExtra("aggr_type", aggrType);
                    intent.putExtra("detail_source", "click_related");
                    if (fromGid > 0) {
                        intent.putExtra("from_gid", fromGid);
                    }
                    // The slide transition needs the context to be an Activity. Any exception
                    // thrown in this method is caught below and only printed.
                    ActivityLauncher.startActivity(context, intent);
                    ((Activity) context).overridePendingTransition(ResourcesId.inst().getId("anim",
                            "jrtt_slide_in_right"), ResourcesId
                            .inst().getId("anim", "jrtt_slide_out_left"));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns at once when nightMode already matches the video mode setting, so repeated binds in
     * the same mode skip restyling. On a change it records the new mode and reapplies text colors,
     * backgrounds, the divider, the image placeholders and the video-time icons. In night mode it
     * also puts the night color filter on every image; otherwise it sets a null filter, which
     * removes it.
     */
    public void applyTheme() {
        if (nightMode == settings
                .isInVideoMode()) {
            return;
        }
        nightMode = settings.isInVideoMode();
        boolean res = nightMode;

        titleView.setTextColor(resources.getColorStateList(NightModeManager.resolveColor(ResourcesId.inst().getId ("color", "jrtt_item_text"), res)));
        ViewUtils.setBackgroundResource(rootView, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_newsbg_listpage"), res));
        dividerView.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_divider"), res));

        {
            int holderId = ResourcesId.inst().getId("drawable", "jrtt_simple_image_holder_listpage");
            ViewUtils.setBackgroundResource(largeImage, NightModeManager.resolveColor(holderId , nightMode));
        }

        {
            int holderId = ResourcesId.inst().getId("drawable", "jrtt_simple_image_holder_listpage");
            holderId = NightModeManager.resolveColor(holderId, nightMode);
            ViewUtils.setBackgroundResource(itemImage0, holderId);
            ViewUtils.setBackgroundResource(itemImage1, holderId);
            ViewUtils.setBackgroundResource(itemImage2, holderId);
            ViewUtils.setBackgroundResource(rightImage, holderId);
        }
        rightVideoTime.setTextColor(NightModeManager.getNightColor(context,ResourcesId.inst().getId("color", "jrtt_ssxinzi8"), nightMode));
        rightVideoTime.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_videoicon_textpage"), nightMode), 0, 0, 0);
        largeVideoTime.setTextColor(NightModeManager.getNightColor(context,ResourcesId.inst().getId("color", "jrtt_ssxinzi8"), nightMode));
        largeVideoTime.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_videoicon_textpage"), nightMode), 0, 0, 0);
        ColorFilter filter = res ? AppData.getNightColorFilter() : null;
        largeImage.setColorFilter(filter);
        rightImage.setColorFilter(filter);
        itemImage0.setColorFilter(filter);
        itemImage1.setColorFilter(filter);
        itemImage2.setColorFilter(filter);
    }

    // 根据网络状态和加载图片设置决定显示大图、多图还是右侧图片，返回大图高度
    private int computeImageLayout(Article item, boolean ignoreMaxHeight,
                                   boolean[] bRet) {
        // Returns the large image height and writes the large, multi and right flags into bRet[0],
        // bRet[1] and bRet[2].
        int loadImagePref = settings.getLoadImagePref();
        boolean isWifi = displayConfig.isWifi();
        boolean isNetworkOk = displayConfig.isConnected();

        int largeHeight = 0;
        if (item.mLargeImage != null && item.mLargeImage.mWidth > 0) {
            // The height keeps the image's aspect ratio at screen width. For example, screenWidth
            // 1080 and a 600×400 image give 1080*400/600 = 720, which is lowered to maxImageHeight
            // when that is smaller. A missing image or a zero width leaves 0, which means no large
            // image.
            largeHeight = screenWidth * item.mLargeImage.mHeight / item.mLargeImage.mWidth;
            if (!ignoreMaxHeight && largeHeight > maxImageHeight) {
                largeHeight = maxImageHeight;
            }
            // The 3000 cap applies only when ignoreMaxHeight is set, and bindImages passes false.
            if (ignoreMaxHeight && largeHeight > 3000) {
                largeHeight = 3000;
            }
        }

        boolean showLargeImage = largeHeight > 0;
        boolean showMultiImage = item.mImageInfoList != null && !item.mImageInfoList.isEmpty();
        boolean showRightImage = item.mMiddleImage != null;

        // On Wi-Fi, when connected with load preference 1, or when ignoring the max height unless
        // the preference is 2, the richest available layout wins: large, else multi, else right.
        if ((isWifi || (isNetworkOk && loadImagePref == 1)) || (ignoreMaxHeight && loadImagePref != 2)) {
            if (showLargeImage) {
                showMultiImage = false;
                showRightImage = false;
            } else if (showMultiImage) {
                showRightImage = false;
            }
        } else if (isNetworkOk) {
            // When connected otherwise, only a right thumbnail is shown. A multi-image article is
            // turned into a right thumbnail, and bindImages then uses its first list image.
            if (showRightImage) {
                showLargeImage = false;
                showMultiImage = false;
            } else if (showMultiImage) {
                showRightImage = true;
                showLargeImage = false;
                showMultiImage = false;
            } else {
                showLargeImage = false;
            }
        } else {
            // When offline there is no large image, and a multi-image list still suppresses the
            // right thumbnail.
            if (showMultiImage) {
                showRightImage = false;
            }
            showLargeImage = false;
        }
        bRet[0] = showLargeImage;
        bRet[1] = showMultiImage;
        bRet[2] = showRightImage;
        return largeHeight;
    }

    /**
     * Reserves right padding in the title for the thumbnail when hasPopIcon is set, and removes it
     * otherwise.
     */
    protected void applyTitlePadding() {
        int leftIconWidth = 0;
        if (hasPopIcon) {
            leftIconWidth = (int) resources.getDimension(ResourcesId.inst().getId("dimen", "jrtt_list_item_left_popicon_padding"));
        }
        titleView.setPadding(0, 0, leftIconWidth, 0);
    }

    /**
     * Skipped for items without a positive group id. A missing extra gets a fresh object, and
     * item_id and aggr_type are added only when extra lacks them. JSON errors are ignored and the
     * event is still sent.
     */
    void logEvent(String tag, ArticleItem item, JSONObject extra) {
        if (item == null || item.mGroupId <= 0) {
            return;
        }
        if (extra == null) {
            extra = new JSONObject();
        }
        try {
            if (!extra.has("item_id")) {
                extra.put("item_id", item.mItemId);
            }
            if (!extra.has("aggr_type")) {
                extra.put("aggr_type", item.mAggrType);
            }
        } catch (JSONException e) {
        }
        UmengTracker.onUmengEventWithParams(context, "detail", tag, item.mGroupId, 0, extra);
    }

}
