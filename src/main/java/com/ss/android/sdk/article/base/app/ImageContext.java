/*
 * Concrete ArticleImageHelper built from a Context, with nothing added to its parent.
 */
package com.ss.android.sdk.article.base.app;

import android.content.Context;

import com.ss.android.sdk.article.base.ArticleImageHelper;

public class ImageContext extends ArticleImageHelper {

    public ImageContext(Context context) {
        super(context);
    }
}
