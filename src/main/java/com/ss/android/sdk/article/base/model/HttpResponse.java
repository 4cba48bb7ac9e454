package com.ss.android.sdk.article.base.model;

/**
 * A fetched page: the requested url, the url it ended at after redirects, the status, the content
 * type, the raw body and the body as text.
 */
public class HttpResponse {
    public String url;
    public String finalUrl;
    public int statusCode;
    public String contentType;
    public byte[] body;
    public String content;
}
