/*
 * Serves image files through a ContentProvider whose URIs encode the image description as URL-safe
 * Base64 of zlib-compressed JSON. resolveImageFile parses the path, inflates and reads the JSON,
 * and looks for origin and thumb files under MD5-based keys in ImageContext paths. On a miss with
 * the getimage command, it puts a RequestInfo on the static fetchQueue. ImageFetcher does the
 * download in the background and tells every registered ImageListener through onImageReady.
 * openFile itself only returns files that are already cached. Removing the last listener clears
 * the queue.
 */
package com.ss.android.sdk.minusscreen.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.util.HexMd5Util;
import com.ss.android.common.util.ListenerList;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetErrorReporter;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.app.ImageContext;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.article.base.model.ExtraData;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 这个 provider 根据 uri 里编码的图片信息提供缓存的图片文件,
 * 缓存里没有时会把拉取请求放入队列.
 */
public class ImageProvider extends ContentProvider {

    /**
     * 这是拉取图片的队列, 只有创建需要拉取新图片的请求.
     */
    static AsyncLoader<String, String, RequestInfo, Void, String> fetchQueue;

    /**
     * Shared across threads and used only inside synchronized blocks. A payload must inflate to
     * fewer than 4096 bytes, or it is rejected.
     */
    static final byte[] inflateBuffer = new byte[4096];

    public interface ImageListener {

        void onImageReady(long id, int index, boolean success, boolean origin);
    }

    /**
     * 从本地获取图片文件.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

        // The mode argument is ignored: files always open read-only. A cache miss returns null,
        // and a background fetch may be queued as a side effect.
        File file = resolveImageFile(getContext(), uri);
        if (file != null) {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        return null;
    }

    /**
     * Created lazily, together with fetchQueue, under the class lock in resolveImageFile. It keeps
     * the context and ImageContext from the first call that needed a fetch.
     */
    static ImageFetcher loader = null;

    static class RequestInfo {

        public RequestInfo(long id, int index, List<ExtraData> urls, boolean origin) {
            this.groupId = id;
            this.position = index;
            this.urls = urls;
            this.origin = origin;
        }

        @Override
        public String toString() {
            return "RequestInfo(" + groupId + " " + position + ")";
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof RequestInfo) {
                RequestInfo i = (RequestInfo)o;
                // origin takes part in equals but not in hashCode. That is still consistent,
                // because equal objects always share groupId and position.
                return (groupId == i.groupId && position == i.position && origin == i.origin);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Example: groupId 5 and position 3 give (5 << 4) | 3 = 83. Positions above 15 overlap
            // the groupId bits, and the int cast drops the high bits of the long.
            return (int)((groupId << 4) | position);
        }

        public final long groupId;
        public final int position;
        public final List<ExtraData> urls;
        final public boolean origin;
    }

    static class ImageFetcher implements AsyncLoader.LoaderCallback<String, String, RequestInfo, Void, String> {

        final Context context;
        final ImageContext cacheHelper;

        public ImageFetcher(Context context, ImageContext cacheHelper) {
            this.context = context;
            this.cacheHelper = cacheHelper;
        }

        @Override
        public String doInBackground(String key, String uri, RequestInfo ref) {
            if (key == null) {
                return null;
            }

            try {

                String imageFile = cacheHelper.getImagePath(key);
                if (new File(imageFile).isFile()) {
                    return imageFile;
                }

                String fallbackFile = cacheHelper.getFallbackImagePath(key);
                if (new File(fallbackFile).isFile()) {
                    return fallbackFile;
                }

                // When offline, no download is attempted and listeners get success false.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    return null;
                }

                String tempFile = cacheHelper.getTempPath(key);
                String thumbFile = cacheHelper.getThumbPath(key);
                String inputFile = cacheHelper.getInputPath(key);

                // Even after a reported success, the same two paths are checked again. The method
                // returns a path only if one of those files now exists.
                if (ImageDownloader
                    .download(context, -1, uri, ref.urls, tempFile, thumbFile, inputFile, null,
                        null, null)) {
                    if (new File(imageFile).isFile()) {
                        return imageFile;
                    }

                    if (new File(fallbackFile).isFile()) {
                        return fallbackFile;
                    }
                } else {
                    if (Logger.isDebug()) {
                        Logger.verbose("ImageProvider", "fetch image fail: " + uri);
                    }
                }
            } catch (Throwable t) {
                if (Logger.isDebug()) {
                    Logger.verbose("ImageProvider", "fetch image exception: " + t);
                }
            }

            return null;
        }

        @Override
        public void onLoaded(
            String key, String uri, RequestInfo info, Void ref, String result) {
            // Success only means a path came back. A null info skips every listener.
            boolean success = (result != null);
            for (ImageListener listener : listeners) {
                if (listener == null || info == null) {
                    continue;
                }
                listener.onImageReady(info.groupId, info.position, success, info.origin);
            }
        }
    }

    /**
     * Static, so all provider instances and all callers share one listener set.
     */
    static ListenerList<ImageListener> listeners = new ListenerList<ImageListener>();

    public static void addListener(ImageListener listener) {
        listeners.add(listener);
    }

    /**
     * Once the set is empty, pending fetches are dropped.
     */
    public static void removeListener(ImageListener listener) {
        listeners.remove(listener);

        // clear queue if we have no listeners
        if (!listeners.isEmpty()) {
            return;
        }

        if (fetchQueue != null) {
            fetchQueue.clear();
            Logger.debug("ImageProvider", "clear queue");
        }
    }

    private static void reportBadUri(Throwable t, Uri uri) {
        NetErrorReporter.reportNetError(t, uri.toString(), "bad_image_uri");
    }

    /**
     * 从 uri 里解出协议和参数来取得缓存的图片, 如果没有会从网络上拉取
     */
    public static File resolveImageFile(Context context, Uri uri) {

        if (Logger.isDebug()) {
            Logger.verbose("ImageProvider", "== request image " + uri);
        }

        if (uri == null) {
            return null;
        }

        // Two shapes are accepted: image/<size>/<data> with three segments, and
        // getimage/<size>/<data>/<id>/<index> with five.
        List<String> paths = uri.getPathSegments();
        if (paths == null) {
            return null;
        }

        int length = paths.size();
        if (length < 3) {
            return null;
        }

        boolean fetch = false;
        String command = paths.get(0);
        String size = paths.get(1);
        // A size of origin asks for the full image; anything else means the thumbnail. For
        // getimage, a size of none turns off fetching. The image command never fetches.
        boolean origin = "origin".equals(size);
        String data = paths.get(2);

        if ("image".equals(command)) {
            if (length != 3) {
                return null;
            }
        } else if ("getimage".equals(command)) {
            if (length != 5) {
                return null;
            }
            fetch = !("none".equals(size));
        } else {
            return null;
        }

        try {

            List<ExtraData> urlList = new ArrayList<ExtraData>();

            String uriData = null;

            byte[] gzipped = Base64.decode(data, Base64.URL_SAFE);

            Inflater decompresser = new Inflater();
            decompresser.setInput(gzipped);

            // Inflates once into the shared buffer. Output that fills all 4096 bytes is rejected
            // because it may be cut short, and empty output is rejected too.
            synchronized (inflateBuffer) {
                int inflatedLength;
                try {
                    inflatedLength = decompresser.inflate(inflateBuffer);
                } finally {
                    // end releases the Inflater's native memory, even when inflate throws.
                    decompresser.end();
                }

                if (inflatedLength <= 0 || inflatedLength >= inflateBuffer.length) {
                    return null;
                }

                uriData = new String(inflateBuffer, 0, inflatedLength, "UTF-8");
            }

            // Both origin and thumb objects must be present, each with uri and urls. A missing
            // field throws a JSON exception, which is reported as a bad URI.
            JSONObject json = new JSONObject(uriData);

            JSONObject originJson = json.getJSONObject("origin");

            String originUri = originJson.getString("uri");
            // ImageFetcher also uses this MD5 key to find the cached file.
            String originKey = HexMd5Util.md5OfString(originUri);
            JSONArray originUrls = originJson.getJSONArray("urls");
            for (int i = 0, n = originUrls.length(); i < n; i++) {
                String url = originUrls.getString(i);
                // Empty entries in urls are skipped.
                if (!StringUtils.isEmpty(url)) {
                    urlList.add(new ExtraData(url));
                }
            }

            JSONObject thumbJson = json.getJSONObject("thumb");

            String thumbUri = thumbJson.getString("uri");
            String thumbKey = HexMd5Util.md5OfString(thumbUri);

            JSONArray thumbUrls = thumbJson.getJSONArray("urls");
            List<ExtraData> thumbList = new ArrayList<ExtraData>();
            for (int i = 0, n = thumbUrls.length(); i < n; i++) {
                String url = thumbUrls.getString(i);
                if (!StringUtils.isEmpty(url)) {
                    thumbList.add(new ExtraData(url));
                }
            }

            // A fresh ImageContext is made on each call. Only the first one that reaches the lazy
            // init is kept by ImageFetcher.
            ImageContext ImageContext = new ImageContext(context);

            File cacheFile = null;
            if (originKey != null) {
                if (new File(ImageContext.getImagePath(originKey)).isFile()) {
                    cacheFile = new File(ImageContext.getImagePath(originKey));
                } else if (new File(ImageContext.getFallbackImagePath(originKey)).isFile()) {
                    cacheFile = new File(ImageContext.getFallbackImagePath(originKey));
                }
            }

            // Lookup order: an origin request takes the cached origin; a thumb request takes the
            // cached thumb and otherwise falls back to a cached origin. Example: origin false, no
            // thumb, origin on disk, so the origin file is returned below. An origin request never
            // gets the thumb.
            if (origin && cacheFile != null) {
                return cacheFile;
            }

            File cacheFileThumb = null;
            if (thumbKey != null) {
                if (new File(ImageContext.getImagePath(thumbKey)).isFile()) {
                    cacheFileThumb = new File(ImageContext.getImagePath(thumbKey));
                } else if (new File(ImageContext.getFallbackImagePath(thumbKey)).isFile()) {
                    cacheFileThumb = new File(ImageContext.getFallbackImagePath(thumbKey));
                }
            }

            if (!origin && cacheFileThumb != null) {
                return cacheFileThumb;
            }

            if (cacheFile != null) {
                return cacheFile;
            }

            // Reached only on a full miss. The image command and a size of none stop here.
            if (!fetch) {
                return null;
            }

            // For an origin request, the download targets the origin uri, urls and key instead of
            // the thumb ones.
            if (origin) {
                thumbList = urlList;
                thumbUri = originUri;
                thumbKey = originKey;
            }

            // A non-numeric id or index throws NumberFormatException, which is caught and reported
            // below.
            long messageId = Long.parseLong(paths.get(3));
            int index = Integer.parseInt(paths.get(4));

            // 参数无效
            if (thumbKey == null || messageId <= 0 || index < 0) {
                return null;
            }

            if (Logger.isDebug()) {
                Logger.verbose("ImageProvider", "image cache miss, inqueue: " + thumbUri);
            }

            synchronized (ImageProvider.class) {
                if (loader == null) {
                    loader = new ImageFetcher(context, ImageContext);
                    fetchQueue = new AsyncLoader<String, String, RequestInfo, Void, String>(
                        80, 2, loader, true);
                }
            }

            // The request is keyed by cache key, and this call still returns null. The caller
            // finds out about completion only through an ImageListener.
            fetchQueue
                .enqueue(thumbKey, thumbUri, new RequestInfo(messageId, index, thumbList, origin),
                    null);

        } catch (Exception e) {
            // Every failure is logged and reported with the bad_image_uri tag, and the method
            // returns null.
            Logger.error("ImageProvider", "proivde image exception: " + e);
            reportBadUri(e, uri);
        }

        return null;
    }

    /**
     * openFile is the only real operation here. The table methods below do nothing and return 0 or
     * null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(
        Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {
        return null;
    }

    @Override
    public int update(
        Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
