package app.rentaza.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads pictures (a URL, a file path or a video's first frame) into image views through Glide.
 */
public class GlideUtils {

    /** The picture filling the view, cropped to its rectangle. */
    public static void picRectangle(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.centerCropTransform()).into(imageView);
    }

    /** The picture as it is, scaled as the view's scale type says (a rounded view clips it itself). */
    public static void picRectangle1(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** The picture cropped to a circle (avatars). */
    public static void picCircleCrop(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
