package com.ss.android.sdk.minusscreen.common.model.info;

/**
 * A tag of an article: the name shown and the keyword searched when it is tapped.
 */
public class TagInfo {
    public final String name;
    public final String keyword;

    public TagInfo(String name, String keyword) {
        this.name = name;
        this.keyword = keyword;
    }
}
