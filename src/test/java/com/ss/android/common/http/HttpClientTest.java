/*
 * Runs the default HttpClient requester against an in-process HttpServer on a loopback port,
 * rebuilt before each test and stopped after it. Three handlers shape the cases: /packed answers
 * with a gzip body, /moved answers 302 pointing at /form, and /form stores the raw request body in
 * lastForm so a test can read back exactly what postForm sent. Each test compares the client's
 * result, a saved file or lastForm against exact expected text.
 */
package com.ss.android.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ss.android.common.http.util.StreamUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/** The SDK's HTTP client against a small local server: compressed answers, redirects and form fields. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private String base;
    private String lastForm;

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system pick a free port, so base can only be built after start, from
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/packed", exchange -> {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
                gzip.write("{\"message\":\"成功\"}".getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // The declared length is the compressed size; the client must inflate by
            // Content-Encoding to return the JSON text.
            exchange.sendResponseHeaders(200, packed.size());
            exchange.getResponseBody().write(packed.toByteArray());
            exchange.close();
        });
        server.createContext("/moved", exchange -> {
            // base is read when a request arrives, so it already holds the port set at the end of
            // serve.
            exchange.getResponseHeaders().add("Location", base + "/form");
            // A length of -1 sends no body, leaving only the status and the Location header.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/form", exchange -> {
            // lastForm is set before the response headers go out, so it is filled by the time
            // postForm returns.
            lastForm = new String(StreamUtils.readStream(false, -1, exchange.getRequestBody(), null), StandardCharsets.UTF_8);
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    private static final Map<String, String> EXTRA = Collections.singletonMap("X-SS-Req-Ticket", "1");

    @Test
    public void aGzippedAnswerIsReadAndSavedInflated() throws Exception {
        HttpClient.HttpRequester client = HttpClient.getDefault();
        assertEquals("{\"message\":\"成功\"}", client.get(-1, base + "/packed", null, true, EXTRA, null, true));

        File dir = Files.createTempDirectory("download").toFile();
        // The file goes to a fresh temporary directory; matching its bytes to the JSON shows the
        // saved file holds the inflated text, not the gzip bytes.
        client.downloadFile(-1, base + "/packed", dir.getPath(), "answer.json", "answer.tmp", null, null, null, EXTRA, null, null);
        assertEquals("{\"message\":\"成功\"}", new String(Files.readAllBytes(new File(dir, "answer.json").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aRedirectIsFollowedOnlyWhenAsked() throws Exception {
        HttpClient.HttpRequester client = HttpClient.getDefault();
        // The two calls differ only in the fourth argument: true follows the 302 to /form and
        // returns its "ok", false makes get throw with the 302 status.
        assertEquals("ok", client.get(-1, base + "/moved", null, true, null, null, false));
        try {
            client.get(-1, base + "/moved", null, false, null, null, false);
            fail("the redirect was followed");
        } catch (HttpClient.HttpResponseException refused) {
            assertEquals(302, refused.getStatusCode());
        }
    }

    @Test
    public void emptyFieldsAreLeftOutOnlyWhenAsked() throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("city", "北京");
        fields.put("tag", "");
        HttpClient.HttpRequester client = HttpClient.getDefault();
        // With the last argument false, the empty tag stays as "tag=", and the city value is sent
        // as its UTF-8 percent-encoding.
        client.postForm(-1, base + "/form", null, null, fields, false, false);
        assertEquals("city=%E5%8C%97%E4%BA%AC&tag=", lastForm);
        fields.put("id", null);
        // With it true, both the empty tag and the null id are dropped, leaving only the city
        // pair.
        client.postForm(-1, base + "/form", null, null, fields, false, true);
        assertEquals("city=%E5%8C%97%E4%BA%AC", lastForm);
    }
}
