/*
 * Bridges TaskLoader callbacks to the owning ImageLoader2. doInBackground runs loadImage for a key
 * and its ImageInfo. onLoaded passes the result and the loader's collection of views to
 * deliverResult, which updates only views still tagged with the key.
 */
package com.ss.android.sdk.article.base.app;

import android.widget.ImageView;

import com.ss.android.common.loader.TaskLoader;
import com.ss.android.sdk.article.base.model.ImageInfo;

import java.util.Collection;

class LoaderCallbackAdapter implements TaskLoader.TaskCallback<
        String, ImageInfo, Boolean, ImageView, ImageLoader2.LoadResult> {
    final ImageLoader2 owner;

    LoaderCallbackAdapter(ImageLoader2 owner) {
        this.owner = owner;
    }

    @Override
    public ImageLoader2.LoadResult doInBackground(String key, ImageInfo imageInfo, Boolean wifiOnly) {
        return owner.loadImage(key, imageInfo, wifiOnly);
    }

    @Override
    public void onLoaded(String key, ImageInfo imageInfo, Boolean wifiOnly,
                     Collection<ImageView> imageViews, ImageLoader2.LoadResult result) {
        owner.deliverResult(key, imageInfo, imageViews, result);
    }
}
