/*
 * Adapter that lets the AsyncLoader drive a LargeImageLoader. The background step returns the
 * loaded entity, and the loaded step passes the second key to notifyLoaded.
 */
package com.ss.android.sdk.article.base.app;

import com.ss.android.common.loader.AsyncLoader;

class LargeImageLoaderCallback implements AsyncLoader.LoaderCallback<String, String, String, Void, Object> {
    final LargeImageLoader loader;

    LargeImageLoaderCallback(LargeImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public Object doInBackground(String md5, String id, String url) {
        // Passes the three keys to loadImage in the order the loader gives them.
        return this.loader.loadImage(md5, id, url);
    }

    @Override
    public void onLoaded(String md5, String id, String url, Void extra, Object entity) {
        this.loader.notifyLoaded(id, entity);
    }
}
