/*
 * Keeps a copy of the image list, the shown index and a map of every key the loader has reported.
 * Paging and afterShow ask the loader for the shown image and its two neighbours. onProgress and
 * onLoaded come back with a key: progress goes only to the index line of the shown image, and a
 * result is stored and put on the page whose tag is that key. setImages may come before or after
 * onCreate; the index it clamps is applied once the pager exists.
 */
package com.ss.android.sdk.minusscreen.detail.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.ProgressListener;
import com.ss.android.sdk.article.base.ArticleImageHelper;
import com.ss.android.sdk.article.base.app.LargeImageLoader;
import com.ss.android.sdk.article.base.model.ImageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The article's images full screen, one page each: the pages next to the shown one are loaded
 * through the LargeImageLoader (which reports progress and results back here), and a line at the
 * bottom tells the position, or the download progress of the shown image.
 */
public class ImageGalleryDialog extends Dialog implements ProgressListener<String>,
        LargeImageLoader.ImageLoadListener {

    /**
     * Read by the adapter when a page is made, so changing it later would not affect pages already
     * built.
     */
    final boolean closeOnTap;
    private final List<ImageInfo> images = new ArrayList<>();
    /**
     * Every key the loader has reported, with its entity as given, null included; a key in here is
     * never requested again, while a key still loading is absent and can be requested again.
     */
    private final Map<String, Object> loaded = new HashMap<>();
    private LargeImageLoader imageLoader;
    private ViewPager pager;
    private TextView indexText;
    private int index;

    /**
     * The images are found through the loader, which reads the image helper's cache; closeOnTap:
     * a tap on an image closes the gallery.
     */
    public ImageGalleryDialog(Context context, ArticleImageHelper imageHelper, boolean closeOnTap) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.closeOnTap = closeOnTap;
    }

    public void setImageLoader(LargeImageLoader loader) {
        imageLoader = loader;
    }

    public void setImages(List<ImageInfo> list, int position) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        // Clamps into the list: position 7 with five images gives 4, -2 gives 0, and an empty list
        // gives max(0, -1) = 0.
        index = Math.max(0, Math.min(position, images.size() - 1));
        if (pager != null) {
            // getItemPosition answers POSITION_NONE, so this rebuilds every page from the new
            // list.
            pager.getAdapter().notifyDataSetChanged();
            pager.setCurrentItem(index, false);
            updateIndex();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(getContext());
        pager.setAdapter(new GalleryAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index = position;
                updateIndex();
                loadAround(position);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indexText = new TextView(getContext());
        indexText.setTextColor(Color.WHITE);
        indexText.setPadding(0, 0, 0, 24);
        root.addView(indexText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        // Applies an index stored by a setImages call made before the pager existed.
        pager.setCurrentItem(index, false);
        updateIndex();
    }

    /**
     * Once the dialog is on screen, the shown image and its neighbours start loading.
     */
    public void afterShow() {
        loadAround(index);
    }

    void loadAround(int position) {
        // Covers position - 1 to position + 1: at position 0 of three images only 0 and 1 are
        // asked for; a missing loader or a null entry asks for none.
        for (int i = position - 1; i <= position + 1; i++) {
            if (i < 0 || i >= images.size() || imageLoader == null) {
                continue;
            }
            ImageInfo info = images.get(i);
            if (info != null && !loaded.containsKey(info.mKey)) {
                imageLoader.load(info.mKey, info.mUri);
            }
        }
    }

    private void updateIndex() {
        if (indexText != null) {
            // Index 2 of five images reads "3/5"; this also drops any progress suffix left by
            // onProgress.
            indexText.setText(images.isEmpty() ? "" : (index + 1) + "/" + images.size());
        }
    }

    @Override
    public void onProgress(int progress, String key) {
        // Progress for any image other than the shown one, or before the view exists, is ignored.
        if (indexText == null || index >= images.size() || images.get(index) == null
                || key == null || !key.equals(images.get(index).mKey)) {
            return;
        }
        // For example "3/5  40%" while the third of five images is at 40 percent.
        indexText.setText((index + 1) + "/" + images.size() + "  " + progress + "%");
    }

    @Override
    public void onLoaded(String key, Object entity) {
        if (key == null) {
            return;
        }
        // Stored before the page lookup, so a page built later still gets the image from
        // instantiateItem.
        loaded.put(key, entity);
        if (pager != null) {
            // Only a page now alive can be found; its tag was set to the image key in
            // instantiateItem.
            View view = pager.findViewWithTag(key);
            if (view instanceof ImageView) {
                show((ImageView) view, entity);
            }
        }
        updateIndex();
    }

    static void show(ImageView view, Object entity) {
        // Any other entity, null included, leaves the page's current image as it is.
        if (entity instanceof Drawable) {
            view.setImageDrawable((Drawable) entity);
        } else if (entity instanceof Bitmap) {
            view.setImageBitmap((Bitmap) entity);
        }
    }

    class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageInfo info = images.get(position);
            if (info != null) {
                view.setTag(info.mKey);
                // Before the load reports, the map gives null and the page stays blank.
                show(view, loaded.get(info.mKey));
            }
            if (closeOnTap) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces every page to be destroyed and rebuilt on notifyDataSetChanged, so a new list
            // never shows stale pages.
            return POSITION_NONE;
        }
    }
}
