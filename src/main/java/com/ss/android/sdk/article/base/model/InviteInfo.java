package com.ss.android.sdk.article.base.model;

/** An invitation shown in the feed list. */
public class InviteInfo {
    public String text;
    public String url;
}
