/*
 * Sends HTTP GET, form POST and raw-body POST requests and downloads files over HttpURLConnection,
 * returning response bodies as strings. A single lazily created DefaultHttpClient serves all
 * callers through getDefault. Every request path applies timeouts, the User-Agent and any extra
 * headers; openConnection, used by GET and both POSTs, also attaches cookies from the WebView
 * CookieManager for the URL, and readResponse stores Set-Cookie values back into that store, so
 * cookies carry over between calls. For GET and POST any status other than 200 becomes an
 * HttpResponseException carrying the code, and each method disconnects its connection when done.
 */
package com.ss.android.common.http;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.ss.android.common.http.util.StreamUtils;
import com.ss.android.common.util.DownloadFileTooLargeException;
import com.ss.android.common.util.ImageRecycler;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ProgressListener;
import com.ss.android.sdk.applog.utils.BaseNetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpClient {
    public static interface HttpRequester {
        /**
         * Sends a GET request and returns the response body.
         */
        public String get(int aid, String url, String host, boolean followRedirects,
                Map<String, String> headers, Map<String, String> resultHeaders, boolean acceptGzip)
                throws IOException;

        public String postForm(int aid, String url, String host, Map<String, String> headers,
                Map<String, String> params, boolean followRedirect, boolean skipEmptyParams)
                throws IOException;

        public String postBody(int aid, String url, String host, byte[] content,
                String strEncoding, String strContentType) throws IOException;

        public boolean downloadFile(int maxSize, String url, String storeDir, String saveFileName,
                String tmpFileSuffix, ProgressListener<String> listener, String tag, ImageRecycler recycler,
                Map<String, String> headers, String[] statusMsg, int[] retAckValues)
                throws DownloadFileTooLargeException, IOException;
    }

    /**
     * Raised by readResponse for any status other than 200; the code is kept in statusCode, and
     * getMessage returns the stored message, which readResponse passes as null.
     */
    public static class HttpResponseException extends IOException {
        private final int statusCode;
        private final String message;
    
        HttpResponseException(int statusCode, String message) {
            this.statusCode = statusCode;
            this.message = message;
        }
    
        public int getStatusCode() {
            return statusCode;
        }
    
        @Override
        public String getMessage() {
            return message;
        }
    }

    public static class DefaultHttpClient implements HttpRequester {
        /**
         * volatile lets the double-checked locking in getInstance publish a fully built instance
         * to other threads; the lock is only taken while instance is still null.
         */
        private static volatile DefaultHttpClient instance;

        private DefaultHttpClient() {
        }

        public static HttpRequester getInstance() {
            if (instance == null) {
                synchronized (DefaultHttpClient.class) {
                    if (instance == null) {
                        instance = new DefaultHttpClient();
                    }
                }
            }
            return instance;
        }

        /**
         * Returns the decoded body, or null when a 200 response has no readable bytes; other
         * statuses throw through readResponse, and the connection is disconnected either way.
         */
        @Override
        public String get(final int aid, final String url, final String host,
                final boolean followRedirects, final Map<String, String> headers,
                final Map<String, String> resultHeaders, boolean acceptGzip) throws IOException {

            String result = null;
            HttpURLConnection urlConnection = null;

            try {
                urlConnection = openConnection(url, host, "GET", headers, followRedirects);

                result = readResponse(urlConnection);

                if (resultHeaders != null) {
                    Map<String, List<String>>  resHeaders = urlConnection.getHeaderFields();
                    for (Map.Entry<String, List<String>> header : resHeaders.entrySet()) {
                        String headerKey = header.getKey();
                        // Only ETag, Last-Modified and Cache-Control are copied, with multiple
                        // values joined by ';' (values a and b give "a;b"); the status-line entry,
                        // whose key is null, never matches.
                        if ("ETag".equalsIgnoreCase(headerKey)
                                || "Last-Modified".equalsIgnoreCase(headerKey)
                                || "Cache-Control".equalsIgnoreCase(headerKey)) {
                            List<String> values = header.getValue();
                            String value = null;
                            if (values != null) {
                                value = TextUtils.join(";", values.toArray());
                            }
                            resultHeaders.put(headerKey, value);
                        }
                    }
                }
            } catch (IOException e) {
                // Logged and rethrown so callers still see the failure, HttpResponseException
                // included.
                Logger.e("DefaultHttpClientImpl", "GET ioException : " + e);
                throw e;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return result;
        }

        /**
         * Builds a configured but unconnected request: method, timeouts and redirect policy first,
         * then the Host override, User-Agent and extra headers, then the cookie lookup for this
         * URL.
         */
        private HttpURLConnection openConnection(String url, String host, String method,
                Map<String, String> headers, boolean followRedirects) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            BaseNetworkUtils.applyTimeouts(conn);
            conn.setInstanceFollowRedirects(followRedirects);

            setHostHeader(conn, host);
            applyHeaders(conn, headers);
            // The account's session lives in the WebView cookie store (SpipeData keeps it there).
            String cookie = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }

            return conn;
        }

        /**
         * Without skipEmptyParams every entry reaches FormBody, whose addField throws
         * NullPointerException on a null value; with it, entries with null or empty values are
         * dropped and the LinkedHashMap keeps the rest in order. A null params map yields an empty
         * body.
         */
        @Override
        public String postForm(final int aid, final String url, final String host,
                final Map<String, String> headers, final Map<String, String> params,
                final boolean followRedirect, final boolean skipEmptyParams) throws IOException {
            HttpURLConnection connection = openConnection(url, host, "POST", headers, followRedirect);
            Map<String, String> fields = params;
            if (skipEmptyParams && params != null) {
                fields = new LinkedHashMap<>();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (!TextUtils.isEmpty(param.getValue())) {
                        fields.put(param.getKey(), param.getValue());
                    }
                }
            }
            return sendBody(connection, new FormBody(fields));
        }

        /**
         * Sends content as-is in a FormBody buffer; Content-Type stays the form default unless
         * strContentType is non-empty, and a non-null strEncoding is only declared in
         * Content-Encoding, not applied to the bytes. No extra headers are passed, so
         * Accept-Encoding: gzip is not requested.
         */
        @Override
        public String postBody(final int aid, final String url, final String host,
                final byte[] content, final String strEncoding, final String strContentType)
                throws IOException {
            HttpURLConnection connection = openConnection(url, host, "POST", null, false);

            RequestBody entity;
            if (strEncoding != null) {
                connection.setRequestProperty("Content-Encoding", strEncoding);
            }

            entity = new FormBody(null);
            if (strContentType != null && strContentType.length() > 0) {
                entity.setContentType(strContentType);
            }

            entity.writeBytes(content);
            return sendBody(connection, entity);
        }

        /**
         * Returns null without sending when connection or entity is null. Content-Length comes
         * from the buffered body size, so the whole body must be in the entity before this call.
         */
        private String sendBody(HttpURLConnection connection, RequestBody entity)
                throws IOException {
            String respString = null;
            if (connection != null && entity != null) {
                OutputStream os = null;
                try {
                    connection.addRequestProperty("Content-Type", entity.getContentType());
                    connection.addRequestProperty("Content-Length", String.valueOf(entity.getContentLength()));
                    
                    // setDoOutput must come before getOutputStream, or HttpURLConnection refuses
                    // to give a stream for the body.
                    connection.setDoOutput(true);
                    os = connection.getOutputStream();
                    entity.writeTo(os);
                    respString = readResponse(connection);
                } catch (IOException e) {
                    Logger.e("DefaultHttpClientImpl", "POST ioException : " + e.getMessage());
                    throw e;
                } finally {
                    // Cleanup errors are swallowed so they never replace the response or the
                    // exception already thrown.
                    try {
                        if (os != null) {
                            os.flush();
                            os.close();
                        }
                        connection.disconnect();
                    } catch (Exception e) {
                        // ignored while cleaning up
                    }
                }
            }
            return respString;
        }

        /**
         * Accept-Encoding: gzip is only requested when extra headers are supplied; a null or empty
         * map sends just the User-Agent. addRequestProperty appends, so an extra header named like
         * one already set adds a second value instead of replacing it.
         */
        private void applyHeaders(HttpURLConnection httpRequest, Map<String, String> headers) {
            // User-Agent
            String user_agent = BaseNetworkUtils.getUserAgent();
            if (!TextUtils.isEmpty(user_agent)) {
                httpRequest.setRequestProperty("User-Agent", user_agent);
            }

            // Accept-Encoding and extra headers
            if (headers != null && !headers.isEmpty()) {
                httpRequest.setRequestProperty("Accept-Encoding", "gzip");
                for (String key : headers.keySet()) {
                    httpRequest.addRequestProperty(key, headers.get(key));
                }
            }
        }

        /**
         * Does not go through openConnection: it always follows redirects and sends no Host
         * override or cookies. The stream is unzipped when the server reports gzip, then handed to
         * StreamUtils.saveToFile with the size limit, target names, listener and an HttpUrlRequest
         * wrapping this connection; that call's boolean is returned.
         */
        @Override
        public boolean downloadFile(final int maxSize, final String url, final String storeDir,
                final String saveFileName, final String tmpFileSuffix,
                final ProgressListener<String> listener, final String tag, final ImageRecycler recycler,
                final Map<String, String> extra, final String[] statusMsg, final int[] retAckValues)
                throws DownloadFileTooLargeException, IOException {
            HttpURLConnection connection = null;
            InputStream input = null;
            boolean result;
            try {

                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(true);
                BaseNetworkUtils.applyTimeouts(connection);
                applyHeaders(connection, extra);
                connection.connect();
                
                input =
                        "gzip".equalsIgnoreCase(connection.getContentEncoding()) ? new GZIPInputStream(
                                connection.getInputStream()) : connection.getInputStream();
                result =
                        StreamUtils.saveToFile(input, connection.getContentLength(), new HttpUrlRequest(this, url,
                                connection), maxSize, storeDir, saveFileName, tmpFileSuffix,
                                listener, tag, recycler);
                
            } catch (Exception e) {
               e.printStackTrace();
                Logger.e("DefaultHttpClientImpl", "download file exception : " + url + " "
                        + e.getCause());
                throw e;
            } finally {
                // The stream is closed before the connection is disconnected, each only if it was
                // opened before any failure.
                if (input != null) {
                    StreamUtils.closeQuietly(input);
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        }

        private void setHostHeader(HttpURLConnection urlconn, String host) {
            // A null or empty host leaves the Host header that the connection derives from the
            // URL.
            if (urlconn != null && host != null && !TextUtils.isEmpty(host)) {
                urlconn.setRequestProperty("Host", host);
            }
        }

        /**
         * Saves every Set-Cookie value into CookieManager under the connection's URL before the
         * status is checked, so cookies from error responses are kept too. Example: a 404 stores
         * its cookies and then throws HttpResponseException(404, null).
         */
        private String readResponse(HttpURLConnection urlConn) throws IOException {
            String strResp = null;
            int code = urlConn.getResponseCode();
            List<String> cookies = urlConn.getHeaderFields().get("Set-Cookie");
            if (cookies != null) {
                for (String cookie : cookies) {
                    CookieManager.getInstance().setCookie(urlConn.getURL().toString(), cookie);
                }
            }
            InputStream input = null;
            try {
                if (code != HttpURLConnection.HTTP_OK) {
                    Logger.e("DefaultHttpClientImpl", "visit error , status code : " + code);
                    throw new HttpResponseException(code, null);
                }
                
                input = urlConn.getInputStream();
                boolean isGzip = "gzip".equalsIgnoreCase(urlConn.getContentEncoding());
                // receives the number of bytes read
                int[] msgLen = new int[1];
                // readStream fills msgLen[0] with the byte count; the body is decoded using the
                // response Content-Type only when 0 < count <= buffer length, so an empty body
                // leaves strResp null.
                byte[] buffCache = StreamUtils.readStream(isGzip, -1, input, msgLen);
                if (buffCache != null && msgLen[0] > 0 && msgLen[0] <= buffCache.length) {
                    strResp = StreamUtils.decodeBytes(buffCache, 0, msgLen[0], urlConn.getContentType());
                    Logger.v("DefaultHttpClientImpl", "recv response: " + strResp);
                }
            } finally {
                StreamUtils.closeQuietly(input);
            }
            return strResp;
        }
    }

    /**
     * Returns the shared DefaultHttpClient, creating it on first use.
     */
    public static HttpRequester getDefault() {
        return DefaultHttpClient.getInstance();
    }
}
