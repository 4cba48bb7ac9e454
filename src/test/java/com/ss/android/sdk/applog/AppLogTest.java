package com.ss.android.sdk.applog;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.ss.android.sdk.applog.base.BaseAppLogStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

    /** The stand-in server, started only when the test asks for it. */
    static class Server extends StandInRule {
        void start() throws Throwable {
            before();
        }

        void stop() {
            after();
        }
    }

    /**
     * An event logged while a screen is shown is kept in a packed log, with the app's header,
     * while the SDK's server can't be reached, and dropped once the server has taken it.
     */
    @Test
    public void eventIsKeptUntilTheServerTakesIt() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppLog log = AppLogs.fresh(context);
        AppLog.onActivityResumed(activity);
        AppLog.onEvent(context, "umeng", "detail", "click_share", 7L, 0L, null);
        AppLog.onActivityPaused(activity);

        assertTrue("the event was never kept in a packed log", waitFor(log, context, true));
        Server server = new Server();
        server.start();
        try {
            assertTrue("the server never took the packed log", waitFor(log, context, false));
        } finally {
            server.stop();
        }
    }

    /** Asks the app log to send until the event's packed log is (or is no longer) kept. */
    private static boolean waitFor(AppLog log, Context context, boolean kept) throws Exception {
        BaseAppLogStore store = AppLogStore.getInstance(context);
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            log.trySendLog("test");
            Thread.sleep(100);
            if (isKept(store, context) == kept) return true;
        }
        return false;
    }

    private static boolean isKept(BaseAppLogStore store, Context context) throws Exception {
        for (Long id : store.getLogIds()) {
            String text = store.getLog(id);
            JSONObject packed = text != null ? new JSONObject(text) : null;
            JSONArray events = packed != null ? packed.optJSONArray("event") : null;
            for (int i = 0; events != null && i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                if ("click_share".equals(event.optString("label")) && "detail".equals(event.optString("tag"))
                        && event.optLong("value") == 7L
                        && context.getPackageName().equals(packed.getJSONObject("header").optString("package"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
