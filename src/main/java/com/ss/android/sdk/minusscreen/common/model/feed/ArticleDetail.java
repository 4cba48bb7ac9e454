package com.ss.android.sdk.minusscreen.common.model.feed;

import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.common.model.Article;

import java.util.List;

/**
 * The body of an article as fetched or cached: its HTML content, images and cache data.
 */
public class ArticleDetail {
    public long groupId;
    public long itemId;
    public int aggrType;
    public String content;
    /** The ETag of the response the content came from. */
    public String cacheToken;
    /** When the content was fetched (ms). */
    public long timestamp;
    public long expireSeconds;
    public boolean deleted;
    public String imageDetailJson;
    public List<ImageInfo> imageDetailList;
    public String thumbImageJson;
    public List<ImageInfo> thumbImageList;
    /** The article as the detail request returned it, when asked for in full. */
    public Article article;
}
