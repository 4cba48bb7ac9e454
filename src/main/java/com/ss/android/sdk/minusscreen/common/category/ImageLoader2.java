package com.ss.android.sdk.minusscreen.common.category;

import com.ss.android.sdk.article.base.model.ImageInfo;

/**
 * The screen that shows a feed image large: it loads and shows the image and tells the listener
 * once it is loaded.
 */
public interface ImageLoader2 {
    void showImageDialog(ImageInfo image, ImageLoadListener listener);
}
