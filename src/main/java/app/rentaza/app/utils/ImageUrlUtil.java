package app.rentaza.app.utils;

/**
 * Addresses of the pictures that the app's object storage serves scaled.
 */
public class ImageUrlUtil {

    /**
     * url asking for the picture resized to width pixels (the storage's x-oss-process parameter);
     * "" stays "".
     */
    public static String getImageUrl(String url, int width) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        return url + (url.contains("?") ? "&" : "?") + "x-oss-process=image/resize,w_" + width;
    }
}
