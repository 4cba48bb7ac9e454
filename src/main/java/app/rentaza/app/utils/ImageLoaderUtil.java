package app.rentaza.app.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Shows pictures through xutils' image loader. A uri "drawable://<id>" names an app resource by
 * its number; anything else (http URL, file path) is loaded by xutils. defaultRes, when not 0, is
 * shown while loading and on failure.
 */
public class ImageLoaderUtil {
    private static final String DRAWABLE = "drawable://";

    public static void displayImage(String uri, ImageView imageView, int defaultRes) {
        display(uri, imageView, defaultRes, false, null);
    }

    /** The same, cropped to a circle, with callback told of the result (may be null). */
    public static void displayImageYuan(String uri, ImageView imageView, int defaultRes, Callback.CommonCallback<Drawable> callback) {
        display(uri, imageView, defaultRes, true, callback);
    }

    /** Drops the pictures that xutils holds in memory. */
    public static void clearCache() {
        x.image().clearMemCache();
    }

    private static void display(String uri, ImageView imageView, int defaultRes, boolean circular, Callback.CommonCallback<Drawable> callback) {
        if (uri != null && uri.startsWith(DRAWABLE)) {
            imageView.setImageResource(Integer.parseInt(uri.substring(DRAWABLE.length())));
            return;
        }
        ImageOptions.Builder options = new ImageOptions.Builder().setCircular(circular);
        if (defaultRes != 0) {
            options.setLoadingDrawableId(defaultRes).setFailureDrawableId(defaultRes);
        }
        x.image().bind(imageView, uri, options.build(), callback);
    }
}
