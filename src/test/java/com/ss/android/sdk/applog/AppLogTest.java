package com.ss.android.sdk.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

    /** An event logged while a screen is shown is kept, with the app's header, until it is sent. */
    @Test
    public void eventIsKeptInAPackedLogWithTheHeader() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppLog log = AppLog.getInstance(context);
        AppLog.onActivityResumed(activity);
        AppLog.onEvent(context, "umeng", "detail", "click_share", 7L, 0L, null);
        AppLog.onActivityPaused(activity);

        BaseAppLogStore store = AppLogStore.getInstance(context);
        JSONObject found = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (found == null && System.currentTimeMillis() < deadline) {
            log.trySendLog("test");
            Thread.sleep(100);
            for (Long id : store.getLogIds()) {
                String text = store.getLog(id);
                JSONArray events = text != null ? new JSONObject(text).optJSONArray("event") : null;
                for (int i = 0; events != null && i < events.length(); i++) {
                    if ("click_share".equals(events.getJSONObject(i).optString("label"))) {
                        found = new JSONObject(text);
                    }
                }
            }
        }
        assertNotNull("the event was not packed into a kept log", found);
        JSONObject event = found.getJSONArray("event").getJSONObject(0);
        assertEquals("detail", event.getString("tag"));
        assertEquals(7L, event.getLong("value"));
        assertEquals(context.getPackageName(), found.getJSONObject("header").getString("package"));
    }
}
