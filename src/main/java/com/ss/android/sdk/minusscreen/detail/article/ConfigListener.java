/*
 * Implements AppData.PageListener and holds only the adapter reference; it declares no callback
 * bodies.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import com.ss.android.sdk.minusscreen.common.category.AppData;

class ConfigListener implements AppData.PageListener {

    final ArticleCommentAdapter host;

    ConfigListener(ArticleCommentAdapter host) {
        this.host = host;
    }

}
