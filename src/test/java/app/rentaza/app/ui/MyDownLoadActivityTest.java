/*
 * Checks MyDownLoadActivity's list of downloaded videos against an in-memory media store.
 * VideoStore is registered under the authority of MediaStore's external video URI, so the
 * activity's content resolver queries run as SQLite queries on its table. Those queries use the
 * activity's own columns, selection and sort order. The test seeds three files and expects only
 * the two ending in "xyh_video.mp4", newest first, with formatted durations, and expects a tap to
 * start playback with the file's path.
 */
package app.rentaza.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.rentaza.app.ReadOnlyProvider;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oldtool.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class MyDownLoadActivityTest {
    /** The phone's media store: a table of videos that answers queries with SQLite. */
    static class VideoStore extends ReadOnlyProvider {
        /**
         * SQLiteDatabase.create(null) opens an in-memory database, so each store starts empty and
         * nothing outlives the test.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        VideoStore() {
            db.execSQL("CREATE TABLE video (_data TEXT, _display_name TEXT, duration INTEGER, date_added INTEGER)");
        }

        void add(String name, long duration, long added) {
            // _data holds the full path under /sdcard/Download/ and _display_name the bare name;
            // the play tap is expected to pass the former.
            db.execSQL("INSERT INTO video VALUES (?, ?, ?, ?)", new Object[]{"/sdcard/Download/" + name, name, duration, added});
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The uri is ignored and every query reads the one video table; selection, arguments
            // and order go straight to SQLite, so the filtering and sorting checked below are the
            // activity's own.
            return db.query("video", columns, selection, args, null, null, order);
        }
    }

    @Test
    public void listsTheDownloadedVideosNewestFirstAndPlaysOne() {
        VideoStore store = new VideoStore();
        store.add("小苹果xyh_video.mp4", 65000, 1);
        store.add("holiday.mp4", 30000, 2);
        store.add("映山红xyh_video.mp4", 3725000, 3);
        ShadowContentResolver.registerProviderInternal(Media.EXTERNAL_CONTENT_URI.getAuthority(), store);

        MyDownLoadActivity activity = Robolectric.buildActivity(MyDownLoadActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.my_download_list);
        // RecyclerView only creates child views on layout, so the list is measured and laid out at
        // 1080x1920 before getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // Of the three stored rows, "holiday.mp4" lacks the "xyh_video.mp4" ending, leaving 2.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        // 映山红 has the largest date_added (3), so it comes first.
        assertEquals("映山红xyh_video.mp4", ((TextView) first.findViewById(R.id.download_name)).getText().toString());
        // Durations are milliseconds: 3725000 ms is 3725 s, or 1 h 2 min 5 s, shown as "1:02:05";
        // 65000 ms is 65 s, shown as "01:05" with no hour part.
        assertEquals("时长：1:02:05", ((TextView) first.findViewById(R.id.download_play)).getText().toString());
        assertEquals("时长：01:05", ((TextView) list.getChildAt(1).findViewById(R.id.download_play)).getText().toString());

        first.findViewById(R.id.download_video).performClick();
        assertEquals("/sdcard/Download/映山红xyh_video.mp4", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
