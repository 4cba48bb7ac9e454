/*
 * Checks SquareActivity's tabs, each listing the seeded videos of one sortType in the square_video
 * XRecyclerView inside the square_for view. Tab index 2 is the third tab, and selecting it reloads
 * the list. The second test recreates the screen after moving to that tab. It then expects the
 * first tab's two rows again, whichever tab was selected before.
 */
package app.rentaza.app.ui;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import app.rentaza.app.view.recycle.XRecyclerView;

import com.oldtool.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class SquareActivityTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void eachTabListsTheVideosOfItsKind() throws Exception {
        SquareActivity activity = Robolectric.buildActivity(SquareActivity.class).setup().get();
        standIn.settle(10000);
        assertEquals(2, shownRows(activity)); // 全部: the two seeded videos of sortType 2

        ((EnhanceTabLayout) activity.findViewById(R.id.square_tab)).getTabAt(2).select();
        standIn.settle(10000);
        assertEquals(1, shownRows(activity)); // 双人舞: the one of sortType 4
        RecyclerView rows = list(activity).getRecyclerView();
        // video_frequency shows the play count followed by "次播放", here 52 for the single sortType
        // 4 video.
        assertEquals("52次播放", ((TextView) rows.getChildAt(0).findViewById(R.id.video_frequency)).getText().toString());
    }

    @Test
    public void aScreenRecreatedOnAnyTabListsTheVideosAgain() throws Exception {
        // recreate() straight after setup yields a screen already rebuilt once before its tab is
        // changed.
        ActivityController<SquareActivity> screen = Robolectric.buildActivity(SquareActivity.class).setup().recreate();
        ((EnhanceTabLayout) screen.get().findViewById(R.id.square_tab)).getTabAt(2).select();
        standIn.settle(10000);
        screen.recreate();
        standIn.settle(10000);
        assertEquals(2, shownRows(screen.get()));
    }

    private static XRecyclerView list(SquareActivity activity) {
        return activity.findViewById(R.id.square_for).findViewById(R.id.square_video);
    }

    /**
     * Counts through the adapter rather than the laid-out children, so the result does not depend
     * on measuring the list.
     */
    private static int shownRows(SquareActivity activity) {
        return list(activity).getRecyclerView().getAdapter().getItemCount();
    }
}
