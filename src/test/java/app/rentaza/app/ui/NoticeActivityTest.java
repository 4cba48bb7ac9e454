/*
 * Checks that a notice's unread marker, the notice_ view, is gone once the notice has been opened.
 * firstRow builds a fresh NoticeActivity on each call, settles, and returns the view at adapter
 * position 0. Two calls therefore compare two separate loads.
 */
package app.rentaza.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.rentaza.app.view.recycle.XRecyclerView;

import com.oldtool.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    private View firstRow() throws InterruptedException {
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        standIn.settle(10000);
        RecyclerView list = ((XRecyclerView) notices.findViewById(R.id.notice_recyclerview)).getRecyclerView();
        // findViewByPosition gives null when position 0 has not been laid out, which is why the
        // row is read only after settling.
        return list.getLayoutManager().findViewByPosition(0);
    }

    @Test
    public void openedNoticeShowsAsReadOnTheNextLoad() throws Exception {
        View row = firstRow();
        assertEquals("重阳节活动通知", ((TextView) row.findViewById(R.id.ontice_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.notice_).getVisibility());

        // The click only records an intent; the test builds MyVideoMakeDetailActivity from it, as
        // the system would, and settles before the list is reloaded.
        row.findViewById(R.id.read_layout).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(MyVideoMakeDetailActivity.class, detail).setup();
        standIn.settle(10000);

        assertEquals(View.GONE, firstRow().findViewById(R.id.notice_).getVisibility());
    }
}
