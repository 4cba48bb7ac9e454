package com.ss.android.sdk.article.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.ss.android.sdk.applog.utils.Md5Utils;

import java.io.File;

/**
 * Where downloaded images are cached. An image is kept under the md5 of its key, in a folder
 * named after the first two hex digits, either in the primary cache (the app's external cache
 * when there is one) or in the alternate one (the internal cache). Callers name the same paths
 * differently, so each path has several names here.
 */
public class ArticleImageHelper {

    private static String primaryRoot;
    private static String altRoot;

    protected final Context context;

    public ArticleImageHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        init(this.context);
    }

    private static synchronized void init(Context context) {
        if (primaryRoot != null) return;
        File internal = context.getCacheDir();
        File external = null;
        try {
            external = context.getExternalCacheDir();
        } catch (Exception e) {
        }
        altRoot = new File(internal, "images").getAbsolutePath();
        primaryRoot = new File(external != null ? external : internal, "ss_images").getAbsolutePath();
    }

    private static String root(boolean primary) {
        String r = primary ? primaryRoot : altRoot;
        return r != null ? r : new File(System.getProperty("java.io.tmpdir"), primary ? "ss_images" : "images").getAbsolutePath();
    }

    public static String getImageFileName(String key) {
        byte[] bytes = key == null ? new byte[0] : key.getBytes();
        return Md5Utils.md5Hex(bytes) + ".dat";
    }

    private static String subDir(String key) {
        return getImageFileName(key).substring(0, 2);
    }

    public static String getImageDir(String key) {
        return root(true) + "/" + subDir(key);
    }

    public static String getAltImageDir(String key) {
        return root(false) + "/" + subDir(key);
    }

    public static String getImagePath(String key) {
        return getImageDir(key) + "/" + getImageFileName(key);
    }

    public static String getAltImagePath(String key) {
        return getAltImageDir(key) + "/" + getImageFileName(key);
    }

    // The names other callers use for the same paths.
    public static String getCacheFileName(String key) { return getImageFileName(key); }
    public static String getNamePath(String key) { return getImageFileName(key); }
    public static String getInputPath(String key) { return getImageFileName(key); }
    public static String getCacheDir(String key) { return getImageDir(key); }
    public static String getTempPath(String key) { return getImageDir(key); }
    public static String getAltCacheDir(String key) { return getAltImageDir(key); }
    public static String getDirPath(String key) { return getAltImageDir(key); }
    public static String getThumbPath(String key) { return getAltImageDir(key); }
    public static String getCachePath(String key) { return getImagePath(key); }
    public static String getAltCachePath(String key) { return getAltImagePath(key); }
    public static String getBackupCachePath(String key) { return getAltImagePath(key); }
    public static String getFallbackImagePath(String key) { return getAltImagePath(key); }

    /** The bytes the image caches take on disk. */
    public long calculateCacheSize() {
        return sizeOf(new File(root(true))) + sizeOf(new File(root(false)));
    }

    private static long sizeOf(File file) {
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    /** The bitmap cut to a circle of the given diameter (the smaller side when size <= 0). */
    public static Bitmap toCircleBitmap(Bitmap source, int size) {
        if (source == null) return null;
        int d = size > 0 ? size : Math.min(source.getWidth(), source.getHeight());
        int s = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - s) / 2, (source.getHeight() - s) / 2, s, s);
        return toRoundCornerBitmap(Bitmap.createScaledBitmap(square, d, d, true), d / 2);
    }

    /** The bitmap with its corners rounded to the given radius. */
    public static Bitmap toRoundCornerBitmap(Bitmap source, int radius) {
        if (source == null) return null;
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return output;
    }
}
