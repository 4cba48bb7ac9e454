package com.ss.android.sdk.article.base;

/** Posted to the main thread once the cache has been measured: tells the listeners the size. */
class CacheSizeUpdateRunnable implements Runnable {
    final SdkAppData appData;

    CacheSizeUpdateRunnable(SdkAppData appData) {
        this.appData = appData;
    }

    @Override
    public void run() {
        appData.updateCacheSize();
    }
}
