package app.rentaza.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.rentaza.app.ReadOnlyProvider;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.rentaza.app.ui.FeedBackActivity;
import app.rentaza.app.ui.MyAbortActivity;
import app.rentaza.app.ui.MySearchActivity;

import com.oldtool.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The personal centre's feedback and about screens, and the home page's search. */
public class CentreTest extends JobTest {
    /** The media store: answers each query with one row of these values in the asked columns. */
    static class Media extends ReadOnlyProvider {
        /**
         * The single row's values, matched by position to the caller's projection;
         * MatrixCursor.addRow throws unless the count equals the projection's column count, so
         * with one value here, a query has to ask for exactly one column.
         */
        final Object[] row;

        Media(Object... row) {
            this.row = row;
            // Registering in the constructor means that creating a Media is enough to serve the
            // media authority for the rest of the test.
            ShadowContentResolver.registerProviderInternal("media", this);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // For example, projection {"_data"} with row {tempPath} gives a cursor with one row
            // holding that path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(row);
            return cursor;
        }
    }

    @Test
    public void feedbackNeedsAPictureAndIsSentWithIt() throws Exception {
        // Granted before the screen opens, so that no permission request stands between the icon
        // tap and the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = File.createTempFile("feedback", ".png");
        // A real file holding only the PNG signature bytes; its path is what Media returns for the
        // picked URI.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        new Media(picture.getPath());
        FeedBackActivity feedback = open(FeedBackActivity.class);
        ((TextView) feedback.findViewById(R.id.feedback_edit)).setText("字太小了");
        feedback.findViewById(R.id.feedback_but).performClick();
        // With text but no picture, the send is refused with a toast and nothing is sent.
        assertEquals("传入不能为空", ShadowToast.getTextOfLatestToast());

        feedback.findViewById(R.id.feed_icon).performClick();
        // The icon starts the picker for a result, and the shadow records that request so the test
        // can answer it.
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The answered URI uses the media authority, so the screen's lookup reaches Media and gets
        // the temp file's path.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The picture frame becomes visible once a picture is chosen, which is the state the
        // second send needs.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.framlayout2).getVisibility());
        feedback.findViewById(R.id.feedback_but).performClick();
        waitForToast("反馈成功");
        // After the success toast, the activity finishes itself.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutShowsTheServersVersion() throws Exception {
        // The version text comes from the server after opening, so it is waited for rather than
        // read at once.
        waitForText(open(MyAbortActivity.class), "V1.0");
    }

    @Test
    public void searchSwapsHotLabelsForResultsWhileThereIsText() throws Exception {
        MySearchActivity search = open(MySearchActivity.class);
        assertTrue(texts(search.getWindow().getDecorView()).contains("广场舞视频"));
        TextView field = search.findViewById(R.id.edit_search);
        // The swap from hot labels to results happens inside setText itself, since the assertions
        // follow without any waiting.
        field.setText("养生");
        assertEquals(View.GONE, search.findViewById(R.id.hot_search_layout).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result).getVisibility());
        // Cancel empties the field, which brings the hot labels back.
        search.findViewById(R.id.cancels).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.hot_search_layout).getVisibility());
    }
}
