/*
 * Adapts loader task callbacks to an AvatarLoader and keeps no state of its own. The background
 * step asks the loader to decode a bitmap for a key and its image info. The completion step hands
 * that bitmap and the waiting image views back to the same loader.
 */
package com.ss.android.sdk.article.base.app;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ss.android.common.loader.TaskLoader;
import com.ss.android.sdk.article.base.model.ImageInfo;

import java.util.Collection;

/**
 * Forwards task callbacks to an AvatarLoader.
 */
class ArticleImageLoaderAdapter implements TaskLoader.TaskCallback<String, ImageInfo, Void, ImageView, Bitmap> {
    /**
     * Set once at construction, and both callbacks delegate to it, so it must not be null when a
     * task runs.
     */
    final AvatarLoader loader;

    ArticleImageLoaderAdapter(final AvatarLoader l) {
        loader = l;
    }
    @Override
    public Bitmap doInBackground(
            String k,
            ImageInfo r,
            Void e) {
        return loader.decodeAvatar(k, r);
    }

    @Override
    public void onLoaded(
            String k,
            ImageInfo r,
            Void e,
            Collection<ImageView> consumers,
            Bitmap product) {
        loader.deliverBitmap(k, r, consumers, product);
    }
}
