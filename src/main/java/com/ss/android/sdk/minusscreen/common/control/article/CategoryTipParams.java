package com.ss.android.sdk.minusscreen.common.control.article;

/**
 * A request for the refresh tip of a category (the text shown over it and the badge), and its
 * answer. version ties the answer to the cache entry that asked.
 */
public class CategoryTipParams {
    public final String category;
    public final long version;
    public final String city;
    public long minBehotTime;
    public boolean success;
    public String tip;
    public String badge;

    public CategoryTipParams(String category, long version, String city) {
        this.category = category;
        this.version = version;
        this.city = city;
    }
}
