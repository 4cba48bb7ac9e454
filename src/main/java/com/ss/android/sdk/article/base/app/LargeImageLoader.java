/*
 * Loads large images in the background and hands each result to a listener. load hashes the key
 * and queues the work on an AsyncLoader. Through LargeImageLoaderCallback, the worker calls
 * loadImage, which downloads the image into the path resolver's directories if no file is there
 * yet and decodes it as a GifDrawable or a Bitmap. The same callback then calls notifyLoaded. The
 * running flag gates both the queueing and the delivery of results: stop clears it and resume sets
 * it again.
 */
package com.ss.android.sdk.article.base.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.util.BitmapUtils;
import com.ss.android.common.util.FileUtils;
import com.ss.android.common.util.HexMd5Util;
import com.ss.android.common.util.ImageRecycler;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ProgressListener;
import com.ss.android.sdk.article.base.ArticleImageHelper;
import com.ss.android.sdk.article.base.util.ImageDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

public class LargeImageLoader {
    final Context context;
    final ArticleImageHelper pathResolver;
    final ImageLoadListener listener;
    final ImageRecycler cacheHelper;
    final ProgressListener<String> urlQueue;
    AsyncLoader<String, String, String, Void, Object> taskExecutor;
    /**
     * Set in the constructor and by resume, cleared only by stop. pause leaves it true, so results
     * that finish during a pause are still delivered.
     */
    boolean running;
    AsyncLoader.LoaderCallback<String, String, String, Void, Object> loaderCallback;

    public LargeImageLoader(Context context, ImageRecycler cacheHelper,
                            ArticleImageHelper pathResolver,
                            ProgressListener<String> urlQueue,
                            ImageLoadListener listener) {
        // Uses 16 and 2 as the AsyncLoader limits.
        this(context, cacheHelper, pathResolver, urlQueue, listener, 16, 2);
    }

    @SuppressWarnings("unchecked")
    public LargeImageLoader(Context context, ImageRecycler cacheHelper,
                            ArticleImageHelper pathResolver,
                            ProgressListener<String> urlQueue,
                            ImageLoadListener listener,
                            int maxSingle, int maxMulti) {
        // Keeps the application context, so the loader does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.cacheHelper = cacheHelper;
        this.pathResolver = pathResolver;
        this.listener = listener;
        this.urlQueue = urlQueue;

        // The callback needs this loader, so it is created before the AsyncLoader that takes it.
        this.loaderCallback = new LargeImageLoaderCallback(this);
        this.taskExecutor = new AsyncLoader(maxSingle, maxMulti, this.loaderCallback);
        this.running = true;
    }

    /**
     * Does nothing after stop. When hashing fails, the listener is told at once with a null entity
     * and nothing is queued.
     */
    public void load(String key, String url) {
        if (!this.running) {
            return;
        }
        String md5 = HexMd5Util.md5OfString(key);
        if (md5 == null) {
            this.listener.onLoaded(key, null);
            return;
        }
        this.taskExecutor.enqueue(md5, key, url, null);
    }

    // Re-encodes the image as JPEG and decodes it as purgeable RGB_565 to keep memory use low.
    Bitmap loadLocalBitmap(String path) {
        Bitmap bitmap;
        Bitmap result = null;
        try {
            // On any failure, or when nothing decodes, null is returned. Throwables other than
            // Exception, such as OutOfMemoryError, are logged as a warning and not as a debug
            // message.
            bitmap = BitmapUtils.decodeBitmap(path, -1);
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            // The original is recycled before the second decode, so both full bitmaps are not held
            // at once.
            bitmap.recycle();
            byte[] bytes = bos.toByteArray();
            bos.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
            Logger.d("LargeImageLoader", "loadLocal exception " + e);
        } catch (Throwable e) {
            Logger.w("LargeImageLoader", "loadLocal oom:" + e);
        }
        return result;
    }

    /**
     * Returns null when the file cannot be opened as a GIF.
     */
    GifDrawable loadLocalGif(String path) {
        GifDrawable result = null;
        try {
            result = new GifDrawable(path);
        } catch (Throwable e) {
            Logger.w("LargeImageLoader", "loadLocalGif exception " + e);
        }
        return result;
    }

    /**
     * Returns a GifDrawable, a Bitmap, or null. Any throwable, including a failed download, gives
     * null.
     */
    Object loadImage(String key, String url, String tag) {
        Object result = null;

        try {
            boolean ready = false;
            String path = this.pathResolver.getImagePath(key);
            String altPath = this.pathResolver.getAltImagePath(key);
            // A file at either the primary or the alternate path counts as cached, and then no
            // download is done.
            if (new File(path).isFile() || new File(altPath).isFile()) {
                ready = true;
            }
            if (!ready) {
                String dir = this.pathResolver.getImageDir(key);
                String file = this.pathResolver.getImageFileName(key);
                String altDir = this.pathResolver.getAltImageDir(key);
                ready = ImageDownloader.download(this.context, -1, url, tag, dir, altDir, file, this.urlQueue, this.cacheHelper);
            }
            if (ready) {
                File picFile = new File(path);
                // The primary path is preferred. If it is not a file, the alternate path is used
                // even when it does not exist either; the GIF check then fails and the bitmap
                // decode returns null.
                if (!picFile.isFile()) {
                    picFile = new File(altPath);
                    path = altPath;
                }
                if (picFile.isFile() && FileUtils.isGif(picFile)) {
                    result = loadLocalGif(path);
                } else {
                    result = loadLocalBitmap(path);
                }
            }
        } catch (Throwable e) {
            Logger.w("LargeImageLoader", "loadImage exception " + e);
        }
        return result;
    }

    /**
     * Drops results that arrive after stop, and skips delivery when the listener is null.
     */
    void notifyLoaded(String url, Object entity) {
        if (this.running && this.listener != null) {
            this.listener.onLoaded(url, entity);
        }
    }

    public void resume() {
        this.running = true;
        this.taskExecutor.resume();
    }

    public void pause() {
        this.taskExecutor.pause();
    }

    /**
     * Stops the loader and releases the shared cache helper. Only resume sets running again.
     */
    public void stop() {
        this.running = false;
        this.taskExecutor.stop();
        if (this.cacheHelper != null) {
            this.cacheHelper.release();
        }
    }

    public interface ImageLoadListener {
        void onLoaded(String key, Object entity);
    }
}
