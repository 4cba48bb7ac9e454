/*
 * Loads avatar bitmaps into ImageViews. load() tags the view with its key, shows a cached bitmap
 * from a 32-entry memory cache, or else shows a placeholder and queues the key on a TaskLoader
 * whose callback wraps this instance. decodeAvatar finds the image file in the primary or
 * alternate cache path, downloads it when missing and loading is enabled, then decodes and
 * post-processes it. deliverBitmap caches the result and applies it only to views whose tag still
 * equals the key, so the tag is the shared marker of which request a view still waits for. start,
 * pause and stop gate delivery and manage the loader.
 */
package com.ss.android.sdk.article.base.app;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ss.android.common.loader.SizedCache;
import com.ss.android.common.loader.TaskLoader;
import com.ss.android.common.util.BitmapUtils;
import com.ss.android.common.util.ImageRecycler;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.ArticleImageHelper;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.article.base.model.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class AvatarLoader {

	private final int placeholderResId;
	private Drawable defaultDrawable;

	private final boolean useBackground;

	protected SizedCache<String, Bitmap> memoryCache;
	protected TaskLoader.TaskCallback<String,ImageInfo,Void,ImageView,Bitmap> callback;
	protected TaskLoader<String,ImageInfo,Void,ImageView,Bitmap> loader;
	
	private final ImageRecycler bitmapFetcher;
	private final ArticleImageHelper imageHelper;
	
	private final int size;
	private final BitmapProcessor processor;
	
	/**
	 * Shared by every view, so it holds the background of the most recently loaded view only;
	 * applyPlaceholder falls back to it.
	 */
	private Drawable previousBackground;
	
	public AvatarLoader(int placeHolderId, ImageRecycler fetcher,
			ArticleImageHelper imageHelper, int size, boolean useBackground,
			int roundRadius, boolean circleShape) {
		// Rounding settings are wrapped in a ConfigBitmapProcessor.
		this(placeHolderId, fetcher, imageHelper, size, useBackground,
				new ConfigBitmapProcessor(roundRadius, circleShape));
	}

	public AvatarLoader(int placeHolderId, ImageRecycler fetcher,
			ArticleImageHelper imageHelper, int size, boolean useBackground,
			BitmapProcessor processor) {
		// Uses a loader pool size of 16 and a queue size of 2.
		this(placeHolderId, fetcher, imageHelper, size, useBackground,
				processor, 16, 2);
	}

	public AvatarLoader(int placeHolderId, ImageRecycler fetcher,
			ArticleImageHelper imageHelper, int size, boolean useBackground,
			BitmapProcessor processor, int maxPoolSize, int maxQueueSize) {
		this.placeholderResId = placeHolderId;
		this.size = size;
		this.bitmapFetcher = fetcher;
		this.imageHelper = imageHelper;
		this.useBackground = useBackground;
		this.processor = processor;

		// Holds up to 32 bitmaps; pause() trims it to 8.
		memoryCache = new SizedCache<String, Bitmap>(32);
		
		callback = new ArticleImageLoaderAdapter(this);
		loader = new TaskLoader<String,ImageInfo,Void,ImageView,Bitmap>(maxPoolSize, maxQueueSize, callback);
		enabled = true;
		started = true;
		resumed = true;
	}
	
	/**
	 * When false, decodeAvatar uses only files already on disk and never downloads; volatile so a
	 * change on one thread is seen by others.
	 */
	volatile boolean enabled;
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * When false, deliverBitmap drops every result; stop() clears it and start() sets it.
	 */
	boolean started;
	boolean resumed;
	
	public interface LoadCallback {
		public void onLoaded(String key, ImageInfo info, Collection<ImageView> views, Bitmap bitmap);
	}
	
	LoadCallback listener;
	
	
	/**
	 * Precedence is a positive resource id, then defaultDrawable, then the saved previous
	 * background; the saved background is always set as a background, whatever useBackground says.
	 */
	void applyPlaceholder(ImageView view) {
		if (placeholderResId > 0) {
			if (useBackground) {
				view.setBackgroundResource(placeholderResId);
			} else {
				view.setImageResource(placeholderResId);
			}
		} else if (defaultDrawable != null) {
			if (useBackground) {
				ViewUtils.setBackgroundCompat(view, defaultDrawable);
			} else {
				view.setImageDrawable(defaultDrawable);
			}
		} else if (previousBackground != null) {
			view.setBackgroundDrawable(previousBackground);
		}
	}
	
	/**
	 * Cancels the pending task for the view's key and clears the tag, so a later delivery for that
	 * key skips this view.
	 */
	public void reset(ImageView v) {
		if (v != null) {
			if (hasUrlTag(v)) {
				String key = (String)v.getTag();
				loader.cancelTask(key, v);
			}
			
			v.setTag(null);
			
			if (useBackground) {
				ViewUtils.setBackgroundCompat(v, null);
			} else {
				v.setImageDrawable(null);
			}
		}
	}
	
	public void load(ImageView v, String key) {
		load(v, key, false);
	}
	
	public void load(ImageView v, String key, boolean invalidateCache) {
		load(v, new ImageInfo(key, null), invalidateCache);
	}
	
	public void load(ImageView v, ImageInfo info) {
		load(v, info, false);
	}
	
	private void load(ImageView v, ImageInfo info, boolean invalidateCache) {
		if (v == null) {
			return;
		}
		
		String key = info != null ? info.mKey : null;

		// Saved before the placeholder can replace it.
		previousBackground = v.getBackground();

		// A null key leaves the view untagged and only shows the placeholder.
		v.setTag(key);
		if (key == null) {
			applyPlaceholder(v);
			return;
		}

		Bitmap bitmap = memoryCache.get(key);
		// With invalidateCache the cached bitmap is ignored and a reload is queued; the old entry
		// stays until a new bitmap is delivered.
		if (bitmap == null || invalidateCache) {
			applyPlaceholder(v);
			loader.loadData(key, info, null, v);
		} else {
			if (useBackground) {
				ViewUtils.setBackgroundCompat(v, new BitmapDrawable(v.getResources(),
						bitmap));
			} else {
				v.setImageBitmap(bitmap);
				// Clears the background so a placeholder background does not show behind the
				// image.
				v.setBackgroundDrawable(null);
			}

			// notify the listener
			ArrayList<ImageView> views = new ArrayList<ImageView>();
			views.add(v);
			if (listener != null) {
				listener.onLoaded(key, info, views, bitmap);
			}
			
			// Clearing the tag stops a still-pending delivery for this key from reapplying the
			// bitmap.
			v.setTag(null);
		}
	}
	
	/**
	 * Returns null on any failure; Exceptions are logged and other Throwables are swallowed. info
	 * must be non-null when a download is needed.
	 */
	Bitmap decodeAvatar(String key, ImageInfo info) {
		try {
			String path = imageHelper.getCachePath(key);
			String path2 = imageHelper.getAltCachePath(key);
			File bitmapFile = new File(path);
			File bitmapFile2 = new File(path2);

			// A file at either path counts as found, and no download happens.
			boolean found = bitmapFile.isFile() || bitmapFile2.isFile();
			boolean downloadSuccess = found;
			if (!found && enabled) {
				String dir = imageHelper.getCacheDir(key);
				String name = imageHelper.getCacheFileName(key);
				String altDir = imageHelper.getAltCacheDir(key);
				
				
				downloadSuccess = ImageDownloader.downloadImage(null, 512000,
						info.mUri, info.mUrlList,
						dir, altDir, name, null,
						bitmapFetcher);
			}

			if (!downloadSuccess) {
				return null;
			}

			// The primary path wins when both files exist.
			String actualPath = bitmapFile.isFile() ? path : path2;
			// Decoded with size as the bound on both width and height.
			Bitmap bitmap = BitmapUtils.decodeFile(actualPath, size, size);
			if (bitmap != null && processor != null) {
				bitmap = processor.process(bitmap);
			}
			
			return bitmap;
		} catch (Exception e) {
			Logger.w("AvatarLoader", "loadAvatar exception " + e);
		} catch (Throwable t) {
			// ignore
		}

		return null;
	}

	/**
	 * The listener is called before the null checks, so it also sees null bitmaps; only non-null
	 * bitmaps are cached and applied.
	 */
	void deliverBitmap(String key, ImageInfo info, Collection<ImageView> views,
			Bitmap bitmap) {
		if (!started) {
			return;
		}
		
		if (listener != null) {
			listener.onLoaded(key, info, views, bitmap);
		}
		
		if (key != null && views != null && bitmap != null) {

			if (bitmap != null) {
				memoryCache.put(key, bitmap);
			}

			for (ImageView v : views) {
				// Views reset or reused for another key no longer carry this key and are skipped.
				if (key.equals(v.getTag())) {
					if (useBackground) {
						v.setBackgroundDrawable(new BitmapDrawable(v
								.getResources(), bitmap));
					} else {
						v.setImageBitmap(bitmap);
						if (bitmap != null) {
							v.setBackgroundDrawable(null);
						}
					}
					v.setTag(null);
				}
			}
		}
	}
	
	/**
	 * True only for a non-empty String tag.
	 */
	public static boolean hasUrlTag(ImageView v) {
		if (v == null) {
			return false;
		}
		
		Object tag = v.getTag();
		if (!(tag instanceof String)) {
			return false;
		}
		
		return !StringUtils.isEmpty((String) tag);
	}

	public void start() {
		this.started = true;
		this.resumed = true;
		this.loader.resume();
	}
	
	public void pause() {
		this.resumed = false;
		this.loader.pause();
		memoryCache.trimToSize(8);
	}
	
	public void stop() {
		this.started = false;
		this.loader.stop();
		if (this.bitmapFetcher != null) {
			this.bitmapFetcher.clear();
		}
	}

	public interface BitmapProcessor {
		public Bitmap process(Bitmap bitmap);
	}
	
	/**
	 * A radius of zero or less returns the bitmap unchanged; otherwise circle picks a circle crop
	 * over rounded corners.
	 */
	public static class ConfigBitmapProcessor implements BitmapProcessor {
		
		private final int roundRadius;
		private final boolean circle;
		
		public ConfigBitmapProcessor(int roundRadius, boolean circle) {
			super();
			this.roundRadius = roundRadius;
			this.circle = circle;
		}

		@Override
		public Bitmap process(Bitmap bitmap) {
			if (roundRadius > 0) {
				if (circle) {
					return ArticleImageHelper.toCircleBitmap(bitmap, roundRadius);
				} else {
					return ArticleImageHelper.toRoundCornerBitmap(bitmap, roundRadius);
				}
			}
			
			return bitmap;
		}
		
	}
}
