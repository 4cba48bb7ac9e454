package com.ss.android.sdk.article.base.app.impression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.ss.android.sdk.applog.AppLog;
import com.ss.android.sdk.applog.AppLogStore;
import com.ss.android.sdk.applog.AppLogs;
import com.ss.android.sdk.applog.base.BaseAppLogStore;
import com.ss.android.sdk.minusscreen.detail.action.ImpressionTracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ImpressionTest {

    /** The cells a list showed go to the app log, as one impression log, when the list pauses. */
    @Test
    public void shownCellsReachTheAppLogWhenTheListPauses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppLog log = AppLogs.fresh(context);
        ImpressionTracker tracker = new ImpressionTracker("comments_42", 2);
        tracker.onResume();
        tracker.addCells(4, 20);
        tracker.onScroll(1);
        tracker.onPause();

        BaseAppLogStore store = AppLogStore.getInstance(context);
        JSONObject impression = null;
        long deadline = System.currentTimeMillis() + 30000;
        while (impression == null && System.currentTimeMillis() < deadline) {
            log.trySendLog("test");
            Thread.sleep(100);
            for (Long id : store.getLogIds()) {
                String text = store.getLog(id);
                JSONArray data = text != null ? new JSONObject(text).optJSONArray("log_data") : null;
                for (int i = 0; data != null && i < data.length(); i++) {
                    if ("comments_42".equals(data.getJSONObject(i).optString("key_name"))) {
                        impression = data.getJSONObject(i);
                    }
                }
            }
        }
        assertNotNull("no impression log was kept", impression);
        assertEquals("impression", impression.getString("log_type"));
        assertEquals(2, impression.getInt("list_type"));
        Set<String> ids = new HashSet<>();
        JSONArray records = impression.getJSONArray("impression");
        for (int i = 0; i < records.length(); i++) ids.add(records.getJSONObject(i).getString("id"));
        // Cell 0 was shown first and scrolled away; cells 1 and 2 were shown until the pause.
        assertEquals(new HashSet<>(java.util.Arrays.asList("0", "1", "2")), ids);
    }
}
