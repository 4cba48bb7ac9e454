/*
 * Binds one feed item's text and picture into a list cell and handles taps on the picture. The
 * constructor fixes the cell width as the screen width minus a padding dimension. bindViews must
 * run before bindArticle, applyTheme or recycle, since all of them use the views it looks up.
 * bindArticle sets the text, sizes the image to that width (capped at maxHeight, with a crop mark)
 * and wires taps either to loadImage or, for a gif, to toggleGifPlayback through the two listener
 * objects. onImageLoaded rebinds a still middle image when its download arrives, and recycle
 * clears the bound item and releases the view from the displayer.
 */
package com.ss.android.sdk.minusscreen.common.ui.comments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.impression.CellViewHolder;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.category.ImageLoadListener;
import com.ss.android.sdk.minusscreen.common.control.ArticleActionController;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;

import pl.droidsonroids.gif.GifDrawable;

public class ImageItemView extends CellViewHolder implements ImageLoadListener {

    /**
     * Holds the item's middle image when it is a gif, else null; bindImage resets it,
     * startGifPlayback displays it, and onImageLoaded does nothing while it is set.
     */
    public ImageInfo gifImage;
    /**
     * Used only by loadImage; when it is null, taps on a still image do nothing.
     */
    final com.ss.android.sdk.minusscreen.common.category.ImageLoader2 imageLoader;
    /**
     * May be null; gif start and stop send list events 1 and 0 to it only when it is present.
     */
    public final ArticleActionController playbackController;
    /**
     * Puts pictures into imageView: bindImage for the still picture, displayImage for the gif, and
     * releaseView on recycle.
     */
    final ImageLoader2 imageDisplayer;
    final ImageLoader2 gifDisplayer;
    final NetworkMonitor networkUtil;
    /**
     * Starts true; bindImage reads it, and when it is false the image gets no listener and is made
     * unclickable.
     */
    protected boolean clickable;
    public CellRef cellRef;
    public FeedItem data;
    /**
     * The picture currently bound, which is the cover for a gif and the middle image otherwise;
     * onImageLoaded compares the loaded photo against it.
     */
    public ImageInfo shownImage;
    public TextView contentText;
    public ImageView imageView;
    public ImageView playButton;
    public View root;
    /**
     * Both listeners are created once per cell and reused on every bind.
     */
    private final View.OnClickListener imageClickListener = new ImageClickListener(this);
    private final View.OnClickListener playClickListener = new PlayClickListener(this);
    protected final AppData themeManager;
    protected final Context context;
    public View imageLayout;
    /**
     * When this is not positive, bindImage leaves the image area hidden.
     */
    final int itemWidth;
    /**
     * Zero or less turns off the height cap.
     */
    final int maxHeight;
    public ImageView gifProgressView;
    public View cropMark;
    private boolean playing;
    /**
     * Starts false, so a first applyTheme call in day mode returns early and leaves the layout's
     * own resources in place.
     */
    public boolean nightMode;

    public ImageItemView(Context context, NetworkMonitor networkUtil, com.ss.android.sdk.minusscreen.common.category.ImageLoader2 imageLoader, ArticleActionController playbackController, ImageLoader2 imageDisplayer, ImageLoader2 gifDisplayer, int maxHeight) {
        nightMode = false;
        playing = false;
        this.context = context;
        this.themeManager = AppData.getInstance();
        this.imageLoader = imageLoader;
        this.playbackController = playbackController;
        this.imageDisplayer = imageDisplayer;
        this.gifDisplayer = gifDisplayer;
        this.networkUtil = networkUtil;
        this.clickable = true;
        Resources res = this.context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // For example, a 1080 px wide screen with 48 px of padding gives 1032.
        this.itemWidth = dm.widthPixels - res.getDimensionPixelOffset(ResourcesId.inst().getId("dimen","jrtt_essay_image_item_total_padding"));
        this.maxHeight = maxHeight;
    }

    public void bindViews(View root) {
        this.root = root.findViewById(ResourcesId.inst().getId("id","jrtt_root"));
        this.contentText = (TextView) root.findViewById(ResourcesId.inst().getId("id","jrtt_content"));
        this.imageLayout = root.findViewById(ResourcesId.inst().getId("id","jrtt_image_layout"));
        // The id is resolved against the night flag at bind time, so a later theme switch does not
        // change which view is used.
        this.imageView = (ImageView) root.findViewById(NightModeManager.resolveColor(ResourcesId.inst().getId("id","jrtt_content_image"),themeManager.isNightMode()));
        this.imageView.setImageResource(ResourcesId.inst().getId("drawable","jrtt_clip_progress_listpage"));
        this.playButton = (ImageView) root.findViewById(ResourcesId.inst().getId("id","jrtt_btn_play"));
        this.gifProgressView = (ImageView) root.findViewById(ResourcesId.inst().getId("id","jrtt_gif_progress_clip"));
        this.cropMark = root.findViewById(ResourcesId.inst().getId("id","jrtt_crop_mark"));
    }

    /**
     * Re-applies theme resources only when the night flag differs from the last one applied. In
     * day mode the image's color filter is cleared; in night mode it is set to the shared night
     * filter.
     */
    public void applyTheme() {
        boolean newNightMode = this.themeManager.isNightMode();
        if (this.nightMode == newNightMode) {
            return;
        }
        this.nightMode = newNightMode;
        Resources res = this.context.getResources();
        ColorFilter filter = AppData.getNightColorFilter();
        this.imageView.setColorFilter(!newNightMode ? null : filter);
        ViewUtils.setBackgroundResource(this.root, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable","jrtt_newsbg_listpage"), newNightMode));
        this.contentText.setTextColor(res.getColorStateList(NightModeManager.resolveColor(ResourcesId.inst().getId("color","jrtt_essay_content"), newNightMode)));
        ViewUtils.setBackgroundResource(this.cropMark, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable","jrtt_crop_mark"), newNightMode));
        ViewUtils.setBackgroundResource(this.imageView,NightModeManager.resolveColor(ResourcesId.inst().getId("drawable","jrtt_simple_image_holder_listpage"), newNightMode));
       // this.nightMode already equals newNightMode here, because it was assigned above.
       this.playButton.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable","jrtt_btn_play_gif"), this.nightMode));

    }

    /**
     * A null item is stored and the views keep whatever the previous bind showed.
     */
    public void bindArticle(FeedItem data) {
        this.data = data;
        if (data == null) {
            return;
        }
        bindText();
        bindImage();
        bindTextSize();
    }

    private void bindText() {
        // Hidden first, so an item with empty content leaves the text gone.
        this.contentText.setVisibility(View.GONE);
        if (this.data != null && !StringUtils.isEmpty(this.data.content)) {
            this.contentText.setVisibility(View.VISIBLE);
            this.contentText.setText(this.data.content);
            // An item with a positive read timestamp gets disabled text, so the color state list
            // set in applyTheme can give it the disabled color.
            this.contentText.setEnabled(this.data.mReadTimestamp <= 0L);
        }
    }

    public void bindImage() {
        // Hidden first, so every early return below leaves the image area gone.
        this.imageLayout.setVisibility(View.GONE);
        if (this.data == null || this.itemWidth <= 0) return;
        if (this.data.middleImage == null && this.data.coverImage == null) {
            return;
        }

        this.shownImage = null;
        this.gifImage = null;

        // for a gif the still thumbnail is shown and the gif itself is kept for playback
        boolean isGif = this.data.middleImage != null && this.data.middleImage.mIsGif;
        boolean isWifi = this.networkUtil.isWifi();
        // For a gif this is the cover image; if the cover is null, the check below returns.
        ImageInfo image = isGif ? this.data.coverImage : this.data.middleImage;
        ViewGroup.LayoutParams params = this.imageView.getLayoutParams();
        if (params == null || image == null || image.mWidth == 0) {
            return;
        }
        int width = itemWidth;
        // Keeps the aspect ratio: a 600x400 image at width 1032 gives 688. An mWidth of zero
        // returns above with the area hidden.
        int height = width * image.mHeight / image.mWidth;
        boolean cropped = false;
        // With maxHeight 800, a computed 1032x1548 becomes 1032x800 and the crop mark is shown.
        if (maxHeight > 0 && height > maxHeight) {
            height = maxHeight;
            cropped = true;
        }
        params.width = width;
        params.height = height;
        this.imageView.setLayoutParams(params);
        if (cropped) {
            this.cropMark.setVisibility(View.VISIBLE);
        } else {
            this.cropMark.setVisibility(View.INVISIBLE);
        }

        // The progress view is shown again only for a gif on Wi-Fi.
        this.gifProgressView.setVisibility(View.INVISIBLE);
        this.imageLayout.setVisibility(View.VISIBLE);
        if (isGif) {
            this.playButton.setVisibility(View.VISIBLE);
            this.gifImage = this.data.middleImage;
            // Only a gif stores the cell under the image-holder tag; recycle clears it.
            this.imageView.setTag(ResourcesId.inst().getId("id","jrtt_tag_image_holder"), this);
        } else {
            this.playButton.setVisibility(View.GONE);
            this.imageView.setTag(ResourcesId.inst().getId("id","jrtt_tag_image_holder"), null);
        }
        this.shownImage = image;
        // Clears the previous picture so a reused cell does not keep it.
        this.imageView.setImageDrawable(null);
        this.imageDisplayer.bindImage(this.imageView, image, false);
        // On Wi-Fi a gif is handed to displayImage at once, with last argument false and the
        // progress drawable reset to level 0. On other networks it waits for a tap.
        if (isWifi && isGif) {
            this.gifProgressView.setVisibility(View.VISIBLE);
            Drawable pd = this.gifProgressView.getDrawable();
            if (pd != null) {
                pd.setLevel(0);
            }
            this.imageDisplayer.displayImage(this.imageView, this.gifImage, false);
        }
        if (this.clickable) {
            this.imageView.setClickable(true);
            // The play button gets the same listener as the image, so both start gif playback for
            // a gif and open the full picture for a still image.
            this.imageView.setOnClickListener(isGif ? this.playClickListener : this.imageClickListener);
            if (isGif) {
                this.playButton.setOnClickListener(this.playClickListener);
            } else {
                this.playButton.setOnClickListener(this.imageClickListener);
            }
        } else {
            this.imageView.setOnClickListener(null);
            this.imageView.setClickable(false);
        }
    }

    private void bindTextSize() {
        int fontSizePref = this.themeManager.getFontSizePref();
        // Values outside 0 to 3 fall back to 0 before indexing CONTENT_TEXT_SIZES; for example, a
        // preference of 5 uses the size at index 0.
        if (fontSizePref < 0 || fontSizePref > 3) {
            fontSizePref = 0;
        }
        this.contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ApiConstants.CONTENT_TEXT_SIZES[fontSizePref]);
        onTextSizeChanged(fontSizePref);
    }

    /**
     * Empty hook that receives the clamped preference after each bind.
     */
    protected void onTextSizeChanged(int fontSizePref) {
    }

    /**
     * Chooses between stop and start from the playing flag alone.
     */
    void toggleGifPlayback() {
        if (this.playing) {
            stopGifPlayback();
        } else {
            startGifPlayback();
        }
    }

    /**
     * Sets playing before the gif is shown and hides the play button, so the stop icon set here is
     * not visible until the button is shown again.
     */
    void startGifPlayback() {
        this.playButton.setImageResource(ResourcesId.inst().getId("drawable","jrtt_btn_stop"));
        this.playing = true;
        Drawable pd = this.gifProgressView.getDrawable();
        if (pd != null) {
            pd.setLevel(0);
        }
        // The last argument is true here, whereas bindImage passes false for the gif on Wi-Fi.
        this.imageDisplayer.displayImage(this.imageView, this.gifImage, true);
        this.playButton.setVisibility(View.INVISIBLE);
        if (this.playbackController != null) {
            this.playbackController.sendListEvent(1);
        }
    }

    /**
     * Clears playing and shows the play button only when the displayed drawable is a GifDrawable;
     * the stop event is sent either way, and any exception is discarded.
     */
    void stopGifPlayback() {
        try {
            Drawable d = this.imageView.getDrawable();
            if (d instanceof GifDrawable) {
                ((GifDrawable) d).pause();
                this.playing = false;
                this.playButton.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable","jrtt_btn_play_gif"), this.nightMode));
                this.playButton.setVisibility(View.VISIBLE);
            }
            if (this.playbackController != null) {
                this.playbackController.sendListEvent(0);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * True for modes 1 and 3 only.
     */
    public static boolean isPlayMode(int mode) {
        return 1 == mode || 3 == mode;
    }

    /**
     * Drops the item references, the picture and the default and keyed tags before releasing the
     * view. Views are not hidden and the playing flag is left as it is.
     */
    public void recycle() {
        this.data = null;
        this.shownImage = null;
        this.gifImage = null;
        this.imageView.setImageDrawable(null);
        this.imageView.setTag(null);
        this.imageView.setTag(ResourcesId.inst().getId("id","jrtt_tag_image_holder"), null);
        this.imageView.setTag(ResourcesId.inst().getId("id","jrtt_tag_gif_key"), null);
        this.imageDisplayer.releaseView(this.imageView);
    }

    /**
     * Downloads the largest image present: largeImage, then middleImage, then coverImage. Nothing
     * happens if all are null or no loader is set.
     */
    protected void loadImage() {
        if (this.data != null && this.imageLoader != null) {
            ImageInfo image;
            if (this.data.largeImage != null) {
                image = this.data.largeImage;
            } else if (this.data.middleImage != null) {
                image = this.data.middleImage;
            } else {
                image = this.data.coverImage;
            }
            if (image != null) {
                // Passes this cell as the ImageLoadListener, whose callback is onImageLoaded.
                this.imageLoader.showImageDialog(image, this);
            }
        }
    }

    /**
     * Rebinds only when the photo is the current item's downloaded, non-gif middle image, the
     * image area is visible, no gif is bound, and either another picture is shown or the view has
     * none. The size is then recomputed exactly as in bindImage.
     */
    @Override
    public void onImageLoaded(ImageInfo photo) {
        if (photo != null && photo.mDownloaded && !photo.mIsGif && this.data != null && this.data.middleImage == photo && this.imageLayout.getVisibility() == View.VISIBLE && ((this.shownImage != photo || this.imageView.getDrawable() == null) && this.gifImage == null)) {
            ViewGroup.LayoutParams params = this.imageView.getLayoutParams();
            if (params == null) {
                return;
            }
            int width = this.itemWidth;
            int height = width * photo.mHeight / photo.mWidth;
            boolean cropped = false;
            if (this.maxHeight > 0 && height > this.maxHeight) {
                height = this.maxHeight;
                cropped = true;
            }
            // Layout params are set only when the size changes, which avoids a needless layout
            // pass.
            if (!(params.width == width && params.height == height)) {
                params.width = width;
                params.height = height;
                this.imageView.setLayoutParams(params);
            }
            if (cropped) {
                this.cropMark.setVisibility(View.VISIBLE);
            } else {
                this.cropMark.setVisibility(View.INVISIBLE);
            }
            this.imageDisplayer.bindImage(this.imageView, photo, false);
        }
    }
}
