package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ss.android.common.util.ProgressListener;
import com.ss.android.sdk.article.base.ArticleImageHelper;
import com.ss.android.sdk.article.base.app.LargeImageLoader;
import com.ss.android.sdk.article.base.model.ImageInfo;

import java.util.List;

/**
 * Full-screen preview of one essay image. The image is fetched through the loader given to
 * setCallback, with the download's progress on a bar; a tap closes the preview. The loader keeps
 * the image in the cache of the imageHelper it was made with, which callers pass here too.
 */
public class ImagePreviewDialog extends Dialog
        implements ProgressListener<String>, LargeImageLoader.ImageLoadListener {
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private LargeImageLoader loader;
    private ImageInfo image;
    /** The url being fetched for image, null when it has none. */
    private String url;

    public ImagePreviewDialog(Context context, ArticleImageHelper imageHelper) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(progressBar, barParams);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
    }

    public void setCallback(LargeImageLoader loader) {
        this.loader = loader;
    }

    /**
     * Sets the image to preview. The placeholder, when given, shows until the image has loaded.
     */
    public void showImage(ImageInfo image, Bitmap placeholder) {
        this.image = image;
        List<String> urls = image != null ? image.getUrls() : null;
        url = urls != null && !urls.isEmpty() ? urls.get(0) : null;
        imageView.setImageBitmap(placeholder);
        progressBar.setProgress(0);
        progressBar.setVisibility(url != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts loading the image set by showImage; called once the dialog is showing.
     */
    public void prepare() {
        if (loader != null && url != null) {
            loader.load(url, url);
        }
    }

    @Override
    public void onProgress(int progress, String key) {
        if (key != null && key.equals(url)) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * A result for another url than the current one is dropped. entity is a Bitmap or a
     * GifDrawable, or null when the load failed.
     */
    @Override
    public void onLoaded(String key, Object entity) {
        if (key == null || !key.equals(url)) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        if (entity instanceof Bitmap) {
            imageView.setImageBitmap((Bitmap) entity);
        } else if (entity instanceof Drawable) {
            imageView.setImageDrawable((Drawable) entity);
        } else {
            return;
        }
        image.mDownloaded = true;
    }
}
