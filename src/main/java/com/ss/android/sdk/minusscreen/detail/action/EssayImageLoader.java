/*
 * Image loader for essay list rows, with gif loading enabled. Each callback reads the row holder
 * from the image view's jrtt_tag_image_holder tag, and acts only when the holder, its data and its
 * image info still match the key delivered, so a callback for an image the row no longer shows
 * leaves it untouched. onLoadDone reveals a hidden image layout after a successful static load,
 * onProgress fills the gif progress drawable, and showGif decodes the downloaded file and scales
 * the view to maxWidth.
 */
package com.ss.android.sdk.minusscreen.detail.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.common.util.ImageRecycler;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.ArticleImageHelper;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.common.ui.comments.ArticleItemView;
import com.ss.android.sdk.minusscreen.common.ui.comments.ImageItemView;

import pl.droidsonroids.gif.GifDrawable;

public class EssayImageLoader extends ImageLoader2 {

    public EssayImageLoader(Context context, ImageRecycler imageRecycler,
                            int placeholderColor, int maxWidth, int maxHeight,
                            ArticleImageHelper imageConfig,
                            int placeholder, int progressBg, int progressWheel) {
        super(context, imageRecycler, placeholderColor, maxWidth, maxHeight, imageConfig, placeholder, progressBg,
                progressWheel, true);
    }

    @Override
    protected void onLoadDone(String url, ImageView imageView, boolean success) {
        if (url == null || imageView == null) {
            return;
        }
        // Static loads expect an ArticleItemView holder, while the gif callbacks below expect an
        // ImageItemView.
        Object o = imageView.getTag(ResourcesId.inst().getId("id", "jrtt_tag_image_holder"));
        ArticleItemView holder = null;
        if (o instanceof ArticleItemView) {
            holder = (ArticleItemView) o;
        }

        if (holder == null) {
            return;
        }

        if (holder.data == null) {
            return;
        }

        if (holder.shownImage == null) {
            return;
        }
        ImageInfo imageInfo = holder.shownImage;

        // Acts only while the layout is still hidden and the loaded url is the shown image's key;
        // a failed load leaves the layout hidden.
        if (holder.imageLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        if (imageInfo == null) {
            return;
        }

        if (!url.equals(imageInfo.mKey)) {
            return;
        }
        if (success) {
            holder.imageLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onProgress(ImageView view, String key, int progress) {
        if (key == null || view == null) {

            return;
        }
        Object item = view.getTag(ResourcesId.inst().getId("id", "jrtt_tag_image_holder"));
        ImageItemView holder = null;
        if (item instanceof ImageItemView) {
            holder = (ImageItemView) item;
        }
        if (holder == null) {
            return;
        }

        if (holder.data == null) {
            return;
        }

        if (holder.gifImage == null) {
            return;
        }
        // Progress is drawn only for a gif row whose image layout is visible and whose gif key
        // matches.
        if (holder.imageLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        if (!key.equals(holder.gifImage.mKey)) {
            return;
        }

        if (holder.gifProgressView.getVisibility() != View.VISIBLE) {
            holder.gifProgressView.setVisibility(View.VISIBLE);
        }

        Drawable drawable = holder.gifProgressView.getDrawable();
        if (drawable != null) {
            // Progress is multiplied by 100 into the Drawable level range of 0 to 10000; e.g.
            // progress 37 sets level 3700.
            drawable.setLevel(progress * 100);
        }
    }

    @Override
    protected void showGif(String key, ImageView imageView, String path) {
        if (key == null || imageView == null) {
            return;
        }
        Object item = imageView.getTag(ResourcesId.inst().getId("id", "jrtt_tag_image_holder"));
        ImageItemView holder = null;
        if (item instanceof ImageItemView) {
            holder = (ImageItemView) item;
        }
        if (holder == null) {
            return;
        }

        if (holder.data == null) {
            return;
        }

        if (holder.gifImage == null) {
            return;
        }

        if (holder.imageLayout.getVisibility() != View.VISIBLE) {
            return;
        }


        // always hide progress bar since the gif callback was received.
        holder.gifProgressView.setVisibility(View.INVISIBLE);

        // The view's plain tag must equal the key, as must the holder's gif info, or the decoded
        // gif is not applied.
        Object tag = imageView.getTag();
        if (!key.equals(tag)) {
            return;
        }
        ImageInfo info = holder.gifImage;
        if (!key.equals(info.mKey)) {
            return;
        }
        GifDrawable drawable = null;
        if (path != null) {
            // A decode failure is swallowed and the view keeps its current image.
            try {
                drawable = new GifDrawable(path);
            } catch (Throwable ignore) {
            }
        }

        ViewUtils.setVisibility(holder.gifProgressView, View.INVISIBLE);
        if (drawable != null) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Width is set to maxWidth and height scaled by the gif's aspect ratio; e.g. a 400x300
            // gif with maxWidth 800 gets 800x600. Skipped when the stored width is 0, which would
            // divide by zero.
            if (layoutParams != null && info.mWidth > 0) {
                final int targetWidth = maxWidth;
                final int targetHeight = info.mHeight * maxWidth / info.mWidth;
                if (layoutParams.width != targetWidth || layoutParams.height != targetHeight) {
                    layoutParams.width = targetWidth;
                    layoutParams.height = targetHeight;
                    imageView.setLayoutParams(layoutParams);
                }
            }
            imageView.setImageDrawable(drawable);
        }
    }

    @Override
    protected boolean isGifEnabled() {
        return true;
    }
}
