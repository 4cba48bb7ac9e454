package com.ss.android.sdk.article.base.app;

import com.ss.android.sdk.article.base.model.ImageInfo;

import java.util.List;

/** Shows the images of a page full screen, starting at index. */
public interface ImageViewer {
    void showImages(List<ImageInfo> images, int index);
}
