/*
 * Gathers a url and named parameters in a LinkedHashMap, so insertion order is kept and adding a
 * name again replaces its value in its first position. The typed addParam and add overloads turn
 * their value into a string with String.valueOf and funnel into addParam(String, String). build,
 * buildUrl and toString all produce the same query url.
 */
package com.ss.android.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects a url and its parameters, in the order added; build() gives the url with the
 * parameters as an encoded query string, getParams() the same pairs for a form post.
 */
public class RequestBuilder {

    private String url;
    /**
     * getParams hands out this map itself, so changes a caller makes to it show up in later
     * builds.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public RequestBuilder() {
    }

    public RequestBuilder(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public RequestBuilder addParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public RequestBuilder addParam(String name, Object value) {
        // A null Object becomes the text "null" here, whereas a null String is stored as null and
        // encoded as an empty value.
        return addParam(name, String.valueOf(value));
    }

    public RequestBuilder addParam(String name, int value) {
        return addParam(name, String.valueOf(value));
    }

    public RequestBuilder addParam(String name, long value) {
        return addParam(name, String.valueOf(value));
    }

    public RequestBuilder addParam(String name, double value) {
        return addParam(name, String.valueOf(value));
    }

    public RequestBuilder add(String name, String value) {
        return addParam(name, value);
    }

    public RequestBuilder add(String name, long value) {
        return addParam(name, value);
    }

    public String build() {
        // With no parameters the url comes back as is, even when it is null.
        if (params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        sb.append(sb.indexOf("?") < 0 ? '?' : '&');
        boolean first = true;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    public String buildUrl() {
        return build();
    }

    @Override
    public String toString() {
        return build();
    }

    private static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
