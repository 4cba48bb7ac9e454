/*
 * Loads article images into ImageViews through a TaskLoader. bindImage and displayImage tag each
 * view with the image key, record it in boundViews and enqueue the key. loadImage then looks for
 * the file in the cache or backup path, downloads it when the network and policy allow, and
 * returns either a scaled, cropped bitmap or the file path for GIF and video. deliverResult caches
 * the bitmap and applies it only to views whose tag still equals the key. Download progress
 * arrives as main-thread messages that raise the level of a centered placeholder drawable.
 */
package com.ss.android.sdk.article.base.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.ss.android.common.loader.SizedCache;
import com.ss.android.common.loader.TaskLoader;
import com.ss.android.common.util.BitmapUtils;
import com.ss.android.common.util.ImageRecycler;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ProgressListener;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.article.base.ArticleImageHelper;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.article.base.model.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collection;
import java.util.LinkedList;
import java.util.WeakHashMap;

public class ImageLoader2 implements MessageHandler.MessageCallback {
    final Context context;
    /**
     * Shared dummy value, so boundViews works as a set with weak keys: views that are garbage
     * collected drop out on their own.
     */
    final Object sentinel = new Object();
    /**
     * Pool of placeholders that releaseView returns and bindImage reuses, so the resource is not
     * loaded again for every rebind.
     */
    final LinkedList<PlaceholderDrawable> recycledDrawables = new LinkedList<>();
    /**
     * Views waiting on a load. handleMsg sends progress to these views, and deliverResult removes
     * each view it finishes.
     */
    final WeakHashMap<ImageView, Object> boundViews = new WeakHashMap<>();
    final Resources resources;
    final int placeholderResId;
    protected final int maxWidth;
    final int maxHeight;
    final boolean fitWidth;
    final ArticleImageHelper pathProvider;
    final ImageRecycler recycler;
    final MessageHandler handler;
    final ProgressListener<String> progressListener;
    SizedCache<String, Bitmap> bitmapCache;
    /**
     * Optional second cache. When it is non-null, bindImage reads it after a bitmapCache miss and
     * deliverResult fills it alongside bitmapCache.
     */
    SizedCache<String, Bitmap> memoryCache;
    LoadImagePolicy loadPolicy;
    TaskLoader.TaskCallback<String, ImageInfo, Boolean, ImageView, LoadResult> loaderCallback;
    TaskLoader<String, ImageInfo, Boolean, ImageView, LoadResult> loader;
    boolean resumed;
    /**
     * Cleared by destroy. While it is false, display, bind, message and delivery calls return at
     * once.
     */
    boolean running;

    static final Bitmap EMPTY_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);

    public ImageLoader2(Context context, ImageRecycler recycler, int cacheSize, int threads,
            int queueSize, ArticleImageHelper pathProvider, int maxWidth, int maxHeight) {
        this(context, recycler, cacheSize, threads, queueSize,
                pathProvider, maxWidth, maxHeight, 0, true);
    }

    public ImageLoader2(Context context, ImageRecycler recycler, int cacheSize, int threads,
            int queueSize, ArticleImageHelper pathProvider, int maxWidth, int maxHeight,
            int placeholderResId) {
        this(context, recycler, cacheSize, threads, queueSize,
                pathProvider, maxWidth, maxHeight, placeholderResId, true);
    }

    public ImageLoader2(Context context, ImageRecycler recycler, int cacheSize, int threads,
                        int queueSize, ArticleImageHelper pathProvider, int maxWidth, int maxHeight,
                        int placeholderResId, boolean fitWidth) {
        // The handler uses the main looper, so handleMsg touches views on the UI thread even
        // though progress is reported elsewhere.
        this.handler = new MessageHandler(Looper.getMainLooper(), this);

        this.context = context.getApplicationContext();
        this.resources = this.context.getResources();

        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.recycler = recycler;
        this.pathProvider = pathProvider;
        this.loadPolicy = LoadImagePolicy.ALWAYS;
        this.placeholderResId = placeholderResId;

        this.fitWidth = fitWidth;
        // fitWidth scales images to maxWidth and needs it positive. Otherwise images scale to
        // maxHeight, which must be positive. The two shorter constructors pass true, so they
        // require a positive maxWidth.
        if (fitWidth) {
            if (this.maxWidth <= 0) {
                throw new IllegalArgumentException("fitWidth but maxWidth is not positive");
            }
        } else {
            if (this.maxHeight <= 0) {
                throw new IllegalArgumentException("fitHeight but maxHeight is not positive");
            }
        }

        this.progressListener = new ProgressMessenger(this);

        this.bitmapCache = new SizedCache<>(cacheSize);
        this.loaderCallback = new LoaderCallbackAdapter(this);
        this.loader = new TaskLoader<>(threads, queueSize, loaderCallback);

        this.running = true;
        this.resumed = true;
    }

    /**
     * A null policy falls back to ALWAYS, which lets loadImage download on any connected network.
     */
    public void setLoadPolicy(LoadImagePolicy loadPolicy) {
        this.loadPolicy = (loadPolicy != null ? loadPolicy : LoadImagePolicy.ALWAYS);
    }

    /**
     * Only reaches views whose tag holds the key, meaning views bound by bindImage or by
     * displayImage with cache set to true.
     */
    public void cancelLoad(ImageView view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        String key = (tag instanceof String ? (String) tag : null);
        if (key != null) {
            loader.cancel(key, view);
        }
    }

    /**
     * Unlike bindImage, this skips the caches and the placeholder and always enqueues with
     * wifiOnly true. A null info or key goes to showGif with a null key and path.
     */
    public void displayImage(ImageView imageView, ImageInfo imageInfo, boolean cache) {
        if (!running) {
            return;
        } else if (imageView == null) {
            return;
        }

        releaseView(imageView);

        final String key = imageInfo != null ? imageInfo.mKey : null;
        if (key == null) {
            showGif(key, imageView, null);
            return;
        }

        // Without this tag, deliverResult ignores the view unless its tag already equals the key.
        if (cache) {
            imageView.setTag(key);
        }
        boundViews.put(imageView, sentinel);
        loader.enqueue(key, imageInfo, true, imageView);
    }

    public void bindImage(ImageView imageView, ImageInfo imageInfo, boolean wifiOnly) {
        if (!running) {
            return;
        } else if (imageView == null) {
            return;
        }

        // Returns any placeholder to the pool and drops the view from boundViews before the view
        // is rebound.
        releaseView(imageView);

        final String key = imageInfo != null ? imageInfo.mKey : null;
        if (imageInfo != null && Logger.isDebugEnabled()) {
            Logger.debug("LenovoWidgetManager", "bindImage key = " + key);
        }
        // Tagging even a null key makes a pending result for the view's earlier key fail the tag
        // check in deliverResult.
        imageView.setTag(key);

        final Drawable background = imageView.getBackground();
        // Background level 1 marks no image, 2 a shown bitmap and 0 a pending load.
        if (key == null) {
            if (background != null) {
                background.setLevel(1);
            }
            return;
        }

        // A cache hit shows the bitmap at once and queues nothing.
        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap == null) {
            if (memoryCache != null) {
                bitmap = memoryCache.get(key);
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            if (background != null) {
                background.setLevel(2);
            }
        } else {
            if (background != null) {
                background.setLevel(0);
            }

            PlaceholderDrawable pd = null;
            // Takes a pooled placeholder when one exists. Level 0 keeps it invisible until the
            // first nonzero progress message.
            if (placeholderResId > 0) {
                pd = recycledDrawables.isEmpty() ? null : recycledDrawables.removeLast();
                if (pd == null) {
                    final Drawable d = resources.getDrawable(placeholderResId);
                    pd = new PlaceholderDrawable(d);
                }
                imageView.setImageDrawable(pd);
                pd.setLevel(0);
            }

            boundViews.put(imageView, sentinel);
            loader.enqueue(key, imageInfo, wifiOnly, imageView);
        }
    }

    public void releaseView(ImageView imageView) {
        if (imageView == null) {
            return;
        }

        boundViews.remove(imageView);

        // Without a placeholder resource no PlaceholderDrawable is ever set, so there is nothing
        // to recycle.
        if (placeholderResId <= 0) {
            return;
        }

        final Drawable drawable = imageView.getDrawable();
        if (drawable instanceof PlaceholderDrawable) {
            final PlaceholderDrawable pd = (PlaceholderDrawable) drawable;
            // The view's image is cleared so that a pooled drawable cannot end up shown by two
            // views at once.
            recycledDrawables.add(pd);
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void handleMsg(Message message) {
        if (!running) {
            return;
        }

        switch (message.what) {
            // Message 100 comes from ProgressMessenger, with the percent in arg1 and the key in
            // obj.
            case 100: {
                final String key = message.obj instanceof String ? (String) message.obj : null;
                if (StringUtils.isEmpty(key)) {
                    return;
                }

                // The value is clamped to 0..99 and multiplied by 100, which keeps it inside
                // Drawable's 0..10000 level range. For example, 150 becomes 99 and gives level
                // 9900. Progress 0 leaves the placeholder hidden.
                int progress = message.arg1;
                if (progress < 0) {
                    progress = 0;
                } else if (progress > 99) {
                    progress = 99;
                }
                final int level = progress * 100;

                for (final ImageView imageView : boundViews.keySet()) {
                    if (imageView == null) {
                        continue;
                    }
                    // onProgress is called for every bound view, whatever its tag. Only views
                    // tagged with this key get the new level.
                    onProgress(imageView, key, progress);
                    if (key.equals(imageView.getTag())) {
                        final Drawable drawable = imageView.getDrawable();
                        if (drawable instanceof PlaceholderDrawable) {
                            drawable.setLevel(level);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Called through LoaderCallbackAdapter.doInBackground. Returns null when the file is missing
     * or was not downloaded, or when any step throws.
     */
    LoadResult loadImage(String key, ImageInfo imageInfo, boolean wifiOnly) {
        Throwable throwable = null;
        try {
            final String cachePath = pathProvider.getCachePath(key);
            final String backupCachePath = pathProvider.getBackupCachePath(key);
            final File cacheFile = new File(cachePath);
            final File backupCacheFile = new File(backupCachePath);
            boolean hit = cacheFile.isFile();
            if (!hit) {
                hit = backupCacheFile.isFile();
            }

            final BaseNetworkUtils.NetworkType type = NetworkUtils.getNetworkType(context);
            // Downloads only on a cache miss, and only if wifiOnly is true, the network is Wi-Fi
            // or the policy is ALWAYS. Example: a miss on a non-Wi-Fi network with wifiOnly false
            // and a policy other than ALWAYS returns null without a download.
            boolean download = !hit && (wifiOnly || type == BaseNetworkUtils.NetworkType.WIFI
                    || loadPolicy == LoadImagePolicy.ALWAYS);
            // With no connection nothing is downloaded, whatever the flags say.
            download = download && type != BaseNetworkUtils.NetworkType.NONE;

            if (!hit && download) {
                final String tempPath = pathProvider.getTempPath(key);
                final String dirPath = pathProvider.getDirPath(key);
                final String namePath = pathProvider.getNamePath(key);

                // Progress is reported only when a placeholder exists to show it.
                final ProgressListener<String> listener =
                        placeholderResId > 0 ? progressListener : null;
                hit = ImageDownloader.download(this.context, -1, imageInfo.mUri, imageInfo.mUrlList,
                        tempPath, dirPath, namePath, listener, key, recycler);
            }

            if (!hit) {
                return null;
            }

            // Prefers the main cache path and falls back to the backup path. The chosen file is
            // then checked again.
            String imagePath = cacheFile.isFile() ? cachePath : backupCachePath;
            final File imageFile = new File(imagePath);
            if (!imageFile.isFile()) {
                return null;
            }

            // GIF and video results carry only the file path, and decoding is left to the showGif
            // and showVideo hooks.
            if (isGifEnabled() && imageInfo.mIsGif) {
                return new LoadResult(imagePath);
            }
            if (isVideoEnabled() && imageInfo.mIsVideo) {
                return new LoadResult(imagePath);
            }

            // A null decode result makes compress throw, and the catch below turns that into a
            // null result.
            Bitmap bitmap = decodeBitmap(fitWidth, maxWidth, maxHeight, imagePath);

            // Re-encodes the bitmap as JPEG at quality 80, recycles the first bitmap, and decodes
            // the bytes again as purgeable RGB_565. Only the second bitmap is returned.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
            bitmap.recycle();
            byte[] data = output.toByteArray();
            output.close();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

            return new LoadResult(bitmap);
        } catch (Throwable t) {
            throwable = t;
        }

        Logger.debug("ImageLoader", "loadImage exception " + throwable);
        return null;
    }
    
    /**
     * Returns null only on the explicit checks below. Any exception leaves the last decoded
     * bitmap, or null, as the result.
     */
    public Bitmap decodeBitmap(boolean fitWidth,int maxWidth,int maxHeight, String imagePath){
    	Bitmap bitmap = null;
    	try {
			if (fitWidth) {
			    if (maxHeight <= 0) {
			        return BitmapUtils.loadFitWidth(maxWidth, imagePath);
			    }

			    // Without a height limit, loadFitWidth does the whole job. Otherwise the image is
			    // cut from the top. Example: a 600x900 bitmap with limits 300x200 gives
			    // 300*900/600 = 450 > 200. The crop height becomes 600*200/300 = 400, so the top
			    // 600x400 is kept, the same 3:2 ratio as the limits.
			    bitmap = BitmapUtils.decodeToWidth(imagePath, maxWidth);
			    if (bitmap == null) {
			        return null;
			    }

			    int width = bitmap.getWidth();
			    int height = bitmap.getHeight();

			    int cropHeight = (int) (maxWidth * 1.0f * height / width);
			    if (cropHeight > maxHeight) {
			        cropHeight = (int) (width * 1.0f * maxHeight / maxWidth);
			        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, cropHeight);
			    }
			} else {
		        // Decodes within 1000 by maxHeight and then crops a too-wide image around its
		        // center. Example: 1000x500 with limits 300x200 gives 200*1000/500 = 400 > 300.
		        // The width becomes 500*300/200 = 750, and x starts at (1000-750)/2 = 125.
		        bitmap = BitmapUtils.decodeToSize(imagePath, 1000, maxHeight);

		        if (maxWidth <= 0 || bitmap == null) {
		            return null;
		        }

		        int width = bitmap.getWidth();
		        int height = bitmap.getHeight();
		        int cropWidth = (int) (maxHeight * 1.0f * width / height);
		        if (cropWidth > maxWidth) {
		            cropWidth = (int) (height * 1.0f * maxWidth / maxHeight);
		            bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, 0, cropWidth, height);
		        }
			}
		} catch (Exception e) {
			// on failure the last decoded bitmap (or null) is returned
		}
    	return bitmap;
    }

    /**
     * Called through LoaderCallbackAdapter.onLoaded with the views the loader grouped under the
     * key. A null result counts as a failure.
     */
    void deliverResult(String key, ImageInfo imageInfo, Collection<ImageView> imageViews,
                       LoadResult result) {
        if (!running) {
            return;
        } else if (key == null || imageViews == null) {
            return;
        }

        Bitmap bitmap = null;
        String imagePath = null;
        if (result != null) {
            bitmap = result.bitmap;
            imagePath = result.path;
        }

        final boolean gif = isGifEnabled() && imageInfo.mIsGif;
        final boolean video = isVideoEnabled() && imageInfo.mIsVideo;
        if (bitmap != null) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("LenovoWidgetManager", "put bitmap key = " + key);
            }
            // Caches the bitmap even when no view still wants the key, so a later bindImage hits
            // at once.
            bitmapCache.put(key, bitmap);
            if (memoryCache != null) {
                memoryCache.put(key, bitmap);
            }
        }

        for (final ImageView imageView : imageViews) {
            // A view rebound to another key since the load was queued keeps its new content.
            if (!key.equals(imageView.getTag())) {
                continue;
            }
            // GIF and video views skip the bitmap handling, the onLoadDone call and the removal
            // from boundViews.
            if (gif) {
                showGif(key, imageView, imagePath);
                continue;
            }
            else if(video){
                showVideo(key, imageView, imagePath);
                continue;
            }
            final Drawable background = imageView.getBackground();

            // Returns the placeholder to the pool before the bitmap or null replaces it.
            releaseView(imageView);

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                if (background != null) {
                    background.setLevel(2);
                }
            } else {
                imageView.setImageDrawable(null);
                if (background != null) {
                    background.setLevel(1);
                }
            }

            onLoadDone(key, imageView, bitmap != null);

            boundViews.remove(imageView);
        }
    }

    public void resume() {
        // Sets running back to true, even after destroy.
        running = true;
        resumed = true;
        loader.resume();
    }

    public void pause() {
        // running stays true, so bindings and deliveries still go through while the loader is
        // paused.
        resumed = false;
        loader.pause();
        bitmapCache.trimToSize(8);
    }

    public void destroy() {
        // After this, bind, display, message and delivery calls return early until resume runs.
        running = false;
        boundViews.clear();
        loader.stop();
        bitmapCache.clear();
        if (recycler != null) {
            recycler.release();
        }
    }

    /**
     * Called from handleMsg for each bound view on every progress message, with the clamped
     * percent.
     */
    protected void onProgress(ImageView imageView, String key, int progress) {
    }

    /**
     * Also called by displayImage, with a null key and path, when there is nothing to load.
     */
    protected void showGif(String key, ImageView imageView, String imagePath) {
    }

    /**
     * Called after a non-GIF, non-video result is applied to a view still tagged with the key.
     */
    protected void onLoadDone(String key, ImageView imageView, boolean success) {
    }

    /**
     * When true, GIF images reach showGif as file paths instead of being decoded.
     */
    protected boolean isGifEnabled() {
        return false;
    }

    protected void showVideo(String key, ImageView imageView, String imagePath) {

    }

    /**
     * When true, video items reach showVideo as file paths instead of being decoded.
     */
    protected boolean isVideoEnabled() {
        return false;
    }

    /**
     * Holds either a decoded bitmap or a file path for GIF or video. isBitmap tells which
     * constructor made it.
     */
    static class LoadResult {
        public final boolean isBitmap;
        public final Bitmap bitmap;
        public final String path;

        public LoadResult(Bitmap bitmap) {
            this.isBitmap = true;
            this.bitmap = bitmap;
            this.path = null;
        }

        public LoadResult(String path) {
            this.isBitmap = false;
            this.bitmap = null;
            this.path = path;
        }
    }

    /**
     * Wraps the placeholder resource and draws it centered at its intrinsic size, only while its
     * level is above 0.
     */
    private static class PlaceholderDrawable extends Drawable {
        final Drawable d;

        public PlaceholderDrawable(Drawable drawable) {
            this.d = drawable;
        }

        @Override
        public int getIntrinsicWidth() {
            return this.d != null ? this.d.getIntrinsicWidth() : 0;
        }

        @Override
        public int getIntrinsicHeight() {
            return this.d != null ? this.d.getIntrinsicHeight() : 0;
        }

        @Override
        protected boolean onLevelChange(int level) {
            if (this.d == null) {
                return false;
            }
            this.d.setLevel(level);
            invalidateSelf();
            return true;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            if (this.d == null) {
                return;
            }
            final int w0 = this.d.getIntrinsicWidth();
            final int h0 = this.d.getIntrinsicHeight();
            final int w1 = bounds.width();
            final int h1 = bounds.height();
            // Unknown intrinsic sizes or empty bounds leave the inner bounds unchanged.
            if (w1 <= 0 || h1 <= 0 || w0 <= 0 || h0 <= 0) {
                return;
            }
            // Centers without scaling. Example: bounds 0,0,200,100 with a 40x40 drawable give
            // 80,30 to 120,70.
            final int l = bounds.left + (w1 - w0) / 2;
            final int t = bounds.top + (h1 - h0) / 2;
            final int r = l + w0;
            final int b = t + h0;
            this.d.setBounds(l, t, r, b);
        }

        @Override
        public void draw(Canvas canvas) {
            if (this.d == null) {
                return;
            }
            if (this.d.getLevel() > 0) {
                this.d.draw(canvas);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int i) {
            // do nothing, not supported
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // do nothing, not supported
        }
    }
}
