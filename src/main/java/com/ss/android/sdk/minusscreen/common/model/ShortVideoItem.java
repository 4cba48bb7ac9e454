package com.ss.android.sdk.minusscreen.common.model;

import java.util.List;

/**
 * A short video cell of the feed, which may be an ad (adId above 0): what it shows, where it
 * plays and opens, and the urls that track its impression.
 */
public class ShortVideoItem {
    /** displayType of a video shown with a small image on the right. */
    public static final int DISPLAY_RIGHT_IMAGE = 2;
    /** displayType of a video shown with a large image. */
    public static final int DISPLAY_LARGE_IMAGE = 3;

    public long id;
    public long adId;
    public long groupId;
    public int aggrType;
    public String title;
    public String source;
    public String label;
    public int displayType;
    public String imageUrl;
    public int imageWidth;
    public int imageHeight;
    public String playUrl;
    public String openUrl;
    public String articleUrl;
    public String impressionKey;
    public String logExtra;
    public List<String> trackUrls;
}
