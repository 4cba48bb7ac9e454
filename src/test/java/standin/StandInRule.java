package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in servers of stubs/ (StandInServer), seeded afresh, on the port that the build's
 * proxy properties name, so the app's calls to its fixed hosts reach them; closes them after.
 */
public class StandInRule extends ExternalResource {
    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start(Integer.getInteger("http.proxyPort", 0));
    }

    @Override
    protected void after() {
        try {
            server.close();
        } catch (java.io.IOException ignored) {
        }
    }

    /**
     * Runs the paused main looper, so that xutils' callbacks arrive, until the stand-in has answered
     * and been quiet for a while, or until the deadline.
     */
    public void settle(long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < deadline && !(server.quietFor(500) && shadowOf(Looper.getMainLooper()).isIdle())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
