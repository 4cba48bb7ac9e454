package app.rentaza.app.jobs;

import static org.junit.Assert.assertEquals;

import app.rentaza.app.NewHttp.http.HttpResponseCallBack;
import app.rentaza.app.NewHttp.http.HttpUtils;
import app.rentaza.app.NewHttp.http.ParamsMap;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HttpUtilsTest extends JobTest {
    /** An HTTP error reaches the caller as the client's message (4xx) or the server's (any other). */
    @Test
    public void anHttpErrorReachesTheCallerAsTheClientOrServerMessage() throws Exception {
        // A server of the test's own, answering the status its path names (localhost skips the proxy).
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(Integer.parseInt(exchange.getRequestURI().getPath().substring(1)), -1);
            exchange.close();
        });
        server.start();
        try {
            assertEquals("抱歉，客户端错误，请稍后重试！", post("http://localhost:" + server.getAddress().getPort() + "/404"));
            assertEquals("抱歉，服务端错误，请稍后重试！", post("http://localhost:" + server.getAddress().getPort() + "/503"));
        } finally {
            server.stop(0);
        }
    }

    /** A request that reaches no server reaches the caller as the network message. */
    @Test
    public void noServerReachesTheCallerAsTheNetworkMessage() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close(); // nothing listens there: the connection is refused
        assertEquals("抱歉，网络错误，请稍后重试！", post("http://localhost:" + port + "/"));
    }

    private static String post(String url) throws InterruptedException {
        String[] answer = new String[1];
        HttpUtils.post(RuntimeEnvironment.getApplication(), url, new ParamsMap(), new HttpResponseCallBack() {
            @Override
            public void onFailed(String msg) {
                answer[0] = msg;
            }

            @Override
            public void onSuccess(String result) {
                answer[0] = "success: " + result;
            }
        });
        waitFor("answer", () -> answer[0] != null);
        return answer[0];
    }
}
