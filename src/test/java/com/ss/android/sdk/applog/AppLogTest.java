package com.ss.android.sdk.applog;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.ss.android.sdk.applog.base.BaseAppLogStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    /**
     * An event logged while a screen is shown is kept in a packed log, with the app's header,
     * until the SDK's server has taken it; then the log is dropped.
     */
    @Test
    public void eventIsKeptUntilTheServerTakesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppLog log = AppLog.getInstance(context);
        AppLog.onActivityResumed(activity);
        AppLog.onEvent(context, "umeng", "detail", "click_share", 7L, 0L, null);
        AppLog.onActivityPaused(activity);

        BaseAppLogStore store = AppLogStore.getInstance(context);
        boolean kept = false;
        boolean sent = false;
        long deadline = System.currentTimeMillis() + 15000;
        while (!sent && System.currentTimeMillis() < deadline) {
            log.trySendLog("test");
            Thread.sleep(50);
            boolean present = false;
            for (Long id : store.getLogIds()) {
                String text = store.getLog(id);
                JSONObject packed = text != null ? new JSONObject(text) : null;
                JSONArray events = packed != null ? packed.optJSONArray("event") : null;
                for (int i = 0; events != null && i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    if ("click_share".equals(event.optString("label")) && "detail".equals(event.optString("tag"))
                            && event.optLong("value") == 7L
                            && context.getPackageName().equals(packed.getJSONObject("header").optString("package"))) {
                        present = true;
                    }
                }
            }
            kept |= present;
            sent = kept && !present;
        }
        assertTrue("the event was never kept in a packed log", kept);
        assertTrue("the server never took the packed log", sent);
    }
}
