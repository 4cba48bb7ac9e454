/*
 * Wraps a download's URL and open connection as a RequestInfo for StreamUtils.saveToFile; getUri
 * returns null when the URL string is not valid URI syntax.
 */
package com.ss.android.common.http;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;

class HttpUrlRequest implements RequestInfo {
    final HttpClient.DefaultHttpClient client;
    final String url;
    final HttpURLConnection connection;

    HttpUrlRequest(HttpClient.DefaultHttpClient client, String url, HttpURLConnection connection) {
        this.client = client;
        this.url = url;
        this.connection = connection;
    }

    @Override
    public URI getUri() {
        try {
            return new URI(url);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }
}
