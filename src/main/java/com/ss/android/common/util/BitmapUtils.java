package com.ss.android.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files no larger than they need to be: the bounds are read first, then the file
 * is decoded with the largest power-of-two sample size that keeps it at least the asked size.
 * A size of 0 or less sets no limit. Any failure, including running out of memory, gives null.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    private static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        if (maxWidth > 0 || maxHeight > 0) {
            while ((maxWidth <= 0 || width / (sample * 2) >= maxWidth)
                    && (maxHeight <= 0 || height / (sample * 2) >= maxHeight)) {
                sample *= 2;
            }
        }
        return sample;
    }

    /** Decoded at about maxWidth x maxHeight or a little more. */
    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                return null;
            }
            opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxWidth, maxHeight);
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, opts);
        } catch (Throwable e) {
            Logger.w("BitmapUtils", "decode " + path + " exception: " + e);
            return null;
        }
    }

    public static Bitmap decodeToSize(String path, int maxWidth, int maxHeight) {
        return decodeFile(path, maxWidth, maxHeight);
    }

    public static Bitmap decodeToWidth(String path, int maxWidth) {
        return decodeFile(path, maxWidth, -1);
    }

    /** Whole image, or at about maxWidth wide. */
    public static Bitmap decodeBitmap(String path, int maxWidth) {
        return decodeFile(path, maxWidth, -1);
    }

    /** Scaled to exactly maxWidth wide, keeping its aspect. */
    public static Bitmap loadFitWidth(int maxWidth, String path) {
        Bitmap bitmap = decodeToWidth(path, maxWidth);
        if (bitmap == null || maxWidth <= 0 || bitmap.getWidth() == maxWidth) {
            return bitmap;
        }
        int height = Math.max(1, (int) ((long) bitmap.getHeight() * maxWidth / bitmap.getWidth()));
        try {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        } catch (Throwable e) {
            return bitmap;
        }
    }
}
