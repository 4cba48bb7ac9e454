/*
 * Stand-in for the servers that the program calls and that can't be had here (README, "Stand-ins"):
 * one plain JDK server on one port that runs and tests reach through the JVM's proxy properties
 * (http.proxyHost/Port, https.proxyHost/Port), so no URL in the code changes and nothing leaves
 * this machine. As an HTTP proxy it gets absolute URIs; for https it answers CONNECT, speaks TLS
 * with the build's certificate (target/standin.p12, made by keytool in pom.xml) and reads the
 * request inside. Each host is served by a Site: AppServer for the app's own backend.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Accepts loopback connections on one thread and hands each to a daemon worker, which reads a
 * single request, picks a Site by the lower-cased host without its port and writes that site's
 * Answer, while busy and lastAnswer record activity for quietFor. start closes the server stored
 * under RUNNING, seeds AppServer and SdkServer from their data files, maps their hosts and stores
 * itself under RUNNING. Unlike a real HTTP proxy it forwards nothing: plain requests and CONNECT
 * tunnels are answered here.
 */
public final class StandInServer implements Closeable {
    /** Where the seed data files lie (stubs/ of the checkout, the working directory of runs and tests). */
    public static final File DATA_DIR = new File(System.getProperty("standin.data", "stubs"));
    /** The certificate that the build makes; it is also the truststore that runs and tests get. */
    public static final File KEYSTORE = new File(System.getProperty("standin.keystore", "target/standin.p12"));
    /** Tests and runs keep the running server here, so a class loader other than its own can close it. */
    public static final String RUNNING = "standin.server";

    /** Serves the requests of some hosts. */
    public interface Site {
        Answer serve(Request request) throws IOException;
    }

    /** One request as a site sees it: the fields of its query, JSON, form or multipart body, and its files. */
    public static final class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, List<byte[]>> files = new LinkedHashMap<>();

        public String field(String name) {
            String value = fields.get(name);
            return value == null ? "" : value.trim();
        }

        public int intField(String name, int fallback) {
            try {
                return (int) Double.parseDouble(field(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** An answer: status, content type and bytes. */
    public static final class Answer {
        final int status;
        final String type;
        final byte[] body;
        /** Further response headers (a session's Set-Cookie). */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Answer json(String json) {
            return new Answer(200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer notFound(String what) {
            return new Answer(404, "text/plain;charset=UTF-8", ("not found: " + what).getBytes(StandardCharsets.UTF_8));
        }
    }

    private final ServerSocket serverSocket;
    private final Map<String, Site> sites = new HashMap<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicInteger busy = new AtomicInteger();
    private volatile long lastAnswer;
    private SSLSocketFactory tls;

    private StandInServer(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    /**
     * Starts the stand-ins of stubs/ on the port (0: a free one), each seeded afresh from its data
     * file, and closes the one that RUNNING names first, so each start begins from the seed.
     */
    public static StandInServer start(int port) throws IOException {
        Object running = System.getProperties().get(RUNNING);
        if (running instanceof Closeable) {
            ((Closeable) running).close();
        }
        StandInServer server = new StandInServer(port);
        AppServer app = new AppServer(new File(DATA_DIR, "app-seed.json"));
        for (String host : AppServer.HOSTS) {
            server.sites.put(host, app);
        }
        SdkServer sdk = new SdkServer(new File(DATA_DIR, "sdk-seed.json"));
        for (String host : SdkServer.HOSTS) {
            server.sites.put(host, sdk);
        }
        server.sites.put(SdkServer.CONTENT_HOST, sdk.sharing(app));
        System.getProperties().put(RUNNING, server);
        Thread acceptor = new Thread(server::acceptLoop, "stand-in accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** True when no request has come or run for the given time, counted from `since` at the earliest. */
    public boolean quietFor(long millis, long since) {
        return busy.get() == 0 && System.currentTimeMillis() - Math.max(lastAnswer, since) >= millis;
    }

    @Override
    public void close() throws IOException {
        System.getProperties().remove(RUNNING, this);
        serverSocket.close();
        workers.shutdownNow();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                busy.incrementAndGet();
                workers.execute(() -> handle(socket));
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    System.err.println("stand-in: " + e);
                }
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket plain = socket) {
            InputStream in = plain.getInputStream();
            OutputStream out = plain.getOutputStream();
            String[] line = readHead(in);
            if (line == null) {
                return;
            }
            Request request = new Request();
            readHeaders(in, request);
            if ("CONNECT".equals(line[0])) {
                String target = line[1];
                String host = target.substring(0, target.lastIndexOf(':'));
                SSLSocketFactory factory = tls();
                if (factory == null) {
                    write(out, new Answer(502, "text/plain", "no stand-in certificate".getBytes(StandardCharsets.UTF_8)));
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                // Unlike a real proxy, which relays the tunnel's bytes to the target after
                // CONNECT, this one ends TLS itself with the keystore's certificate under the
                // requested host name and answers the one request inside the tunnel.
                try (SSLSocket secure = (SSLSocket) factory.createSocket(plain, host, plain.getPort(), true)) {
                    secure.setUseClientMode(false);
                    InputStream sin = secure.getInputStream();
                    String[] inner = readHead(sin);
                    if (inner == null) {
                        return;
                    }
                    Request tunnelled = new Request();
                    readHeaders(sin, tunnelled);
                    answer(inner, tunnelled, sin, secure.getOutputStream(), host);
                }
            } else {
                answer(line, request, in, out, null);
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("stand-in: " + e);
        } finally {
            lastAnswer = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    private void answer(String[] line, Request request, InputStream in, OutputStream out, String tunnelHost) throws IOException {
        URI uri = URI.create(line[1]);
        request.method = line[0];
        String host = uri.getHost() != null ? uri.getHost() : tunnelHost != null ? tunnelHost : request.headers.get("host");
        request.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        request.path = uri.getPath();
        request.body = readBody(in, request.headers);
        parseFields(request, uri.getRawQuery());
        Site site = sites.get(request.host);
        Answer answer = site == null ? Answer.notFound(request.host) : site.serve(request);
        if (Boolean.getBoolean("standin.log")) {
            System.err.println("stand-in: " + request.method + " " + request.host + request.path + " " + request.fields.keySet() + request.files.keySet() + " -> " + answer.status);
        }
        write(out, answer);
    }

    private synchronized SSLSocketFactory tls() {
        if (tls == null && KEYSTORE.isFile()) {
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(in, password);
                KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                managers.init(keys, password);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(managers.getKeyManagers(), null, null);
                tls = context.getSocketFactory();
            } catch (Exception e) {
                System.err.println("stand-in: no TLS: " + e);
            }
        }
        return tls;
    }

    /** Reads one line byte by byte, so nothing past it (a TLS handshake, a body) is swallowed. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String[] readHead(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null) {
            return null;
        }
        String[] parts = line.split(" ");
        return parts.length < 2 ? null : parts;
    }

    private static void readHeaders(InputStream in, Request request) throws IOException {
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        DataInputStream data = new DataInputStream(in);
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                int length = size == null ? 0 : Integer.parseInt(size.split(";")[0].trim(), 16);
                if (length == 0) {
                    while ((size = readLine(in)) != null && !size.isEmpty()) {
                        // trailers
                    }
                    return body.toByteArray();
                }
                byte[] chunk = new byte[length];
                data.readFully(chunk);
                body.write(chunk);
                readLine(in);
            }
        }
        String length = headers.get("content-length");
        byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
        data.readFully(body);
        return body;
    }

    private static void write(OutputStream out, Answer answer) throws IOException {
        // Every status other than 200 gets the reason phrase Error, and each answer carries
        // Connection: close, so a client gets one request per connection rather than the
        // keep-alive that HTTP/1.1 servers usually allow.
        String head = "HTTP/1.1 " + answer.status + (answer.status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + answer.type + "\r\n"
                + "Content-Length: " + answer.body.length + "\r\n"
                + answer.headers.entrySet().stream().map(h -> h.getKey() + ": " + h.getValue() + "\r\n").collect(java.util.stream.Collectors.joining())
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(answer.body);
        out.flush();
    }

    /** Fills the request's fields and files from its query and from its body, JSON, form or multipart. */
    static void parseFields(Request request, String query) throws IOException {
        parseForm(request, query);
        String type = request.headers.getOrDefault("content-type", "").toLowerCase(Locale.ROOT);
        String text = new String(request.body, StandardCharsets.UTF_8);
        if (text.startsWith("--") && text.indexOf("\r\n") > 2) {
            parseMultipart(request, text.substring(2, text.indexOf("\r\n")));
        } else if (text.trim().startsWith("{")) {
            JsonObject json = new JsonParser().parse(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                JsonElement value = entry.getValue();
                request.fields.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.isJsonNull() ? "" : value.toString());
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(request, text);
        }
    }

    private static void parseForm(Request request, String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            request.fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The boundary is taken from the body itself: the app's own Content-Type header may lack it. */
    private static void parseMultipart(Request request, String boundary) {
        byte[] body = request.body;
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int start = at + mark.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, mark, start);
            if (headEnd < 0 || next < 0) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = attribute(head, "name");
            if (name != null) {
                if (attribute(head, "filename") != null) {
                    request.files.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
                } else {
                    request.fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Runs the stand-ins alone: java -cp target/classes:... standin.StandInServer [port]. */
    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("http.proxyPort", 18085));
        System.out.println("stand-in servers on 127.0.0.1:" + server.port() + " (use it as http and https proxy)");
        Thread.currentThread().join();
    }
}
