package com.ss.android.common.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskLoaderTest {

    /** Records the background loads and the deliveries (on the main thread). */
    static class Recorder implements TaskLoader.TaskCallback<String, String, Void, String, String> {
        final List<String> loaded = Collections.synchronizedList(new ArrayList<String>());
        final List<String> delivered = new ArrayList<>();

        @Override
        public String doInBackground(String key, String param, Void extra) {
            loaded.add(key);
            return param.toUpperCase();
        }

        @Override
        public void onLoaded(String key, String param, Void extra, Collection<String> consumers, String result) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            List<String> sorted = new ArrayList<>(consumers);
            Collections.sort(sorted);
            delivered.add(key + "=" + result + sorted);
        }
    }

    private static void waitFor(Recorder r, int deliveries) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (r.delivered.size() < deliveries && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void twoViewsWaitingForOneKeyShareOneLoad() throws Exception {
        Recorder r = new Recorder();
        TaskLoader<String, String, Void, String, String> loader = new TaskLoader<>(16, 2, r);
        loader.pause();
        loader.loadData("k", "image", null, "view1");
        loader.loadData("k", "image", null, "view2");
        loader.resume();
        waitFor(r, 1);
        assertEquals(Collections.singletonList("k"), r.loaded);
        assertEquals(Collections.singletonList("k=IMAGE[view1, view2]"), r.delivered);
    }

    @Test
    public void waitingTasksRunNewestFirstAndCancelledOnesNever() throws Exception {
        Recorder r = new Recorder();
        TaskLoader<String, String, Void, String, String> loader = new TaskLoader<>(2, 1, r);
        loader.pause();
        loader.loadData("a", "a", null, "v");
        loader.loadData("b", "b", null, "v");
        loader.loadData("c", "c", null, "v");   // beyond 2 waiting: "a" is dropped
        loader.cancelTask("b", "v");            // its only consumer left
        loader.loadData("d", "d", null, "v");
        loader.resume();
        waitFor(r, 2);
        assertEquals(2, r.delivered.size());
        assertEquals(new ArrayList<>(java.util.Arrays.asList("d", "c")), new ArrayList<>(r.loaded));
    }
}
