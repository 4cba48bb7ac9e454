package com.ss.android.sdk.article.base.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An image of a feed item, an ad or a comment: its cache key (the main url), the uri the server
 * names it by, the JSON list of alternative urls, and its size. fromJson reads the server's image
 * object ({"url", "uri", "url_list": [{"url"}], "width", "height"}).
 */
public class ImageInfo {

    public final String mKey;
    public final String mUri;
    public final String mUrlList;
    public int mWidth;
    public int mHeight;
    public boolean mIsGif;
    public boolean mIsVideo;
    public boolean mDownloaded;

    public ImageInfo(String key, String urlList) {
        this(key, urlList, 0, 0);
    }

    public ImageInfo(String key, String urlList, int width, int height) {
        this(key, key, urlList, width, height);
    }

    public ImageInfo(String key, String uri, String urlList, int width, int height) {
        mKey = key;
        mUri = uri;
        mUrlList = urlList;
        mWidth = width;
        mHeight = height;
    }

    /** An image can be shown only with a key and a known size. */
    public boolean isValid() {
        return mKey != null && mKey.length() > 0 && mWidth > 0 && mHeight > 0;
    }

    /** The urls to try, in order: those of the url list, then the uri when it is a url. */
    public List<String> getUrls() {
        List<String> urls = new ArrayList<String>();
        if (mUrlList != null) {
            try {
                JSONArray array = new JSONArray(mUrlList);
                for (int i = 0; i < array.length(); i++) {
                    Object o = array.get(i);
                    String url = o instanceof JSONObject ? ((JSONObject) o).optString("url") : String.valueOf(o);
                    if (url.length() > 0 && !urls.contains(url)) urls.add(url);
                }
            } catch (Exception e) {
            }
        }
        if (mUri != null && mUri.startsWith("http") && !urls.contains(mUri)) urls.add(mUri);
        if (mKey != null && mKey.startsWith("http") && !urls.contains(mKey)) urls.add(mKey);
        return urls;
    }

    /**
     * isLarge marks a large image, which may be a gif ("is_gif" or a .gif url). An object without
     * any url gives an image that is not valid.
     */
    public static ImageInfo fromJson(JSONObject json, boolean isLarge) {
        if (json == null) return null;
        String url = json.optString("url", null);
        JSONArray urlList = json.optJSONArray("url_list");
        if ((url == null || url.length() == 0) && urlList != null && urlList.length() > 0) {
            JSONObject first = urlList.optJSONObject(0);
            url = first != null ? first.optString("url", null) : urlList.optString(0, null);
        }
        String uri = json.optString("uri", url);
        if (url == null || url.length() == 0) url = uri;
        ImageInfo info = new ImageInfo(url, uri, urlList != null ? urlList.toString() : null,
                json.optInt("width"), json.optInt("height"));
        if (isLarge && url != null) {
            info.mIsGif = json.optBoolean("is_gif", url.toLowerCase().endsWith(".gif"));
        }
        return info;
    }

    public static ImageInfo fromJsonStr(String str) {
        if (str == null || str.length() == 0) return null;
        try {
            return fromJson(new JSONObject(str), false);
        } catch (Exception e) {
            return null;
        }
    }

    public static List<ImageInfo> parseImageList(JSONArray array, boolean isLarge) {
        List<ImageInfo> list = new ArrayList<ImageInfo>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ImageInfo info = fromJson(array.optJSONObject(i), isLarge);
            if (info != null && info.mKey != null) list.add(info);
        }
        return list;
    }
}
