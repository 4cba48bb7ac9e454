package com.ss.android.sdk.article.base.model;

/** The tip shown after a feed refresh; duplicated marks items that came back already shown. */
public class ArticleTip {
    public boolean duplicated;
}
