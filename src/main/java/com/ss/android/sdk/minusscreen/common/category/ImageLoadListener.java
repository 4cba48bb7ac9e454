package com.ss.android.sdk.minusscreen.common.category;

import com.ss.android.sdk.article.base.model.ImageInfo;

/**
 * Told when an image asked for has been loaded.
 */
public interface ImageLoadListener {
    void onImageLoaded(ImageInfo image);
}
