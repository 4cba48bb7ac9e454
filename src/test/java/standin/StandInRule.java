package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.net.BindException;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in servers of stubs/ (StandInServer), seeded afresh, on the port that the build's
 * proxy properties name (a free one when another run holds it) and points those properties at it,
 * so the app's calls to its fixed hosts reach them; closes them after.
 */
public class StandInRule extends ExternalResource {
    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        try {
            server = StandInServer.start(Integer.getInteger("http.proxyPort", 0));
        } catch (BindException taken) {
            server = StandInServer.start(0);
        }
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
    }

    @Override
    protected void after() {
        try {
            server.close();
        } catch (java.io.IOException ignored) {
        }
    }

    /**
     * Runs the paused main looper, its clock going with real time (so xutils' callbacks arrive and
     * frames are laid out), until the looper is idle and the stand-in has been quiet for half a
     * second since the call or its last answer, or until the deadline.
     */
    public void settle(long timeoutMillis) throws InterruptedException {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() < start + timeoutMillis
                && !(server.quietFor(500, start) && shadowOf(Looper.getMainLooper()).isIdle())) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
    }
}
